/*
 * Starts a StubServer, sends the app's HTTP through it as a proxy and points the chat WebSocket
 * address at it. It then builds whatever activity the package's launch intent names and runs it
 * through setup. It walks that screen's view tree printing the visible texts, renders the decor
 * view into a bitmap saved as PNG, and stops the server. The proxy properties and the static chat
 * address are set before the activity is built, so anything the screen sends during setup already
 * goes to the server.
 */
package com.dalberix.android.property;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberix.android.property.chat.WebSocketChatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start (README): runs the server stand-in, points the app at it, launches the manifest's launcher
 * under Robolectric, prints the texts of its first screen and saves a PNG of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The ports are read back from the server below rather than assumed, so the proxy and the
        // chat address always match the sockets actually opened.
        StubServer server = StubServer.start(0, 0);
        // http.proxyHost and http.proxyPort are standard java.net system properties. HTTP
        // connections opened after this point go through the local server, so the app's own server
        // addresses need no change.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getHttpPort()));
        // The address is a static field, so it stays changed for every later use in this JVM, not
        // only for this screen.
        WebSocketChatService.WebSocketServer = "ws://127.0.0.1:" + server.getWsPort() + "/ws/chat/";
        // getLaunchIntentForPackage returns null when the merged manifest has no launcher
        // activity, and the next statement would then throw a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // is measured and laid out with a real size before it is drawn.
        Activity first = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View root = first.getWindow().getDecorView();
        System.out.println("== " + first.getClass().getSimpleName() + " shows:");
        printTexts(root);
        // createBitmap throws IllegalArgumentException if the width or height is zero, which is
        // why the screen must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Prints in depth-first pre-order, parents before children. A view that is INVISIBLE or GONE
     * is skipped together with its whole subtree.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Text wins over hint. An empty field with hint "name" prints "  (name)", and a view
            // with neither prints nothing.
            String text = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "(" + t.getHint() + ")";
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
