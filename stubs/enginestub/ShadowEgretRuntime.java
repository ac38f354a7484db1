/*
 * Stand-in for the native engine: EgretRuntime's native method, recorded in NativeLog; it answers
 * a version string of the stand-in's own.
 */
package enginestub;

import org.egret.egretframeworknative.EgretRuntime;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EgretRuntime.class)
public class ShadowEgretRuntime {
    public static final String VERSION = "native-stand-in-1.0";

    @Implementation
    protected static String nativeGetRuntimeVersion() {
        NativeLog.record("nativeGetRuntimeVersion");
        return VERSION;
    }
}
