/*
 * Drives MyExpressageActicity and ExpressListAdapter against the inherited StubServer. It covers
 * the received and unreceived counts and lists, confirming a parcel through the popup, and how a
 * taken parcel's row differs from a waiting one. It also checks that an answer arriving after the
 * user switched tabs is ignored. lateAnswerAfterSwitch is shared with OrderTest, which runs the
 * same race on its own tabs.
 */
package com.dalberix.android.property.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;
import com.dalberix.android.property.adpter.ExpressListAdapter;
import com.dalberix.android.property.bean.ExpressList;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import stubserver.StubServer;

public class ExpressageTest extends ScreenTestBase {

    /**
     * Counts data rows through the wrapped adapter, which leaves out header and footer views. It
     * returns -1 while no adapter is set, so a wait for a count of 2 cannot pass before the first
     * load. The cast assumes the list has wrapped its adapter.
     */
    static int rows(ListView lv) {
        return lv.getAdapter() == null ? -1 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    static View row(ListView lv, int pos) {
        // Positions include header views, so with rows(lv) == 2 the tests read the data rows at
        // positions 1 and 2. A null convertView builds a fresh row whether or not it is on screen.
        return lv.getAdapter().getView(pos, null, lv);
    }

    /**
     * Taps first, lets its answer arrive without running it, then taps second while the stand-in
     * holds every answer back (it answers under its estate's lock) and runs the first answer alone.
     */
    static void lateAnswerAfterSwitch(StubServer server, View first, View second) throws Exception {
        // This click sends the request for the first state.
        first.performClick();
        long end = System.currentTimeMillis() + 15000;
        // Polls every 20 ms until no thread whose class name starts with net.tsz.afinal.FinalHttp
        // is alive, and fails after 15 seconds. At that point the answer is back, but its callback
        // sits on the main looper, which the test has not idled.
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().startsWith("net.tsz.afinal.FinalHttp"))) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Reflection reaches the server's private estate object so the test can hold its monitor.
        Field estate = StubServer.class.getDeclaredField("estate");
        estate.setAccessible(true);
        // While the monitor is held, the second request cannot be answered. Idling the looper
        // therefore runs only the first state's queued answer, and only after the second click has
        // already changed the selected state.
        synchronized (estate.get(server)) {
            second.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void lateAnswerForTheOtherStateIsDropped() throws Exception {
        logIn(TEL, PASS);
        MyExpressageActicity a = Robolectric.buildActivity(MyExpressageActicity.class).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_my_expressage_list)).getRefreshableView();
        // Lets the initial received-list load finish, so its rows are the baseline the late answer
        // must not replace.
        waitForAnswers();
        lateAnswerAfterSwitch(server, a.findViewById(R.id.ll_express_unReceive), a.findViewById(R.id.ll_express_received));
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());
        assertEquals("快递单号：ZT730055112", text(row(lv, 1), R.id.tv_express_code));
        waitForAnswers();
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
        assertEquals("快递单号：ZT730055112", text(row(lv, 1), R.id.tv_express_code));
    }

    @Test
    public void countsListsAndConfirmMovesParcelToReceived() {
        logIn(TEL, PASS);
        MyExpressageActicity a = Robolectric.buildActivity(MyExpressageActicity.class).setup().get();
        Calendar c = Calendar.getInstance();
        assertEquals("今天是" + c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", text(a, R.id.tv_express_year));
        assertEquals(c.get(Calendar.DAY_OF_MONTH) + "日", text(a, R.id.tv_express_day));
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_my_expressage_list)).getRefreshableView();
        // The first screen shows the received list with 2 rows, and both counters read 2.
        waitUntil(() -> rows(lv) == 2 && text(a, R.id.tv_express_received).equals("2") && text(a, R.id.tv_express_unReceive).equals("2"));
        assertEquals("快递单号：EMS99001122", text(row(lv, 2), R.id.tv_express_code));

        a.findViewById(R.id.ll_express_unReceive).performClick();
        waitUntil(() -> text(row(lv, 1), R.id.tv_express_code).equals("快递单号：SF100200301") && rows(lv) == 2);
        // Position 1 is the first data row below the header. The tap opens the confirm popup,
        // prefilled with the recipient and the logged-in phone.
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View pv = p.getContentView();
        assertEquals("王建国", text(pv, R.id.tv_name));
        assertEquals(TEL, text(pv, R.id.tv_phone));
        ((EditText) pv.findViewById(R.id.tv_phone)).setText("1380000");
        pv.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入手机号!", latestToast());
        assertTrue(p.isShowing());

        ((EditText) pv.findViewById(R.id.tv_phone)).setText(TEL);
        // After the server confirms, the counts move from 2 and 2 to 3 received and 1 unreceived.
        // The confirmed parcel becomes the first received row, signed with today's date.
        pv.findViewById(R.id.btn_submit).performClick();
        waitForToast("确认成功!");
        waitUntil(() -> rows(lv) == 3 && text(a, R.id.tv_express_received).equals("3"));
        assertEquals("1", text(a, R.id.tv_express_unReceive));
        View moved = row(lv, 1);
        assertEquals("快递单号：SF100200301", text(moved, R.id.tv_express_code));
        assertEquals("业主签收时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(moved, R.id.tv_express_sign_time));

        // Only the one parcel that was not confirmed is left on the unreceived tab.
        a.findViewById(R.id.ll_express_unReceive).performClick();
        waitUntil(() -> rows(lv) == 1);
        assertEquals("快递单号：YT880011200", text(row(lv, 1), R.id.tv_express_code));
    }

    @Test
    public void takenRowShowsSignTimeOthersConfirmAndDatesCutToTen() {
        // Uses the adapter alone, with no server. Dates longer than ten characters are cut to
        // yyyy-MM-dd, so "2016-03-01 11:00:00" shows as 2016-03-01.
        ExpressList taken = new ExpressList();
        taken.setIstake(1);
        taken.setTakename("李梅");
        taken.setStoragetime("2016-03-01 11:00:00");
        taken.setTaketime("2016-03-02 08:10:00");
        // istake is left at its default, so this row takes the waiting branch: it shows the
        // receiver query view and hides the sign time.
        ExpressList waiting = new ExpressList();
        waiting.setStoragetime("2016-03-09");
        ExpressListAdapter ad = new ExpressListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(taken, waiting), R.layout.item_express_list);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View t = ad.getView(0, null, parent);
        assertEquals("收件人：李梅", text(t, R.id.tv_my_expressage_name));
        assertEquals("物业接收时间：2016-03-01", text(t, R.id.tv_express_receive_time));
        assertEquals("业主签收时间：2016-03-02", text(t, R.id.tv_express_sign_time));
        assertEquals(View.VISIBLE, t.findViewById(R.id.tv_express_sign_time).getVisibility());
        assertEquals(View.GONE, t.findViewById(R.id.tv_quary_receiver).getVisibility());

        View w = ad.getView(1, null, parent);
        assertEquals("收件人：", text(w, R.id.tv_my_expressage_name));
        assertEquals("物业接收时间：", text(w, R.id.tv_express_receive_time));
        assertEquals(View.GONE, w.findViewById(R.id.tv_express_sign_time).getVisibility());
        assertEquals(View.VISIBLE, w.findViewById(R.id.tv_quary_receiver).getVisibility());
    }
}
