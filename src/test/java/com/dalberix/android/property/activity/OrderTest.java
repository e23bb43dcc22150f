package com.dalberix.android.property.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;
import com.dalberix.android.property.bean.Repair;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

/**
 * Covers OrderListActivity's three state tabs, OrderDetailActivity for each state, the viewer for
 * attachments, and a late answer for a tab the user has left. openRow logs in and builds the list
 * on its first call in a test and reuses it for later calls. It picks a tab, waits for a row with
 * the given text, clicks it and builds the detail from the intent that click started.
 */
public class OrderTest extends ScreenTestBase {

    /**
     * Stays null until the first openRow. JUnit 4 makes a new instance for each test, so every
     * test starts its own list.
     */
    private OrderListActivity list;

    private OrderDetailActivity openRow(int tab, String text) {
        if (list == null) {
            logIn(TEL, PASS);
            list = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("state", 0)).setup().get();
            waitForAnswers();
        }
        list.findViewById(tab).performClick();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.list_view)).getRefreshableView();
        // Waiting for both the end of loading and the row's text keeps the test from clicking a
        // matching row left over from the previous tab.
        waitUntil(() -> list.findViewById(R.id.loading).getVisibility() == View.GONE
                && shadowOf(lv).findIndexOfItemContainingText(text) >= 0);
        shadowOf(lv).clickFirstItemContainingText(text);
        // nextStarted hands over the intent the row click started, and the detail screen is built
        // from it.
        return Robolectric.buildActivity(OrderDetailActivity.class, nextStarted(list)).setup().get();
    }

    @Test
    public void pendingOrderShowsItsDetailAndAttachmentOpensViewer() {
        OrderDetailActivity d = openRow(R.id.tv_order_dealWith, "厨房水龙头漏水");
        assertEquals("待处理报修", text(d, R.id.title_bar));
        assertEquals("1栋1单元1楼层101室", text(d, R.id.tv_order_address));
        // A pending order hides both service contact rows.
        assertEquals(View.GONE, d.findViewById(R.id.ll_service_name).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_service_phone).getVisibility());
        LinearLayout att = d.findViewById(R.id.ll_atts);
        // The image at child 1 must load before it is tapped. The viewer receives its server path
        // in the "data" extra.
        waitUntil(() -> loaded((ImageView) att.getChildAt(1)));
        att.getChildAt(1).performClick();
        Intent show = nextStarted(d);
        assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("/img/repair2.png", show.getStringExtra("data"));
    }

    @Test
    public void inProgressAndDoneShowServiceContactRows() {
        OrderDetailActivity d = openRow(R.id.tv_order_dealingWith, "卫生间下水道堵塞");
        assertEquals("处理中报修", text(d, R.id.title_bar));
        // An in-progress order shows the service phone row.
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_service_phone).getVisibility());
        assertEquals("张师傅", text(d, R.id.tv_service_name));
        assertEquals("13700000001", text(d, R.id.tv_service_phone));
        // The second call reuses the list built by the first and only switches tabs.
        d = openRow(R.id.tv_order_complete, "门锁损坏需要更换");
        assertEquals("已完成报修", text(d, R.id.title_bar));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_service_name).getVisibility());
        assertEquals("李师傅", text(d, R.id.tv_service_name));
        // A done order with no attachments hides the attachment row.
        assertEquals(View.GONE, d.findViewById(R.id.ll_atts).getVisibility());
    }

    @Test
    public void lateAnswerForAnEarlierTabIsDropped() throws Exception {
        logIn(TEL, PASS);
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView();
        waitForAnswers();
        // Tapping in-progress and then done runs the in-progress answer late. It must be dropped,
        // leaving loading visible and the 2 rows from the first load.
        ExpressageTest.lateAnswerAfterSwitch(server, a.findViewById(R.id.tv_order_dealingWith), a.findViewById(R.id.tv_order_complete));
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());
        // Counts data rows as the adapter's count minus the header and footer views.
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        waitForAnswers();
        // Once the done tab's own answer runs, its order is the first data row.
        assertEquals("门锁损坏需要更换", ((Repair) lv.getAdapter().getItem(lv.getHeaderViewsCount())).getRepairitem());
    }

    @Test
    public void viewerShowsRemoteOrLocalImageAndTapCloses() throws Exception {
        // Copies the bundled image into the cache dir, so the local case has a real file that
        // matches the remote one.
        File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (InputStream in = getClass().getResourceAsStream("/stubserver/img/repair1.png");
             FileOutputStream out = new FileOutputStream(f)) {
            in.transferTo(out);
        }
        // The same image is opened two ways: by server path, and by local file path with isLocal
        // set.
        for (Intent i : new Intent[]{new Intent().putExtra("data", "/img/repair1.png"),
                new Intent().putExtra("data", f.getPath()).putExtra("isLocal", true)}) {
            ShowImageActivity s = Robolectric.buildActivity(ShowImageActivity.class, i).setup().get();
            ImageView image = s.findViewById(R.id.show_image);
            waitUntil(() -> image.getDrawable() != null);
            // Both sources must decode to an image 48 px wide.
            assertEquals(48, image.getDrawable().getIntrinsicWidth());
            long t = SystemClock.uptimeMillis();
            // A single tap, down and up 50 ms apart, at (5, 5).
            image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            // The screen does not close at once. It closes only after the double-tap timeout
            // passes with no second tap, which the 10 ms margin covers.
            assertFalse(s.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
            assertTrue(s.isFinishing());
        }
    }
}
