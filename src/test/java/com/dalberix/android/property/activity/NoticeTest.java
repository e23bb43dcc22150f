package com.dalberix.android.property.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.*;

/**
 * Tests CommunityNoticeActivity and NoticeDetail against the StubServer: which notices each type
 * extra and tab lists, pull-to-refresh picking up server changes or emptying the list on an error,
 * and an opened unread notice being reported read. The helpers build row views straight from the
 * adapter, between the header and footer positions, so they do not depend on what is on screen.
 * Refreshes are driven by synthetic touch events, not by calling the list directly.
 */
public class NoticeTest extends ScreenTestBase {

    public static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    public static Intent awaitStarted(Activity a, Class<?> screen) {
        Intent[] i = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, and the class name
        // check then fails on a wrong screen.
        waitUntil(() -> (i[0] = nextStarted(a)) != null);
        assertEquals(screen.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    /** Pulls the list down (or, at its end, up) by touch. */
    static void pull(PullToRefreshListView ptr, boolean up) {
        // For a pull up, the list is first scrolled to its last data row, because the gesture only
        // refreshes at that end. The 100 ms idle lets the selection settle.
        ListView lv = ptr.getRefreshableView();
        if (up) lv.setSelection(lv.getCount() - 1 - lv.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // d flips the drag direction. The moves go 20, 40, 60 and then 600 px from the centre, and
        // all events share the one timestamp t.
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f, d = up ? -1 : 1;
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (float dy : new float[]{20, 40, 60, 600}) ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + d * dy, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + d * 600, 0));
        // Refreshing must have begun the moment the finger lifts, and the helper then waits until
        // it is over.
        assertTrue(ptr.isRefreshing());
        waitUntil(() -> !ptr.isRefreshing());
    }

    static List<View> rows(PullToRefreshListView ptr) {
        ListView lv = ptr.getRefreshableView();
        List<View> l = new ArrayList<>();
        // Each row is built fresh from the adapter, from the first position after the headers up
        // to but not including the footers.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) l.add(lv.getAdapter().getView(i, null, lv));
        return l;
    }

    static String texts(PullToRefreshListView ptr, int id) {
        StringBuilder b = new StringBuilder();
        // Joins each row's text with a trailing '|', so three titles a, b and c give "a|b|c|".
        for (View v : rows(ptr)) b.append(((TextView) v.findViewById(id)).getText()).append('|');
        return b.toString();
    }

    static void click(PullToRefreshListView ptr, int row) {
        ListView lv = ptr.getRefreshableView();
        // Shifts the data-row index by the header count to get the list position.
        lv.performItemClick(null, lv.getHeaderViewsCount() + row, row);
    }

    static PullToRefreshListView open(Intent intent) {
        PullToRefreshListView ptr = start(CommunityNoticeActivity.class, intent).findViewById(R.id.pull_home_refresh_list);
        // The list is treated as loaded once it turns visible.
        waitUntil(() -> ptr.getVisibility() == View.VISIBLE);
        return ptr;
    }

    private static int colour(View row) {
        // Reads the solid colour of the row's GradientDrawable background. The cast throws if the
        // background is any other drawable.
        return ((GradientDrawable) row.findViewById(R.id.item_notice).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void tabsMapToNoticeTypes() {
        logIn(TEL, PASS);
        // Types 2 and 3 list the same personal notices.
        String mine = "您有快递待领取|报修已受理|";
        String[] byType = {"物业费缴纳通知|春季绿化|社区活动|", "停水通知|电梯维修|消防演练|", mine, mine};
        PullToRefreshListView[] l = new PullToRefreshListView[1];
        // The loop leaves l[0] holding the list of the type 3 screen, whose tabs are then clicked.
        for (int type = 0; type < 4; type++) assertEquals(byType[type], texts(l[0] = open(new Intent().putExtra("type", type)), R.id.tv_notice_title));
        int[] tabs = {R.id.tv_notice_default, R.id.tv_notice_urgent, R.id.tv_notice_personal};
        // Tabs 0 to 2 each load the same notices as types 0 to 2.
        for (int i = 0; i < 3; i++) {
            ((Activity) l[0].getContext()).findViewById(tabs[i]).performClick();
            waitUntil(() -> l[0].getVisibility() == View.VISIBLE);
            assertEquals(byType[i], texts(l[0], R.id.tv_notice_title));
        }
        View row = rows(l[0]).get(0);
        // Measures the first row at 480 px wide to check that the title starts flush at x 0.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        assertEquals(0, row.findViewById(R.id.tv_notice_title).getLeft());
    }

    @Test
    public void pullRefreshesAndAnErrorEmptiesTheList() {
        logIn(TEL, PASS);
        PullToRefreshListView ptr = open(new Intent());
        // The notice is added directly to the server's estate JSON, so only a refresh can bring it
        // in, and it shows last.
        server.getEstate().getAsJsonArray("notices").add(JsonParser.parseString("{id:'20',areaid:'1',type:'1',title:'新公告',"
                + "strContent:'内容',createtime:'2016-03-11 08:00:00',img:'',readby:[]}"));
        pull(ptr, false);
        assertEquals("物业费缴纳通知|春季绿化|社区活动|新公告|", texts(ptr, R.id.tv_notice_title));
        // With the first area removed, the next answer is an error. The old rows are cleared
        // instead of kept, and the server's message is toasted.
        server.getEstate().getAsJsonArray("areas").remove(0);
        pull(ptr, false);
        assertEquals(0, rows(ptr).size());
        assertEquals("小区不存在", latestToast());
    }

    @Test
    public void unreadNoticeIsReportedReadAndShowsReadInTheNextList() {
        logIn(TEL, PASS);
        PullToRefreshListView ptr = open(new Intent());
        // Row 0 has the read colour and row 1 the unread one.
        assertEquals(0xFFF5F5F5, colour(rows(ptr).get(0)));
        assertEquals(0xFFFFF3C4, colour(rows(ptr).get(1)));
        click(ptr, 1);
        // The detail screen is built from the intent the row click started.
        NoticeDetail d = start(NoticeDetail.class, awaitStarted((Activity) ptr.getContext(), NoticeDetail.class));
        assertEquals("春季绿化|2016-03-06|本周起对小区绿地进行春季补种，请勿践踏草坪。|提建议", text(d, R.id.tv_notice_title) + "|"
                + text(d, R.id.tv_notice_time) + "|" + text(d, R.id.tv_notice_content) + "|" + text(d, R.id.btn_notice));
        ImageView img = d.findViewById(R.id.iv_notice_img);
        waitUntil(() -> loaded(img));
        // Index 4 in the estate's notices is the one shown as row 1, since the server's order
        // differs from the display order.
        JsonObject n = server.getEstate().getAsJsonArray("notices").get(4).getAsJsonObject();
        // The read report is sent in the background, so the test polls until the value "1" appears
        // in that notice's readby array.
        waitUntil(() -> n.getAsJsonArray("readby").contains(new JsonPrimitive("1")));
        pull(ptr, false);
        // After a refresh, row 1 shows the read colour.
        assertEquals(0xFFF5F5F5, colour(rows(ptr).get(1)));
    }
}
