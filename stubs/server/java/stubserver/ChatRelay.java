// Stand-in for the chat server (not rebuilt here): relays WebSocketChatService's JSON messages on
// /ws/chat/<phone>. "login" registers the connection under "from", "chat" goes to the "to" user's
// connection, "groupchat" to every other connection, "logout" drops the connection, "ping" is ignored.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class ChatRelay extends WebSocketServer {
    private final Map<String, WebSocket> users = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    ChatRelay(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        users.values().remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject jo = JsonParser.parseString(message).getAsJsonObject();
        String from = Estate.s(jo, "from");
        switch (Estate.s(jo, "action")) {
            case "login":
                users.put(from, conn);
                break;
            case "chat":
                WebSocket to = users.get(Estate.s(jo, "to"));
                if (to != null && to.isOpen()) to.send(message);
                break;
            case "groupchat":
                for (WebSocket c : getConnections()) if (c != conn && c.isOpen()) c.send(message);
                break;
            case "logout":
                users.remove(from);
                conn.close();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("stubserver: chat relay " + ex);
    }
}
