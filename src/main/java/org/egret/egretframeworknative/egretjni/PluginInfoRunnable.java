/*
 * Holds one plugin info string and passes it to PluginHelper.nativeRecivePluginInfo when run.
 */
package org.egret.egretframeworknative.egretjni;

final class PluginInfoRunnable implements Runnable {
    final String pluginInfo;

    PluginInfoRunnable(String pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    @Override
    public void run() {
        PluginHelper.nativeRecivePluginInfo(this.pluginInfo);
    }
}
