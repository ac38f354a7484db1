/*
 * Checks the engine's socket bridge against a real echo server on the loopback address, using the
 * callbacks it writes into the native log. Each test starts the server before the engine and
 * drives sockets by integer index through JniShell. Socket events arrive on other threads, so the
 * tests wait for them with awaitCall or by polling. The two latches are the server's own signals:
 * one fires when it has started, the other when it sees any connection close.
 */
package org.egret.android.websocket.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.egret.egretframeworknative.EngineTestBase;
import org.egret.egretframeworknative.GL2JNIView;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Test;

public class WebSocketManagerTest extends EngineTestBase {
    private final CountDownLatch started = new CountDownLatch(1);
    private final CountDownLatch closed = new CountDownLatch(1);
    /**
     * Port 0 lets the system choose a free port, read back later with getPort. Both message
     * handlers send the payload back unchanged, so a text send comes back as text and a byte send
     * comes back as bytes.
     */
    private final WebSocketServer echo = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
        public void onOpen(WebSocket conn, ClientHandshake handshake) { }
        public void onClose(WebSocket conn, int code, String reason, boolean remote) { closed.countDown(); }
        public void onMessage(WebSocket conn, String message) { conn.send(message); }
        public void onMessage(WebSocket conn, ByteBuffer message) { conn.send(message); }
        public void onError(WebSocket conn, Exception ex) { }
        public void onStart() { started.countDown(); }
    };

    /** Starts the echo server and the engine; returns the server's URL. */
    private String startEcho() throws Exception {
        echo.start();
        // The engine must not open sockets before the server listens, so this waits up to five
        // seconds for onStart and fails if it never comes.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        start();
        return "ws://127.0.0.1:" + echo.getPort();
    }

    @After
    public void stopEcho() throws Exception {
        echo.stop(1000);
    }

    private static List<String> socketEvents() {
        // Keeps only socket callbacks, so start-up calls such as nativeInit do not affect the
        // assertions.
        return log().stream().filter(call -> call.startsWith("websocket_")).collect(Collectors.toList());
    }

    @Test
    public void openSendEchoAndClose() throws Exception {
        JniShell.websocket_open(1, startEcho());
        awaitCall("websocket_onopen(1)");
        JniShell.websocket_send(1, "hi");
        JniShell.websocket_send(1, new byte[] {1, 2});
        awaitCall("websocket_onmessage(1, [1, 2])");
        JniShell.websocket_close(1);
        awaitCall("websocket_onclose(1, 1000, )");
        // The text echo is never awaited by itself. Its place before the binary echo in this list
        // checks that one socket's messages arrive in the order they were sent.
        assertEquals(List.of("websocket_onopen(1)", "websocket_onmessage(1, hi)", "websocket_onmessage(1, [1, 2])",
                "websocket_onclose(1, 1000, )"), socketEvents());
    }

    @Test
    public void twoSocketsKeepTheirMessagesApart() throws Exception {
        String url = startEcho();
        JniShell.websocket_open(1, url);
        JniShell.websocket_open(2, url);
        awaitCall("websocket_onopen(1)");
        awaitCall("websocket_onopen(2)");
        JniShell.websocket_send(1, "one");
        JniShell.websocket_send(2, "two");
        awaitCall("websocket_onmessage(1, one)");
        awaitCall("websocket_onmessage(2, two)");
        // Exactly two opens and two echoes are expected, so a message sent on one index never
        // shows up under the other.
        assertEquals(4, socketEvents().size());
    }

    @Test
    public void nothingListeningGivesAnErrorAndUnknownIndexesAreIgnored() throws Exception {
        startEcho();
        int port;
        // Binding to port 0 and closing the socket at once gives a local port with nothing
        // listening on it.
        try (ServerSocket free = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        JniShell.websocket_open(7, "ws://127.0.0.1:" + port);
        // Index 99 was never opened, so this send and close must add no events.
        JniShell.websocket_send(99, "lost");
        JniShell.websocket_close(99);
        // Polls for up to five seconds for the failed open's first event. glSync then lets any
        // calls already queued on the GL thread finish before the check.
        for (int i = 0; i < 500 && socketEvents().isEmpty(); i++) {
            Thread.sleep(10);
        }
        glSync();
        assertTrue(socketEvents().toString(), socketEvents().stream()
                .allMatch(call -> call.startsWith("websocket_onerror(7,") || call.startsWith("websocket_onclose(7,")));
        assertTrue(socketEvents().size() > 0);
    }

    @Test
    public void destroyingTheRuntimeClosesOpenSockets() throws Exception {
        JniShell.websocket_open(1, startEcho());
        awaitCall("websocket_onopen(1)");
        GL2JNIView.instance.getEgretRuntime().destroy();
        // The server's onClose counts this latch down, so passing shows that tearing down the
        // runtime closed the socket.
        assertTrue(closed.await(5, TimeUnit.SECONDS));
    }
}
