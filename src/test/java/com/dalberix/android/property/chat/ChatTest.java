/*
 * Exercises the chat feature under Robolectric against a running chat relay: ChatActivity,
 * WebSocketChatService, UpLoadPhotoService, MessageAdapter and ChatMessageManager. A second
 * WebSocket client, peer, plays the neighbour MEI. Every JSON frame it receives is collected in
 * got, and received waits for the first frame of a given type. startChat logs in, connects the
 * peer, builds both services itself and registers their binders so the activity's bindService
 * reaches them, then opens the chat with MEI. Several tests reach into private fields by
 * reflection to reset the message store or to set recording times.
 */
package com.dalberix.android.property.chat;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;
import com.ly.quickdev.library.activity.ChoosePhotoActivity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

public class ChatTest extends ScreenTestBase {
    /**
     * Phone under which the peer logs in; the user under test logs in as TEL.
     */
    private static final String MEI = "13800000002";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled from the WebSocket client's own thread and read from the test thread, hence a
     * copy-on-write list.
     */
    private final List<JSONObject> got = new CopyOnWriteArrayList<>();
    private WebSocketClient peer;
    /**
     * After startChat this holds the WebSocketChatService, the last service built in its loop;
     * tests hand it start intents, since Robolectric only records startService calls.
     */
    private Service ws;

