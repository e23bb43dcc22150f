package com.dalberix.android.property.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.quickdev.library.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Smoke tests for screens that mostly show fixed or server-loaded lists: the map, the web view,
 * the query and contact lists, household services with their pull-to-refresh lists, chat, the
 * payment query tabs, and screens checked only for their titles. Unlike NoticeTest, the helpers
 * here read rows that are actually on screen, so each test first waits for the list to lay out
 * children.
 */
public class OtherScreensTest extends ScreenTestBase {

    private static <A extends Activity> A open(Class<A> c) {
        // Builds with a default intent and runs the full setup lifecycle.
        return Robolectric.buildActivity(c).setup().get();
    }

    private static int rows(ListView lv) {
        // Counts data rows by taking header and footer views off the total. It returns 0 while no
        // adapter is set, so waits for a positive count keep polling.
        return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static View row(ListView lv, int i) {
        // Turns data row i into a child index on screen by adding the headers and subtracting the
        // first visible position. It returns null when the row is scrolled out of view.
        return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
    }

    private static void pullGrows(PullToRefreshListView p, int before, int after) {
        ListView lv = p.getRefreshableView();
        // More than one laid-out child is needed before a pull can be made on the list. pull comes
        // from ScreenTestBase.
        waitUntil(() -> rows(lv) == before && lv.getChildCount() > 1);
        pull(p, 10, 500);
        assertTrue(p.isRefreshing());
        waitUntil(() -> !p.isRefreshing());
        // Each pull appends a page the same size as the first: 10 becomes 20 for pipelines and 9
        // becomes 18 for visitors.
        assertEquals(after, rows(lv));
    }

    @Test
    public void mapScreenShowsTitleAndMap() {
        MapActivity a = open(MapActivity.class);
        assertEquals("我的位置", text(a.getWindow().getDecorView(), R.id.tv_title_name));
        MapView map = a.findViewById(R.id.map_view);
        // A height above zero shows the map was laid out, not just added.
        assertTrue(map.isShown() && map.getHeight() > 0);
    }

    @Test
    public void webViewLoadsUrlExtraUnderTitleExtra() {
        String url = "http://api.estate-service.example:8887/html/jianjie.html";
        Intent i = new Intent().putExtra("url", url).putExtra("title", "项目介绍");
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
        assertEquals("项目介绍", text(a.getWindow().getDecorView(), com.ly.quickdev.library.R.id.title));
        WebView web = a.findViewById(com.ly.quickdev.library.R.id.webview);
        // Robolectric's WebView shadow records the URL instead of fetching it, so the host never
        // has to answer.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        a.findViewById(com.ly.quickdev.library.R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void queryAndContactListsShowRowsAndContactRowSlidesOpenAndShut() {
        ConvenienceQueryActivity q = open(ConvenienceQueryActivity.class);
        ListView ql = q.findViewById(R.id.lv_convenience_query);
        waitUntil(() -> ql.getChildCount() > 0);
        // Six query rows, and each row shows its own phone and address.
        assertEquals(6, rows(ql));
        assertEquals("0371-9999999", text(ql.getChildAt(0), R.id.tv_query_telephone));
        assertEquals("滨河路星光广场", text(ql.getChildAt(0), R.id.tv_query_addr));

        ContactPropertyActivity c = open(ContactPropertyActivity.class);
        ListView cl = c.findViewById(R.id.lv_contact_property);
        waitUntil(() -> cl.getChildCount() > 0);
        assertEquals(9, rows(cl));
        assertEquals("wangshifu", text(cl.getChildAt(0), R.id.tv_contact_property_post));
        View hidden = cl.getChildAt(0).findViewById(R.id.ll_contact_property_messageandphone);
        // Each contact row's message and phone panel starts hidden.
        assertFalse(hidden.isShown());
        // Tapping the item toggles only that row's panel. Row 1 stays shut, and a second tap on
        // row 0 hides it again.
        cl.getChildAt(0).findViewById(R.id.rl_contact_property_item).performClick();
        assertTrue(hidden.isShown());
        assertFalse(cl.getChildAt(1).findViewById(R.id.ll_contact_property_messageandphone).isShown());
        cl.getChildAt(0).findViewById(R.id.rl_contact_property_item).performClick();
        assertFalse(hidden.isShown());
    }

    @Test
    public void householdGridOpensPipelineWhosePullAddsTenAndVisitorPullAddsNine() {
        HouseholdServiceActivity h = open(HouseholdServiceActivity.class);
        ListView hl = h.findViewById(R.id.lv_household_service);
        // Eight service rows, and the grid shows eight cells whose first opens
        // PipelineMaintenanceActivity.
        waitUntil(() -> rows(hl) == 8 && hl.getChildCount() > 1);
        assertEquals("刘建华0", text(row(hl, 0), R.id.tv_household_item_name));
        GridView gv = h.findViewById(R.id.gv_household);
        assertEquals(8, gv.getChildCount());
        assertEquals("管道疏通", text(gv.getChildAt(0), R.id.tv_service_gvitem));
        gv.performItemClick(gv.getChildAt(0), 0, 0);
        Intent next = nextStarted(h);
        assertEquals(PipelineMaintenanceActivity.class.getName(), next.getComponent().getClassName());

        PipelineMaintenanceActivity p = Robolectric.buildActivity(PipelineMaintenanceActivity.class, next).setup().get();
        PullToRefreshListView pl = p.findViewById(R.id.pull_pipeline_maintenance_list);
        pullGrows(pl, 10, 20);
        assertEquals("张师傅0", text(row(pl.getRefreshableView(), 0), R.id.tv_household_item_name));

        VisitorNoticeActicity v = open(VisitorNoticeActicity.class);
        PullToRefreshListView vl = v.findViewById(R.id.pull_visitor_notice_list);
        pullGrows(vl, 9, 18);
        assertEquals("李小名", text(row(vl.getRefreshableView(), 0), R.id.tv_visitor_notice_name));
    }

    @Test
    public void chatingSendAppendsSentBubble() {
        ChatingActivity a = open(ChatingActivity.class);
        ListView lv = a.findViewById(R.id.lv_chating);
        waitUntil(() -> lv.getChildCount() > 0);
        // Nine preloaded messages take indices 0 to 8, so a sent one becomes row 9. The wait for
        // the last visible position to reach 9 makes sure that row is on screen.
        assertEquals(9, rows(lv));
        type(a, R.id.et_chating_content, "你好");
        a.findViewById(R.id.tv_chating_send).performClick();
        waitUntil(() -> lv.getLastVisiblePosition() == 9);
        View bubble = row(lv, 9);
        assertEquals("你好", text(bubble, R.id.tv_chating_text));
        // Masking with RELATIVE_HORIZONTAL_GRAVITY_MASK drops the vertical bits. The sent bubble
        // sits at END, while the earlier row 7 sits at START.
        assertEquals(Gravity.END, ((LinearLayout) bubble).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.START, ((LinearLayout) row(lv, 7)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        // The input box is cleared after sending.
        assertEquals("", text(a.getWindow().getDecorView(), R.id.et_chating_content));
    }

    @Test
    public void payQueryTabsSetUsageTextsAndTabFourSwapsViews() {
        PayQueryActivity a = open(PayQueryActivity.class);
        int[] tabs = {R.id.tv_pay_query_tab1, R.id.tv_pay_query_tab2, R.id.tv_pay_query_tab3, R.id.tv_pay_query_tab4};
        // Labels and amounts for the first three tabs, matched exactly, including the double
        // spaces.
        String[][] shown = {{"本月用水量", "23  m³"}, {"本月用电量", "23 千瓦时"}, {"本月用燃气量", "23  m³"}};
        View usage = a.findViewById(R.id.ll_pay_query_pre), other = a.findViewById(R.id.sv_on_pay);
        // The order 1, 2, 3, 0 visits every tab and ends on the first, so the first tab's texts
        // are checked after coming back from the fourth.
        for (int t : new int[]{1, 2, 3, 0}) {
            a.findViewById(tabs[t]).performClick();
            for (int i = 0; i < 4; i++) {
                // Exactly the clicked tab is selected.
                assertEquals(i == t, a.findViewById(tabs[i]).isSelected());
            }
            // Only the fourth tab swaps the usage panel and button for the other scroll view.
            assertEquals(t == 3, other.isShown());
            assertEquals(t != 3, usage.isShown() && a.findViewById(R.id.bt_pay_query).isShown());
            if (t < 3) {
                assertEquals(shown[t][0], text(a.getWindow().getDecorView(), R.id.tv_pay_query_itmename));
                assertEquals(shown[t][1], text(a.getWindow().getDecorView(), R.id.tv_pay_query_itmesum));
            }
        }
    }

    @Test
    public void layoutOnlyScreensOpenWithTheirTitles() {
        Class<?>[] screens = {PaymentHistoryActivity.class, PrePayActivity.class, PropertyStopCarActivity.class};
        String[] titles = {"缴费历史", "预缴费用", "物业停车"};
        for (int i = 0; i < screens.length; i++) {
            // The unchecked cast only serves open's signature, and the screens are used as plain
            // activities.
            Activity a = open((Class<Activity>) screens[i]);
            TextView title = a.findViewById(R.id.tv_title_name);
            assertEquals(titles[i], title.getText().toString());
            assertTrue(title.isShown());
        }
        // ShowMessageActivity is checked only to still be open after setup.
        assertFalse(open(ShowMessageActivity.class).isFinishing());
    }
}
