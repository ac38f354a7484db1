/*
 * Bridges WebSocket traffic between Java and native code. Outgoing open, send (text or bytes) and
 * close requests look up the WebSocketManager stored in EgretLogger under the WEBSOCKET key and
 * forward to it, doing nothing when none is registered. Incoming open, message, error and close
 * events are wrapped in Runnables and queued on the GL2JNIView stored under GLVIEW, so the native
 * receivers run from that view rather than on the caller's thread. An int index identifies the
 * connection in both directions.
 */
package org.egret.android.websocket.jni;

import org.egret.egretframeworknative.EgretLogger;
import org.egret.egretframeworknative.EgretRuntime;
import org.egret.egretframeworknative.GL2JNIView;

public class JniShell {

    /**
     * Native receivers; within this class each is reached only through a java_websocket_* wrapper
     * queued on the GL view. The two onmessage overloads keep text frames apart from binary
     * frames.
     */
    public static native void websocket_onclose(int index, int code, String reason);

    public static native void websocket_onerror(int index, String reason);

    public static native void websocket_onmessage(int index, String data);

    public static native void websocket_onmessage(int index, byte[] data);

    public static native void websocket_onopen(int index);

    public static void java_websocket_onclose(final int index, final int code, final String reason) {
        // 如果需要回调到JS线程，则需要放到GL线程
        sendToNativeUiThread(new Runnable() {
            @Override
            public void run() {
                websocket_onclose(index, code, reason);
            }
        });
    }

    public static void java_websocket_onerror(final int index, final String message) {
        sendToNativeUiThread(new Runnable() {
            @Override
            public void run() {
                websocket_onerror(index, message);
            }
        });
    }

    public static void java_websocket_onmessage(final int index, final String message) {
        sendToNativeUiThread(new Runnable() {
            @Override
            public void run() {
                websocket_onmessage(index, message);
            }
        });
    }

    public static void java_websocket_onmessage(final int index, final byte[] data) {
        sendToNativeUiThread(new Runnable() {
            @Override
            public void run() {
                websocket_onmessage(index, data);
            }
        });
    }

    public static void java_websocket_onopen(final int index) {
        sendToNativeUiThread(new Runnable() {
            @Override
            public void run() {
                websocket_onopen(index);
            }
        });
    }

    /**
     * The manager is fetched again on every request, so a request made while no manager is
     * registered is silently dropped.
     */
    public static void websocket_open(int index, String url) {
        WebSocketManager manager = (WebSocketManager) EgretLogger
                .getObject(EgretRuntime.WEBSOCKET);
        if (manager != null) {
            manager.open(index, url);
        }
    }

    public static void websocket_send(int index, String message) {
        WebSocketManager manager = (WebSocketManager) EgretLogger
                .getObject(EgretRuntime.WEBSOCKET);
        if (manager != null) {
            manager.send(index, message);
        }
    }

    public static void websocket_send(int index, byte[] data) {
        WebSocketManager manager = (WebSocketManager) EgretLogger
                .getObject(EgretRuntime.WEBSOCKET);
        if (manager != null) {
            manager.send(index, data);
        }
    }

    public static void websocket_close(int index) {
        WebSocketManager manager = (WebSocketManager) EgretLogger
                .getObject(EgretRuntime.WEBSOCKET);
        if (manager != null) {
            manager.close(index);
        }
    }

    /**
     * Events are dropped, not buffered, while no GL2JNIView is registered under GLVIEW.
     */
    private static void sendToNativeUiThread(Runnable runnable) {
        GL2JNIView glview = (GL2JNIView) EgretLogger.getObject(EgretRuntime.GLVIEW);
        if (glview != null) {
            glview.queueEvent(runnable);
        }
    }
}
