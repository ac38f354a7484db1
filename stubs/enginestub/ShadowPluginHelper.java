/*
 * Stand-in for the native engine: plugin info handed to the native side, recorded in NativeLog
 * with the thread it arrived on.
 */
package enginestub;

import org.egret.egretframeworknative.egretjni.PluginHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PluginHelper.class)
public class ShadowPluginHelper {
    @Implementation
    protected static void nativeRecivePluginInfo(String pluginInfo) {
        NativeLog.record("nativeRecivePluginInfo", pluginInfo, Thread.currentThread().getName());
    }
}
