/*
 * Stand-in for the native engine: EGTZipUtil's native unzip notices, recorded in NativeLog.
 */
package enginestub;

import org.egret.egretframeworknative.EGTZipUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EGTZipUtil.class)
public class ShadowEGTZipUtil {
    @Implementation
    protected static void nativeNotifyUnzipResult(String zipFileName, boolean success, boolean finished) {
        NativeLog.record("nativeNotifyUnzipResult", zipFileName, success, finished);
    }

    @Implementation
    protected static void nativeNotifyUnzipStep(String zipFileName, String eventName) {
        NativeLog.record("nativeNotifyUnzipStep", zipFileName, eventName);
    }
}
