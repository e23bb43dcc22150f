/*
 * Tests the Around tab of MainActivity, where three top tabs and a ViewPager switch together
 * between offers, shops and neighbours. Each page is a pull-to-refresh list loaded from the
 * server's estate data. openAround logs in and selects that tab, and page finds the page currently
 * visible. rows renders each list row into "name extra" strings, and addShop appends a shop to the
 * server data so a refresh can pick it up.
 */
package com.dalberix.android.property.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;
import com.dalberix.android.property.activity.MainActivity;
import com.dalberix.android.property.chat.ChatActivity;
import com.dalberix.android.property.chat.Communication;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AroundTest extends ScreenTestBase {
    /**
     * Set by openAround; each test calls it before using main or vp.
     */
    private MainActivity main;
    private ViewPager vp;

    private void openAround() {
        // logIn returns the intent MainActivity is launched with.
        main = Robolectric.buildActivity(MainActivity.class, logIn(TEL, PASS)).setup().get();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        vp = main.findViewById(R.id.vp_surround_message_content);
    }

    private View page() {
        // Returns the first visible pager child; with none visible, the loop runs past the last
        // child and fails.
        for (int i = 0; ; i++) {
            if (vp.getChildAt(i).getVisibility() == View.VISIBLE) return vp.getChildAt(i);
        }
    }

    private static PullToRefreshListView ptr(View page) {
        return page.findViewById(R.id.lv_surround_fragment_item);
    }

    private static List<String> rows(View page, int id1, int id2) {
        ListView lv = ptr(page).getRefreshableView();
        ListAdapter a = lv.getAdapter();
        List<String> out = new ArrayList<>();
        // Skips header and footer views so only data rows count, and a null adapter yields an
        // empty list. The second text is appended after a space only when it is visible: a priced
        // row reads "川味小馆 25元起", while a hidden price leaves just the name.
        for (int i = lv.getHeaderViewsCount(); a != null && i < a.getCount() - lv.getFooterViewsCount(); i++) {
            View r = a.getView(i, null, lv);
            TextView t = r.findViewById(id2);
            out.add(((TextView) r.findViewById(id1)).getText() + (t.getVisibility() == View.VISIBLE ? " " + t.getText() : ""));
        }
        return out;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly; null
     * when none matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private void addShop(String kind, String type, String name) {
        JsonObject s = new JsonObject();
        // Every added shop gets id "20", area 1, an empty img and consume "8", which the offers
        // list shows as "8元起".
        for (String[] kv : new String[][]{{"id", "20"}, {"areaid", "1"}, {"kind", kind}, {"type", type}, {"shopname", name},
                {"address", "翠湖路1号"}, {"img", ""}, {"consume", "8"}}) s.addProperty(kv[0], kv[1]);
        server.getEstate().getAsJsonArray("shops").add(s);
    }

    private void assertTab(int selected) {
        int[] ids = {R.id.rl_surround_fragment_top_tab1, R.id.rl_surround_fragment_top_tab2, R.id.rl_surround_fragment_top_tab3};
        // Only the tab at the selected index is marked selected, and the pager must show that same
        // page.
        for (int i = 0; i < 3; i++) assertEquals(i == selected, main.findViewById(ids[i]).isSelected());
        assertEquals(selected, vp.getCurrentItem());
    }

    @Test
    public void tabsAndPagesMoveTogether() {
        openAround();
        assertTab(0);
        main.findViewById(R.id.rl_surround_fragment_top_tab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTab(2);
        // Waiting for the neighbours list confirms the third page loaded before swiping away.
        waitUntil(() -> rows(page(), R.id.tv_user_name, R.id.tv_user_remark).contains("梅子 (同层)"));
        // A drag from x 50 to x 300 is a rightward swipe, moving the pager back from page 2 to
        // page 1, and the tabs follow.
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            vp.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, a == MotionEvent.ACTION_DOWN ? 50 : 300, 100, 0));
        }
        assertTab(1);
    }

    @Test
    public void offersLoadFirstCategoryThenTappedOneAndRefreshKeepsIt() {
        openAround();
        View offers = page();
        // The offers page first loads its first category, two priced shops.
        waitUntil(() -> rows(offers, R.id.tv_shop_name, R.id.tv_shop_price).size() == 2);
        assertEquals(asList("川味小馆 25元起", "老街面馆 12元起"), rows(offers, R.id.tv_shop_name, R.id.tv_shop_price));
        // Tapping the "超市" category in the category strip reloads the list with only that
        // category's shops.
        find(offers.findViewById(R.id.rv_surround_fragment_item), "超市").performClick();
        waitUntil(() -> rows(offers, R.id.tv_shop_name, R.id.tv_shop_price).equals(asList("好邻居超市 5元起")));
        // A kind 1 shop of type 超市 added on the server appears after a pull refresh, showing that
        // the refresh keeps the tapped category.
        addShop("1", "超市", "惠民超市");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull(ptr(offers), 10, 800);
        waitUntil(() -> rows(offers, R.id.tv_shop_name, R.id.tv_shop_price).equals(asList("好邻居超市 5元起", "惠民超市 8元起")));
    }

    @Test
    public void aFailedCategoryRequestSaysSoAndClosesTheProgress() {
        server.getEstate().add("aroundTypes", new com.google.gson.JsonArray()); // the stand-in then answers with an error
        openAround();
        waitForAnswers();
        shadowOf(Looper.getMainLooper()).idle();
        // The failure shows a toast starting with "服务器错误", and the progress dialog must be
        // dismissed rather than left open.
        assertTrue("toast: " + latestToast(), String.valueOf(latestToast()).startsWith("服务器错误"));
        assertFalse(((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void shopsShowWithoutPricesAndRefresh() {
        openAround();
        main.findViewById(R.id.rl_surround_fragment_top_tab2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View shops = page();
        // The shops page hides the category strip and lists shops without prices, so each row
        // reduces to the name.
        assertEquals(View.GONE, shops.findViewById(R.id.rv_surround_fragment_item).getVisibility());
        waitUntil(() -> rows(shops, R.id.tv_shop_name, R.id.tv_shop_price).size() == 3);
        assertEquals(asList("康民大药房", "华联超市", "味道小厨"), rows(shops, R.id.tv_shop_name, R.id.tv_shop_price));
        // A kind 2 shop added on the server makes a fourth row after a pull refresh.
        addShop("2", "洗衣", "快洗店");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull(ptr(shops), 10, 800);
        waitUntil(() -> rows(shops, R.id.tv_shop_name, R.id.tv_shop_price).size() == 4);
    }

    @Test
    public void neighboursAreLabelledAndATapOpensTheirChat() {
        openAround();
        main.findViewById(R.id.rl_surround_fragment_top_tab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View neighbours = page();
        waitUntil(() -> rows(neighbours, R.id.tv_user_name, R.id.tv_user_remark).size() == 5);
        // Each neighbour's remark says how close they live, from the same floor to the same
        // estate.
        assertEquals(asList("梅子 (同层)", "小张 (同单元)", "强哥 (同栋楼)", "阳光 (同小区)", "陈静 (同小区)"),
                rows(neighbours, R.id.tv_user_name, R.id.tv_user_remark));
        ListView lv = ptr(neighbours).getRefreshableView();
        // Header views come first in the list, so header count + 2 is the third neighbour, 强哥.
        lv.performItemClick(null, lv.getHeaderViewsCount() + 2, 0);
        Intent chat = nextStarted(main);
        // The chat opens with a Communication holding that neighbour's phone and name, and with
        // type 1.
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        Communication c = chat.getParcelableExtra("username");
        assertEquals("13800000004", c.getUsercode());
        assertEquals("强哥", c.getUsername());
        assertEquals(1, chat.getIntExtra("type", 0));
    }
}