    private ActivityController<ChatActivity> startChat() throws Exception {
        logIn(TEL, PASS);
        connectPeer(MEI);
        // Waits until no chat connection is open, so the later isConnected wait can only be met by
        // the services built below.
        waitUntil(() -> !WebSocketChatService.isConnected());
        // Keeps Robolectric from calling onServiceDisconnected when the activity unbinds.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        for (Class<? extends Service> c : asList(UpLoadPhotoService.class, WebSocketChatService.class)) {
            // Each service is created and started with start id 1. Its binder is then registered
            // for that exact intent, so the activity's bindService receives this instance.
            ws = Robolectric.buildService(c, new Intent(app, c)).create().startCommand(0, 1).get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, c), new ComponentName(app, c), ws.onBind(null));
        }
        ActivityController<ChatActivity> c = open();
        waitUntil(WebSocketChatService::isConnected);
        return c;
    }

    /** Connects a neighbour's chat client, logged in to the chat server under the given phone. */
    private void connectPeer(String phone) throws Exception {
        // The relay address is the service's WebSocketServer prefix followed by the phone; once
        // open, the client sends a login frame naming that phone.
        peer = new WebSocketClient(URI.create(WebSocketChatService.WebSocketServer + phone)) {
            public void onOpen(ServerHandshake h) {
                send("{\"action\":\"login\",\"from\":\"" + phone + "\"}");
            }

            public void onMessage(String m) {
                try {
                    // Every frame must be JSON; a parse failure is rethrown on the client's thread
                    // instead of being recorded.
                    got.add(new JSONObject(m));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception e) {
            }
        };
        // connectBlocking waits for the handshake and returns false if it fails, which fails the
        // test here.
        assertTrue(peer.connectBlocking());
    }

    private ActivityController<ChatActivity> open() {
        Communication mei = new Communication();
        mei.setUsercode(MEI);
        mei.setUsername("梅子");
        // Opens the conversation with MEI as partner and type 1; setup runs create, start and
        // resume.
        return Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("username", mei).putExtra("type", 1)).setup();
    }

    /**
     * Waits for a frame whose type field matches and returns the earliest one, so a second frame
     * of the same type is never what this returns.
     */
    private JSONObject received(String type) {
        waitUntil(() -> got.stream().anyMatch(j -> type.equals(j.optString("type"))));
        return got.stream().filter(j -> type.equals(j.optString("type"))).findFirst().get();
    }

    /**
     * The frame is built by string concatenation, so content must not contain quotes or
     * backslashes; length is always "2".
     */
    private void peerSays(String type, String content) {
        peer.send("{\"action\":\"chat\",\"from\":\"" + MEI + "\",\"to\":\"" + TEL + "\",\"type\":\"" + type
                + "\",\"content\":\"" + content + "\",\"length\":\"2\"}");
    }

    private static ListView list(Activity chat) {
        return chat.findViewById(R.id.list);
    }

    private static View row(Activity chat, int i) {
        // Renders a fresh row with no view to recycle, so each call shows only the adapter's
        // current data.
        return list(chat).getAdapter().getView(i, null, list(chat));
    }

    private static List<String> texts(Activity chat) {
        List<String> out = new ArrayList<>();
        // Collects the text of each row's btn view, where the tests expect the message content.
        for (int i = 0; i < list(chat).getAdapter().getCount(); i++) out.add(((TextView) row(chat, i).findViewById(R.id.btn)).getText().toString());
        return out;
    }

    private Notification notification() {
        // The chat notification is looked up under id 1000; null means none was posted.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1000);
    }

    /**
     * Clears ChatMessageManager's static singleton so the next getInstance builds a new one, as a
     * restarted process would; whatever that one returns must come from storage.
     */
    private static void newProcess() throws Exception {
        Field f = ChatMessageManager.class.getDeclaredField("sChatMessageManager");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static String content(ChatMessage m) {
        try {
            return new JSONObject(m.getBody()).getString("content");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes a private field declared on the object's own runtime class; fields inherited from a
     * superclass are not found.
     */
    private static void set(Object o, String field, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    private static void touch(View v, int action) {
        // Sends a single touch event at (0, 0) with zero down and event times.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /**
     * Builds a message whose body carries the given type, a content path derived from the time,
     * and length 1; for time 3 the content is "/v/3.mp3".
     */
    private static ChatMessage m(String from, String to, int type, long time) {
        ChatMessage m = new ChatMessage();
        m.setFromUser(from);
        m.setToUser(to);
        m.setTime(time);
        m.setBody("{\"type\":" + type + ",\"content\":\"/v/" + time + ".mp3\",\"length\":1}");
        return m;
    }

    @Test
    public void textsGoBothWaysAreKeptInOrderAndNotifyOnlyWhenClosed() throws Exception {
        ActivityController<ChatActivity> c = startChat();
        ChatActivity chat = c.get();
        // The more panel and the emoji panel exclude each other: showing emoji hides the more
        // area.
        chat.openMore(null);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.more_area).getVisibility());
        chat.showEmoji(null);
        assertEquals(View.GONE, chat.findViewById(R.id.more_area).getVisibility());
        ((ViewGroup) ((ViewGroup) chat.findViewById(R.id.emoji_area1)).getChildAt(0)).getChildAt(0).performClick();
        EditText et = chat.findViewById(R.id.et1);
        assertEquals("\uD83D\uDE00", et.getText().toString());
        et.setText("你好");
        chat.findViewById(R.id.btn1).performClick();
        // The peer must receive a type 1 frame from TEL to MEI with the typed text, and the
        // sender's own row shows it at once.
        JSONObject sent = received("1");
        assertEquals(asList(TEL, MEI, "你好"), asList(sent.get("from"), sent.get("to"), sent.get("content")));
        assertEquals(asList("你好"), texts(chat));
        peerSays("1", "在的");
        waitUntil(() -> list(chat).getAdapter().getCount() == 2);
        assertEquals(asList("你好", "在的"), texts(chat));
        // While the chat with MEI is on screen, an incoming message adds a row but posts no
        // notification.
        assertNull(notification());

        // A long press opens a menu whose first item copies the row's text to the clipboard.
        row(chat, 0).findViewById(R.id.btn).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("你好", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        // With the activity destroyed, the next incoming message becomes a notification carrying
        // its text.
        c.pause().stop().destroy();
        peerSays("1", "还在吗");
        waitUntil(() -> notification() != null);
        assertEquals("还在吗", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // After the manager is reset, a reopened chat still lists all three messages in order,
        // including the one received while closed.
        newProcess();
        assertEquals(asList("你好", "在的", "还在吗"), texts(open().get()));
    }

    @Test
    public void photoVoiceAndLocationAreSentAndIncomingVoiceIsFetched() throws Exception {
        // A PNG is placed in the public Pictures folder so the photo picker has one image to
        // offer.
        File pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pics.mkdirs();
        byte[] png = StubServer.class.getResourceAsStream("/stubserver/img/shop1.png").readAllBytes();
        Files.write(new File(pics, "p.png").toPath(), png);
        ChatActivity chat = startChat().get();
        // The peixun button starts ChoosePhotoActivity; its result after picking the first image
        // is fed back to the chat as the answer to that request.
        chat.findViewById(R.id.peixun).performClick();
        Intent pick = nextStarted(chat);
        ChoosePhotoActivity choose = Robolectric.buildActivity(ChoosePhotoActivity.class, pick).setup().get();
        ((GridView) choose.findViewById(R.id.grid)).performItemClick(null, 0, 0);
        choose.findViewById(R.id.done).performClick();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        waitUntil(() -> {
            // Drains the recorded service starts and hands the first one with action "chat" to the
            // chat service. Start modes are non-negative, so the lambda returns true once that
            // intent is delivered and false while none has arrived.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if ("chat".equals(i.getAction())) return ws.onStartCommand(i, 0, 2) >= 0;
            }
            return false;
        });
        // The type 3 frame's content is a server path whose file must equal the picked PNG byte
        // for byte.
        assertArrayEquals(png, server.getFile(received("3").getString("content")));
        View photo = row(chat, 0);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.img_area).getVisibility());
        // Tapping the thumbnail shows the full image, and Back hides it.
        photo.findViewById(R.id.img).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.big_img).getVisibility());
        chat.onBackPressed();
        assertEquals(View.GONE, chat.findViewById(R.id.big_img).getVisibility());

        View mic = chat.findViewById(R.id.btn_start_voice);
        // Holding the mic runs a countdown on the progress bar from 30, so 30 minus the progress
        // is the number of seconds recorded; at progress 28 that is 2.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ProgressBar pb = chat.findViewById(R.id.pb);
        waitUntil(() -> pb.getProgress() <= 28);
        int seconds = 30 - pb.getProgress();
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Idling the main looper for a second lets the work queued after the release run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JSONObject voice = received("2");
        assertEquals(seconds, voice.getInt("length"));
        // Row 1 is the sent voice clip; its content is a local file path whose bytes must match
        // what the server received.
        ChatMessage mine = (ChatMessage) list(chat).getAdapter().getItem(1);
        String url = voice.getString("content");
        assertArrayEquals(Files.readAllBytes(new File(content(mine)).toPath()), server.getFile(url));

        // A location goes out as type 10 through the "groupchat" action, with a JSON content
        // holding a location key; rendering row 2 checks that this row builds without error.
        chat.location(null);
        JSONObject loc = received("10");
        assertEquals("groupchat", loc.getString("action"));
        assertTrue(new JSONObject(loc.getString("content")).has("location"));
        row(chat, 2);

        // The peer sends back the same URL as an incoming voice message, which appears as row 3
        // with its unread dot.
        peerSays("2", url);
        waitUntil(() -> list(chat).getAdapter().getCount() == 4);
        ChatMessage in = (ChatMessage) list(chat).getAdapter().getItem(3);
        assertEquals(View.VISIBLE, row(chat, 3).findViewById(R.id.dot).getVisibility());
        // The app downloads the clip into VOICE_PATH under the URL's last path segment and
        // rewrites the message content to that local path; for a URL ending in /x.mp3 the file is
        // VOICE_PATH + "x.mp3".
        String local = Constants.VOICE_PATH + url.substring(url.lastIndexOf('/') + 1);
        waitUntil(() -> local.equals(content(in)));
        assertArrayEquals(server.getFile(url), Files.readAllBytes(new File(local).toPath()));
        assertFalse(in.isHasRead());
        // Playing the clip marks it read.
        row(chat, 3).findViewById(R.id.btn).performClick();
        assertTrue(in.isHasRead());
    }

    @Test
    public void rowsFollowSenderAndTypeAndTimeShowsAfterGapsOverThreeMinutes() throws Exception {
        ChatActivity chat = startChat().get();
        // Gaps between messages are 180000 ms (exactly three minutes), then 200000 ms, then 1 ms
        // steps; only a gap over three minutes shows the time again.
        long t = 1_000_000_000L;
        // This last message's body is plain text, not JSON.
        ChatMessage notJson = m(MEI, TEL, 1, t + 380004);
        notJson.setBody("你好");
        List<ChatMessage> l = asList(m(TEL, MEI, 1, t), m(MEI, TEL, 1, t + 180000), m(TEL, MEI, 2, t + 380000),
                m(MEI, TEL, 2, t + 380001), m(TEL + "@x", MEI, 10, t + 380002), m(MEI, TEL, 10, t + 380003), notJson);
        Communication mei = new Communication();
        mei.setUsercode(MEI);
        MessageAdapter a = new MessageAdapter(chat, l, mei, 1);
        int[] types = new int[7];
        String times = "";
        for (int i = 0; i < 7; i++) {
            types[i] = a.getItemViewType(i);
            times += a.getView(i, null, list(chat)).findViewById(R.id.time).getVisibility() == View.VISIBLE ? "T" : "-";
        }
        // View types pair message type with direction: text 1 out and 0 in, voice 3 and 2,
        // location 5 and 4. A sender of TEL followed by "@x" still counts as outgoing, and the
        // incoming non-JSON body gets 0, the incoming-text type.
        assertArrayEquals(new int[]{1, 0, 3, 2, 5, 4, 0}, types);
        assertEquals("T-T----", times);
    }

    @Test
    public void eachClipKeepsItsLengthPastThirtySecondsAndAnIgnoredPressSendsNothing() throws Exception {
        ChatActivity chat = startChat().get();
        View mic = chat.findViewById(R.id.btn_start_voice);
        ProgressBar pb = chat.findViewById(R.id.pb);
        touch(mic, MotionEvent.ACTION_DOWN);
        waitUntil(() -> pb.getProgress() <= 28);
        // Length of the first, short clip, read from the countdown as before.
        int first = 30 - pb.getProgress();
        touch(mic, MotionEvent.ACTION_UP);
        touch(mic, MotionEvent.ACTION_DOWN);
        set(chat, "time", 28); // held for 28 s: the recorder stops itself at 30
        waitUntil(() -> pb.getProgress() == 0);
        touch(mic, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Integer> lengths = new ArrayList<>();
        // Exactly two voice frames are expected, each keeping its own length: the short one and
        // 30.
        waitUntil(() -> got.stream().filter(j -> "2".equals(j.optString("type"))).count() == 2);
        got.stream().filter(j -> "2".equals(j.optString("type"))).forEach(j -> lengths.add(j.optInt("length")));
        assertEquals(asList(first, 30), lengths);

        set(chat, "timeSecond", System.currentTimeMillis() - 600); // the last accepted press was 600 ms ago
        touch(mic, MotionEvent.ACTION_DOWN);
        touch(mic, MotionEvent.ACTION_UP);
        // A press 600 ms after the last accepted one is ignored, so the list still holds only the
        // two clips.
        assertEquals(2, list(chat).getAdapter().getCount());
    }

    @Test
    public void stopWhileNotConnectedStopsTheServiceAndItsPing() throws Exception {
        logIn(TEL, PASS);
        waitUntil(() -> !WebSocketChatService.isConnected());
        // Binding a socket and then closing it leaves a local port on which nothing listens, so
        // the service cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            WebSocketChatService.WebSocketServer = "ws://127.0.0.1:" + closed.getLocalPort() + "/ws/chat/";
        }
        ServiceController<WebSocketChatService> s = Robolectric.buildService(WebSocketChatService.class,
                new Intent(app, WebSocketChatService.class).setAction(Constants.ACTION_STOP)).create();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Creating the service already schedules an alarm; starting it with ACTION_STOP while
        // unconnected must stop the service and cancel that alarm.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        s.startCommand(0, 1);
        assertTrue(shadowOf(s.get()).isStoppedBySelf());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void chatClosedBeforeItsServiceIsBoundClosesWithoutACrash() throws Exception {
        logIn(TEL, PASS);
        Communication mei = new Communication();
        mei.setUsercode(MEI);
        // Only create runs before destroy, so no service is bound; the test passes if destroy does
        // not throw.
        Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("username", mei)).create().destroy();
    }

    @Test
    public void afterLogoutTheNextUserChatsUnderTheirOwnPhone() throws Exception {
        logIn(TEL, PASS);
        // The first service connects as TEL and is destroyed, after which no connection remains.
        ServiceController<WebSocketChatService> first = Robolectric.buildService(WebSocketChatService.class).create().startCommand(0, 1);
        waitUntil(WebSocketChatService::isConnected);
        first.destroy();
        waitUntil(() -> !WebSocketChatService.isConnected());
        logIn(MEI, PASS);
        // A service built after logging in as MEI must connect as MEI: a message from a third
        // phone to MEI then produces a notification.
        Robolectric.buildService(WebSocketChatService.class).create().startCommand(0, 1);
        connectPeer("13800000003");
        // sent again until it arrives: the relay knows the app's user only once its login is through
        waitUntil(() -> {
            peer.send("{\"action\":\"chat\",\"from\":\"13800000003\",\"to\":\"" + MEI + "\",\"type\":\"1\",\"content\":\"在吗\"}");
            return notification() != null;
        });
    }

    @Test
    public void conversationHoldsBothDirectionsWithThatUserOnly() throws Exception {
        logIn(TEL, PASS);
        ChatMessageManager cm = ChatMessageManager.getInstance(app);
        // Three messages are filed under MEI, but only two are between TEL and MEI; the one from
        // MEI to a third phone is left out when read back, giving times 1 and 3.
        cm.putMessages(MEI, m(TEL, MEI, 1, 1));
        cm.putMessages(MEI, m(MEI, "13800000003", 1, 2));
        cm.putMessages(MEI, m(MEI, TEL, 1, 3));
        // A conversation key containing an apostrophe is stored and read back intact.
        cm.putMessages("o'x", m("o'x", TEL, 1, 4));
        // Reading after the reset shows the messages come from storage, not from the old manager's
        // memory.
        newProcess();
        cm = ChatMessageManager.getInstance(app);
        List<Long> times = new ArrayList<>();
        for (ChatMessage m : cm.getMessages(MEI)) times.add(m.getTime());
        assertEquals(asList(1L, 3L), times);
        assertEquals(4L, cm.getMessages("o'x").get(0).getTime());
    }
}
