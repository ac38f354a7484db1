/*
 * Stand-in for the native engine: the web-socket events that reach the game's script, recorded
 * in NativeLog.
 */
package enginestub;

import org.egret.android.websocket.jni.JniShell;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniShell.class)
public class ShadowWebSocketJniShell {
    @Implementation protected static void websocket_onclose(int index, int code, String reason) { NativeLog.record("websocket_onclose", index, code, reason); }
    @Implementation protected static void websocket_onerror(int index, String reason) { NativeLog.record("websocket_onerror", index, reason); }
    @Implementation protected static void websocket_onmessage(int index, String data) { NativeLog.record("websocket_onmessage", index, data); }
    @Implementation protected static void websocket_onmessage(int index, byte[] data) { NativeLog.record("websocket_onmessage", index, data); }
    @Implementation protected static void websocket_onopen(int index) { NativeLog.record("websocket_onopen", index); }
}
