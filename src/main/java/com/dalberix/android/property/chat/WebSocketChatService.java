/*
 * Keeps one static WebSocket client per process, connected to a URL built from the logged-in
 * user's phone number, and logs in each time it connects. A repeating alarm restarts the service
 * every 90 seconds with a ping action. onStart uses that restart to re-send login and ping while
 * connected, and to reconnect when not. onStart also turns start intents with the actions "chat"
 * and "mul", as sent by UpLoadPhotoService, into outgoing frames. Incoming text frames are parsed
 * as JSON and dispatched by their action field. Chat and group-chat messages are handled on the
 * main thread: they are stored in ChatMessageManager, broadcast within the app package and shown
 * as a notification. The static client and connected flag are shared by every instance of the
 * service.
 */
package com.dalberix.android.property.chat;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalberix.android.property.R;
import com.dalberix.android.property.activity.MainActivity;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.User;
import com.dalberix.android.property.util.StringUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketChatService extends Service implements Constants {
    public static final String TAG = "WebSocketChatService";
    private ChatMessageManager mChatMessageManager;
    private User mUser;
    private String android_token;
    /**
     * The user's phone number is appended to this base URL to form the connection address.
     */
    public static String WebSocketServer = "ws://chat.host.example:8383/ws/chat/";
    private WebSocketChatBinder mWebSocketChatBinder = new WebSocketChatBinder();
    /**
     * Static, so the client outlives a single service instance. onCreate builds a new one only
     * when this is null, so the client stays tied to the listener of the instance that created it
     * until onDestroy clears it.
     */
    public static WebSocketClient client;
    private WebSocketListener mWebSocketListener;
    private Handler mHandler = new Handler();
    private AlarmManager mAlarmManager;
    /**
     * Filled only by showNotification for single chats, so it stays null until the first such
     * message arrives.
     */
    public List<Communication> mList;
    /**
     * When false, showNotification returns without posting anything or updating unread counts.
     */
    public boolean mNotificationFlag = true;
    /**
     * This pending intent is used by both startAlarm and the alarm cancels in logoutChatServer and
     * onDestroy.
     */
    PendingIntent mIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return mWebSocketChatBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mUser = YFLoginManager.getInstance(this).getUser();
        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        mWebSocketListener = new WebSocketListener() {
            @Override
            public void onMessage(byte[] data) {
                System.out.println("onmessage:" + data);
            }

            @Override
            public void onMessage(String message) {
                try {
                    // getString throws when "action" is missing; the catch below then drops the
                    // frame. Frames with the action "login" are accepted but not acted on.
                    JSONObject jo = new JSONObject(message);
                    String action = jo.getString("action");
                    if (action != null && action.equals("login")) {

                    }
                    if (action != null && action.equals("chat")) {
                        receiveSingle(jo);
                    }
                    if (action != null && action.equals("groupchat")) {
                        receiveMuli(jo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception error) {
                // Nothing reconnects here. The next onStart, at the latest the next 90-second ping
                // alarm, calls initChatManagerAndService because isConnected is then false.
                connected = false;
                System.out.println("onError:" + error);

            }

            @Override
            public void onDisconnect(int code, String reason) {
                connected = false;
                System.out.println("取消websocket服务器连接:" + reason);
            }

            @Override
            public void onConnect() {
                // Login is sent on every successful connect, so a reconnect also logs the user in
                // again.
                connected = true;
                System.out.println("连接上websocket服务器");
                upUser();
            }
        };

        if (client == null) {
            // With a blank phone number, no client, alarm or connection is set up. Later starts
            // then find client null, so connecting does nothing.
            if (StringUtils.isBlank(mUser.getTel()))
                return;
            String server = WebSocketServer + mUser.getTel();
            client = new WebSocketClient(URI.create(server), mWebSocketListener, new ArrayList<>());
        }

        // The alarm fires immediately and then every 90 seconds; connecting runs after it is
        // scheduled.
        startAlarm();
        initChatManagerAndService();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        mChatMessageManager = ChatMessageManager
                .getInstance(getApplicationContext());
        String android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The token combines the device's ANDROID_ID and the user code, for example id "a1" and
        // code "u7" give "a1_u7". It is sent with every outgoing frame, so it must be set before
        // sending.
        android_token = android_id + "_" + mUser.getUserCode();

        // While connected, every start re-sends login, including each ping alarm, which then also
        // pings below.
        if (isConnected()) {
            upUser();
        } else if (intent == null || !"com.dalberix.chat.alarm.stopping".equals(intent.getAction())) {
            initChatManagerAndService();
        }

        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && "com.dalberix.chat.alarm.ping".equals(action)) {
                pingServer();
            } else if ("com.dalberix.chat.alarm.stopping".equals(action)) {
                logoutChatServer();
            } else if ("chat".equals(action)) {
                // A missing type extra defaults to TYPE_PIC, and a missing length extra defaults
                // to 0.
                int type = intent.getIntExtra("type", TYPE_PIC);
                String content = intent.getStringExtra("data");
                String to = intent.getStringExtra("to");
                int length = intent.getIntExtra("length", 0);
                chat("chat", to, type, content, length);
            }else if ("mul".equals(action)) {
                int type = intent.getIntExtra("type", TYPE_PIC);
                // Only the group path passes the data through ChatActivity.generateContent; the
                // single-chat path sends it unchanged.
                String content = ChatActivity.generateContent(intent.getStringExtra("data"));
                String to = intent.getStringExtra("to");
                int length = intent.getIntExtra("length", 0);
                chat("groupchat", to, type, content, length);
            }

        }
    }

    /** Schedules a repeating ping to the chat server every 90 seconds. */
    private void startAlarm() {
        Intent intent = new Intent();
        intent.setClass(this, WebSocketChatService.class);
        intent.setAction("com.dalberix.chat.alarm.ping");
        // Request code 300 with flags 0 always resolves to the same pending intent, so calling
        // setRepeating again replaces the earlier alarm rather than adding another.
        mIntent = PendingIntent.getService(this,
                300, intent, 0);
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(),
                90000L, mIntent);
    }

    /**
     * Does nothing until onCreate has built a client.
     */
    public static void initChatManagerAndService() {
        if (client != null)
            client.connect();
    }

    public static void stopConnected() {
        if (client != null)
            client.disconnect();
    }

    /**
     * Login frames identify the user by phone number, while chat and logout frames use the user
     * code. This method does not check the connection; its callers call it from onConnect or only
     * after isConnected is true.
     */
    public void upUser() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("action", "login");
            jo.put("from", mUser.getTel());
            jo.put("password", "YOUR_CHAT_PASSWORD");
            jo.put("token", android_token);
            jo.put("key", "key");
            jo.put("device", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.send(jo.toString());
    }

    /**
     * Sends a ping with content "1" and type "1"; when disconnected, nothing is sent.
     */
    public void pingServer() {
        if (isConnected()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action", "ping");
                jo.put("from", mUser.getTel());
                jo.put("token", android_token);
                jo.put("key", "key");
                jo.put("device", "3");
                jo.put("content", "1");
                jo.put("type", "1");
                client.send(jo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the same ping action, but with content "2" and the user code. The service is then
     * stopped and the ping alarm cancelled whether or not the frame could be sent.
     */
    public void logoutChatServer() {
        if (isConnected()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action", "ping");
                jo.put("from", mUser.getUserCode());
                jo.put("token", android_token);
                jo.put("key", "key");
                jo.put("device", "3");
                jo.put("content", "2");
                jo.put("type", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            client.send(jo.toString());
        }
        stopSelf();
        mAlarmManager.cancel(mIntent);
    }

    /**
     * Sends a logout frame with an empty password, and only while connected.
     */
    public void downUser() {
        if (isConnected()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action", "logout");
                jo.put("from", mUser.getUserCode());
                jo.put("password", "");
                jo.put("token", android_token);
                jo.put("key", "key");
                jo.put("device", "3");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            client.send(jo.toString());
        }
    }

    /**
     * When disconnected, the message is not queued; only a toast is shown and the content is lost.
     * The type is sent as a string and the length as a number.
     */
    public void chat(String action, String toUserid, int type, String content, int length) {
        if (!isConnected()) {
            showToast("发送失败");
        } else {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action", action);
                jo.put("from", mUser.getUserCode());
                jo.put("to", toUserid);
                jo.put("token", android_token);
                jo.put("key", "key");
                jo.put("content", content);
                jo.put("type", String.valueOf(type));
                jo.put("device", "3");
                jo.put("name", mUser.getAnonymous());
                jo.put("photo", mUser.getHead());
                jo.put("length", length);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            client.send(jo.toString());
        }
    }

    /**
     * Volatile because it is written by the listener callbacks and read by the static isConnected
     * from any caller.
     */
    private static volatile Boolean connected = false;

    public static boolean isConnected() {
        return connected;
    }

    public void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    public void showToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 1：单聊
     * 2：群聊
     */
    @SuppressLint("NewApi")
    private void showNotification(ChatMessage chatMessage, int chatType) {
        if (mNotificationFlag) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            try {
                JSONObject json = new JSONObject(chatMessage.getBody());
                int type = json.getInt("type");
                String content = json.getString("content");
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
                switch (type) {
                    case TYPE_PIC:
                        mBuilder.setContentText("[图片消息]");
                        break;
                    case TYPE_VOICE:
                        mBuilder.setContentText("[语音消息]");
                        break;
                    case TYPE_MAP:
                        mBuilder.setContentText("[位置消息]");
                        break;
                    default:
                        mBuilder.setContentText(content);
                        break;
                }
                String name = chatMessage.getFromUser();
                // For a single chat, the conversation whose user code equals the sender gets its
                // unread count raised by one, for example 3 becomes 4.
                if (chatType == TYPE_SINGLE_CHAT) {
                    mList = mChatMessageManager
                            .getCommunications();
                    if (mList != null) {
                        for (Communication c : mList) {
                            if (c.getUsercode().equals(name)) {
                                int size = c.getNewSize();
                                c.setNewSize(++size);
                                break;
                            }
                        }
                    }
                } else {
                    // For a group chat, the sender field holds the room id set in receiveMuli, so
                    // the first room whose id starts with it is counted.
                    List<ChatRoom> chatRooms = mChatMessageManager
                            .getChatRooms();
                    if (chatRooms != null) {
                        for (ChatRoom c : chatRooms) {
                            if (c.getId().startsWith(name)) {
                                int size = c.getNewSize();
                                c.setNewSize(++size);
                                break;
                            }
                        }
                    }
                }

                mBuilder.setDefaults(Notification.DEFAULT_ALL);
                mBuilder.setContentTitle(getString(R.string.app_name));
                mBuilder.setTicker("您收到新消息");
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("data", "123");
                // Request code 0 with FLAG_UPDATE_CURRENT, together with the fixed
                // NOTIFICATION_CODE, makes each new message notification replace the previous one.
                mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, i,
                        PendingIntent.FLAG_UPDATE_CURRENT));
                Notification mNotification = mBuilder.build();
                mNotification.icon = R.drawable.ic_launcher;
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_launcher);
                try {
                    mNotification.largeIcon = bitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mNotificationManager.notify(NOTIFICATION_CODE, mNotification);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is captured before it is nulled below, so the background thread disconnects
        // the right one. The disconnect runs off the main thread.
        final WebSocketClient old = client;
        if (isConnected()) {
            logoutChatServer();
            new Thread() {
                public void run() {
                    old.disconnect();
                }
            }.start();
        }
        // The next start makes a new client, for the user then logged in and with its own listener.
        client = null;
        mAlarmManager.cancel(mIntent);
    }

    public List<Communication> getCommunications() {
        return mList;
    }

    public class WebSocketChatBinder extends Binder {
        public Service getService() {
            return WebSocketChatService.this;
        }
    }

    /**
     * Runs on the handler created with the service, so storing, broadcasting and notifying happen
     * on the main thread. The stored body keeps only type and content. For type "2" it also keeps
     * length and marks the message unread. The message is filed under the sender's id.
     */
    private void receiveSingle(final JSONObject message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatMessage chatMessage = new ChatMessage();
                    JSONObject jo = new JSONObject();
                    jo.put("type", message.getString("type"));
                    jo.put("content", message.getString("content"));
                    if (message.getString("type").equals("2")) {
                        jo.put("length", message.getString("length"));
                        chatMessage.setReadFlag(false);
                    }
                    chatMessage.setBody(jo.toString());
                    chatMessage.setFromUser(message.getString("from"));
                    chatMessage.setToUser(message.getString("to"));
                    chatMessage.setTime(System.currentTimeMillis());
                    ChatMessageManager.getInstance(getApplicationContext()).putMessages(chatMessage.getFromUser(), chatMessage);
                    sendBroadcast(new Intent("com.dalberix.leqi.chat.receivemsg").setPackage(getPackageName()).putExtra("content", chatMessage));
                    mChatMessageManager.sendChatingUpdateBroadCast();
                    Log.i(TAG, jo.toString());
                    showNotification(chatMessage, TYPE_SINGLE_CHAT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Frames whose sender matches the user's own code, ignoring case, are skipped so that the
     * user's own group messages are not stored twice. The whole frame becomes the body, and the
     * room id from "to" becomes the from-user, so messages are filed and counted per room.
     */
    private void receiveMuli(final JSONObject message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String from = message.getString("from");
                    if (!from.equalsIgnoreCase(mUser.getUserCode())) {
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setBody(message.toString());
                        chatMessage.setFromUser(message.getString("to"));
                        chatMessage.setToUser(mUser.getUserCode());
                        chatMessage.setTime(System.currentTimeMillis());
                        ChatMessageManager.getInstance(getApplicationContext()).putMessages(chatMessage.getFromUser(), chatMessage);
                        sendBroadcast(new Intent("com.dalberix.leqi.chat.receive.multimsg").setPackage(getPackageName()).putExtra("content", chatMessage));
                        showNotification(chatMessage, TYPE_MULTI_CHAT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
