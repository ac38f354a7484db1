/*
 * Stand-in for the native engine: the renderer's native methods, recorded in NativeLog.
 * nativeGetContentText answers the stand-in's own text field, which nativeInsertText appends to
 * and nativeDeleteBackward shortens.
 */
package enginestub;

import org.egret.egretframeworknative.MyRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MyRenderer.class)
public class ShadowMyRenderer {
    @Implementation protected static void nativeInit(int width, int height) { NativeLog.record("nativeInit", width, height); }
    @Implementation protected static void nativeOnPause() { NativeLog.record("nativeOnPause"); }
    @Implementation protected static void nativeOnResume() { NativeLog.record("nativeOnResume"); }
    @Implementation protected static void mainloop() { NativeLog.record("mainloop"); }
    @Implementation protected static void nativeTouchesBegin(int id, float x, float y) { NativeLog.record("nativeTouchesBegin", id, x, y); }
    @Implementation protected static void nativeTouchesMove(int[] id, float[] x, float[] y) { NativeLog.record("nativeTouchesMove", id, x, y); }
    @Implementation protected static void nativeTouchesCancel(int[] id, float[] x, float[] y) { NativeLog.record("nativeTouchesCancel", id, x, y); }
    @Implementation protected static void nativeTouchesEnd(int id, float x, float y) { NativeLog.record("nativeTouchesEnd", id, x, y); }

    @Implementation
    protected static void nativeStartNewGame(String dataPath, String id, String loaderUrl, String updateUrl) {
        NativeLog.record("nativeStartNewGame", dataPath, id, loaderUrl, updateUrl);
    }

    @Implementation protected static void nativeStopGame() { NativeLog.record("nativeStopGame"); }
    @Implementation protected static void nativeReloadGame() { NativeLog.record("nativeReloadGame"); }
    @Implementation protected static void nativeKeyboardDidShow() { NativeLog.record("nativeKeyboardDidShow"); }
    @Implementation protected static void nativeKeyboardDidHide() { NativeLog.record("nativeKeyboardDidHide"); }
    @Implementation protected static void nativeKeyboardFinish() { NativeLog.record("nativeKeyboardFinish"); }
    @Implementation protected static void nativeOnDownloadGameZipSuccess() { NativeLog.record("nativeOnDownloadGameZipSuccess"); }
    @Implementation protected static void nativeOnDownloadGameZipFailed() { NativeLog.record("nativeOnDownloadGameZipFailed"); }

    @Implementation
    protected static void nativeInsertText(String text) {
        NativeLog.record("nativeInsertText", text);
        NativeLog.appendText(text);
    }

    @Implementation
    protected static void nativeDeleteBackward() {
        NativeLog.record("nativeDeleteBackward");
        NativeLog.dropLastChar();
    }

    @Implementation
    protected static String nativeGetContentText() {
        NativeLog.record("nativeGetContentText");
        return NativeLog.contentText();
    }
}
