package com.dalberix.android.property.chat;

import android.util.Pair;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat socket, handed on to Java-WebSocket. connect() does nothing while a connection is
 * open or opening; after disconnect() or a lost connection it opens a new one.
 */
public class WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private final URI mURI;
    private final Listener mListener;
    private final Map<String, String> mExtraHeaders = new HashMap<String, String>();
    private org.java_websocket.client.WebSocketClient mClient;

    public WebSocketClient(URI uri, Listener listener, List<Pair<String, String>> extraHeaders) {
        mURI = uri;
        mListener = listener;
        for (Pair<String, String> header : extraHeaders) {
            mExtraHeaders.put(header.first, header.second);
        }
    }

    public synchronized void connect() {
        if (mClient != null && !mClient.isClosing() && !mClient.isClosed()) {
            return;
        }
        mClient = new org.java_websocket.client.WebSocketClient(mURI, mExtraHeaders) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                mListener.onConnect();
            }

            @Override
            public void onMessage(String message) {
                mListener.onMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                mListener.onMessage(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                mListener.onDisconnect(code, reason);
            }

            @Override
            public void onError(Exception ex) {
                mListener.onError(ex);
            }
        };
        mClient.connect();
    }

    public synchronized void disconnect() {
        if (mClient != null) {
            mClient.close();
            mClient = null;
        }
    }

    public void send(String data) {
        mClient.send(data);
    }
}
