package org.egret.egretframeworknative.egretjni;

import org.egret.egretframeworknative.EgretLogger;
import org.egret.egretframeworknative.EgretRuntime;
import org.egret.egretframeworknative.GL2JNIView;

/**
 * Hands plugin info to the native side on the GL thread.
 */
public class PluginHelper {
    /**
     * JNI binds the native symbol by this exact name, spelling included; renaming breaks the link.
     */
    static native void nativeRecivePluginInfo(String pluginInfo);

    /**
     * Dropped when no GL view is registered.
     */
    public static void sendPluginInfo(String pluginInfo) {
        // Anything but a GL2JNIView under this key throws ClassCastException.
        GL2JNIView glView = (GL2JNIView) EgretLogger.getObject(EgretRuntime.GLVIEW);
        if (glView != null) {
            // Queued so the info reaches native code on the GL thread.
            glView.queueEvent(new PluginInfoRunnable(pluginInfo));
        }
    }
}
