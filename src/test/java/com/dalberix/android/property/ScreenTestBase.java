/*
 * Base for Robolectric screen tests. Before each test it starts a StubServer, routes the app's
 * HTTP and chat socket to it, and resets the app's static singletons so no state carries between
 * tests. After each test it disconnects any chat client and stops the server. The helpers drive
 * screens as a user would and wait for answers by idling the main looper.
 */
package com.dalberix.android.property;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dalberix.android.property.activity.LoginActivity;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.User;
import com.dalberix.android.property.chat.ChatMessageManager;
import com.dalberix.android.property.chat.WebSocketChatService;
import com.dalberix.android.property.util.MyTimeCountManager;
import com.dalberix.android.property.util.MyTimeCountManager2;
import com.ly.quickdev.library.manager.SelectPhotoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the server stand-in for each test, points the app at it and resets the app's singletons. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected static final String TEL = "13800000001";
    protected static final String PASS = "abc123";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, 0);
        // The proxy properties send the app's plain HTTP requests to the server's HTTP port,
        // whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getHttpPort()));
        WebSocketChatService.WebSocketServer = "ws://127.0.0.1:" + server.getWsPort() + "/ws/chat/";
        // Nulls each static field whose type is its own class, plus any fields named client or
        // sInstance, so singletons left by an earlier test are dropped.
        for (Class<?> c : new Class<?>[]{YFLoginManager.class, YFHttpClientImpl.class, ChatMessageManager.class,
                WebSocketChatService.class, MyTimeCountManager.class, MyTimeCountManager2.class, SelectPhotoManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c
                        || f.getName().equals("client") || f.getName().equals("sInstance")) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The countdown timers restart from zero too.
        MyTimeCountManager.millisUntilFinished = 0;
        MyTimeCountManager2.millisUntilFinished = 0;
    }

    @After
    public void stopServer() throws Exception {
        // The chat client may never have been created, hence the null check.
        if (WebSocketChatService.client != null) {
            WebSocketChatService.client.disconnect();
        }
        server.stop();
    }

    /** Idles the main looper until the condition holds, while the stand-in answers on its own threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The test fails once 15 seconds pass without the condition holding.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs the callbacks that background threads posted to the main thread,
            // then the condition is checked; the sleep gives those threads time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Idles until every request the app has sent to the stand-in is answered and its callback has run. */
    protected static void waitForAnswers() {
        // Any live thread whose class name starts with net.tsz.afinal.FinalHttp counts as a
        // request still in flight.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith("net.tsz.afinal.FinalHttp")));
    }

    /** True once the image view shows a picture loaded by the app rather than its layout's placeholder. */
    protected static boolean loaded(android.widget.ImageView v) {
        // A null drawable and one built from defaultimg both mean the picture has not loaded yet.
        return v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() != R.drawable.defaultimg;
    }

    public static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Drags a pull-to-refresh view by touch from one height to another, as a user pulls it. */
    public static void pull(com.handmark.pulltorefresh.library.PullToRefreshBase<?> p, float from, float to) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = p.getWidth() / 2f;
        float d = Math.signum(to - from);
        // For pull(p, 100, 600) the heights are 100, 150, 160, 600 and 600; when from equals to, d
        // is 0 and all five events sit at one height.
        float[][] ev = {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, from + d * 50},
                {MotionEvent.ACTION_MOVE, from + d * 60}, {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}};
        for (float[] e : ev) {
            // All events share one timestamp and the horizontal centre.
            p.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], x, e[1], 0));
        }
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in through the login screen, as a user does, and returns the intent it starts. */
    protected Intent logIn(String tel, String pass) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_user, tel);
        type(login, R.id.et_login_pwd, pass);
        // toLogin is called directly with a throwaway view instead of tapping a button.
        login.toLogin(new View(login));
        // A one-slot array lets the lambda store its result, since captured locals must be
        // effectively final.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted(login)) != null);
        return started[0];
    }

    protected User currentUser() {
        // Reads the user through the app's login manager with the application context.
        return YFLoginManager.getInstance(RuntimeEnvironment.getApplication()).getUser();
    }
}
