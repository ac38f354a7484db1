/*
 * Opens one WebSocketClient for each index the caller chooses, keeps it in a concurrent map, and
 * reports that socket's open, text and binary messages, close and errors to JniShell with the same
 * index. Sends reach only sockets that are in the map and open. close only asks the client to
 * close; the map entry is removed later, in the onClose callback. dispose closes every client and
 * then empties the map.
 */
package org.egret.android.websocket.jni;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The game's web sockets, kept by the index that the native side gives them; their events go back
 * through JniShell with that index.
 */
public class WebSocketManager {
    /**
     * Concurrent because the client callbacks, including the removal in onClose, can run off the
     * caller's thread while the caller adds and looks up sockets.
     */
    private final Map<Integer, WebSocketClient> sockets = new ConcurrentHashMap<Integer, WebSocketClient>();

    public void open(final int index, String url) {
        WebSocketClient client;
        try {
            client = new WebSocketClient(new URI(url)) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    JniShell.java_websocket_onopen(index);
                }

                @Override
                public void onMessage(String message) {
                    JniShell.java_websocket_onmessage(index, message);
                }

                @Override
                public void onMessage(ByteBuffer bytes) {
                    // Copies only the bytes between the buffer's position and limit into a new
                    // array.
                    byte[] data = new byte[bytes.remaining()];
                    bytes.get(data);
                    JniShell.java_websocket_onmessage(index, data);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // The two-argument remove drops the entry only while it still maps to this
                    // client, so a newer socket opened under the same index stays in the map when
                    // the old one closes.
                    sockets.remove(index, this);
                    JniShell.java_websocket_onclose(index, code, reason);
                }

                @Override
                public void onError(Exception ex) {
                    JniShell.java_websocket_onerror(index, String.valueOf(ex.getMessage()));
                }
            };
        } catch (Exception e) {
            // A malformed URL is reported as an error on that index, and nothing is stored.
            JniShell.java_websocket_onerror(index, String.valueOf(e.getMessage()));
            return;
        }
        // Stored before connect so that send and close can already find the client while it
        // connects.
        sockets.put(index, client);
        client.connect();
    }

    /**
     * An unknown or closed index is ignored.
     */
    public void send(int index, String message) {
        WebSocketClient client = sockets.get(index);
        if (client != null && client.isOpen()) {
            client.send(message);
        }
    }

    public void send(int index, byte[] data) {
        WebSocketClient client = sockets.get(index);
        if (client != null && client.isOpen()) {
            client.send(data);
        }
    }

    public void close(int index) {
        WebSocketClient client = sockets.get(index);
        if (client != null) {
            client.close();
        }
    }

    public void dispose() {
        for (WebSocketClient client : sockets.values()) {
            client.close();
        }
        sockets.clear();
    }
}
