/*
 * Checks the third tab of MainActivity, a pull-to-refresh list of notes from the test server: its
 * rows, opening a note's detail, the two shortcuts, a refresh by a pull gesture and publishing a
 * notice. openTab builds a logged-in MainActivity, clicks tab index 2 and waits until the list
 * exists and its wrapped adapter holds three rows. rows and row read the list through its
 * header-wrapping adapter. The controller is kept in a field so the second test can pause, stop
 * and later restart the activity around the publish screen.
 */
package com.dalberix.android.property.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;
import com.dalberix.android.property.activity.MainActivity;
import com.dalberix.android.property.activity.MyExpressageActicity;
import com.dalberix.android.property.activity.NoteDetail;
import com.dalberix.android.property.activity.PublishNotice;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MessageFragmentTest extends ScreenTestBase {
    private ActivityController<MainActivity> main;

    private PullToRefreshListView openTab() {
        main = Robolectric.buildActivity(MainActivity.class, logIn(TEL, PASS)).setup();
        ((TabWidget) main.get().findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        // The list may not exist yet when the wait starts, so it is checked for null before its
        // rows are counted.
        waitUntil(() -> main.get().findViewById(R.id.lv_message_fragment) != null
                && rows(((PullToRefreshListView) main.get().findViewById(R.id.lv_message_fragment)).getRefreshableView()) == 3);
        return main.get().findViewById(R.id.lv_message_fragment);
    }

    static int rows(ListView lv) {
        // Returns -1 before an adapter is set. Otherwise the adapter must be a
        // HeaderViewListAdapter or the cast throws, and only the wrapped adapter's count is taken,
        // so header rows are left out.
        return lv.getAdapter() == null ? -1 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    static String row(ListView lv, int pos, int id) {
        // Unlike rows, this reads the list's own adapter, so pos counts the header rows too.
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
    }

    private String click(int id) {
        main.get().findViewById(id).performClick();
        return nextStarted(main.get()).getComponent().getClassName();
    }

    @Test
    public void tabListsAreaNotesRefreshesByPullAndOpensItsScreens() {
        PullToRefreshListView ptr = openTab();
        ListView lv = ptr.getRefreshableView();
        assertEquals("强哥", row(lv, 2, R.id.tv_message_fragment_name));
        assertEquals("周末小区篮球赛，欢迎报名！", row(lv, 2, R.id.message_content));

        // Position 1 is clicked with id 0, and the detail screen is then started from the captured
        // intent so the note's fields can be read.
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        NoteDetail d = Robolectric.buildActivity(NoteDetail.class, nextStarted(main.get())).setup().get();
        assertEquals("老王", ((TextView) d.findViewById(R.id.tv_note_name)).getText().toString());
        assertEquals("2016-03-09 21:10:00", ((TextView) d.findViewById(R.id.tv_note_time)).getText().toString());
        assertEquals("出售九成新婴儿车一辆，有意私聊。", ((TextView) d.findViewById(R.id.tv_note_content)).getText().toString());

        assertEquals(MyExpressageActicity.class.getName(), click(R.id.ll_message_myexpressage));
        assertEquals(PublishNotice.class.getName(), click(R.id.ll_message_visitor_notice));

        // Setting areaid to "1" on the fourth server note is expected to bring it into the list
        // after a refresh, taking the count from 3 to 4.
        server.getEstate().getAsJsonArray("notes").get(3).getAsJsonObject().addProperty("areaid", "1");
        long t = SystemClock.uptimeMillis();
        // Each pair is {action, y}: a down at y 0, moves to 100, 100 and 1000, then the up, all at
        // x 10 with the same event time; this long downward drag is the pull that refreshes.
        int[][] touches = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}};
        for (int[] e : touches) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        waitUntil(() -> rows(lv) == 4);
        assertEquals("求推荐靠谱的家政阿姨。", row(lv, 1, R.id.message_content));
    }

    @Test
    public void emptyNoticeIsRefusedAndPublishedOneShowsAfterReturning() {
        ListView lv = openTab().getRefreshableView();
        main.get().findViewById(R.id.ll_message_visitor_notice).performClick();
        Intent i = nextStarted(main.get());
        // MainActivity is paused and stopped while PublishNotice runs, so that restart and resume
        // below bring the list back as a return to it would.
        main.pause().stop();
        PublishNotice pub = Robolectric.buildActivity(PublishNotice.class, i).setup().get();
        // With no text typed, the publish is refused with a toast, and the server still holds its
        // four notes.
        pub.onPublish(null);
        assertEquals("通知内容不能为空哦！", latestToast());
        assertEquals(4, server.getEstate().getAsJsonArray("notes").size());

        type(pub, R.id.et_publish_content, "明早停水两小时");
        pub.onPublish(null);
        waitForToast("提交成功！");
        assertTrue(pub.isFinishing());
        // After the return, the list must grow to four rows, with the new note at position 1
        // (header rows included) under the logged-in user's name.
        main.restart().resume();
        waitUntil(() -> rows(lv) == 4);
        assertEquals("明早停水两小时", row(lv, 1, R.id.message_content));
        assertEquals("老王", row(lv, 1, R.id.tv_message_fragment_name));
    }
}
