/*
 * Drives the home screen of MainActivity under Robolectric after a login, checking the list
 * header's banner and menu pagers and the notice groups in the expandable list against data the
 * test server returns. openHome starts the activity, waits for every request to be answered and
 * drains the main looper before building the header. page then picks the visible grid of the menu
 * pager. The first test walks the banner's timed rolling, each notice group and its more link, a
 * notice's detail screen and each menu entry's target. The second puts different menu titles on
 * the server to check how many grid pages are built and that entries on later pages show a
 * not-yet-open dialog.
 */
package com.dalberix.android.property.fragment;

import static com.dalberix.android.property.activity.MainActivityTest.shown;
import static com.dalberix.android.property.activity.NoticeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;
import com.dalberix.android.property.activity.*;
import com.ly.quickdev.library.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

public class HomeFragmentTest extends ScreenTestBase {
    /**
     * Set by openHome and read by the tests afterwards to find views and the intents the activity
     * starts.
     */
    private MainActivity main;

    /** Returns the home list's header once every request is answered. */
    private View openHome(Intent login) {
        main = start(MainActivity.class, login);
        waitForAnswers();
        // Drains tasks still queued on the main looper after the answers arrive, before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView elv = main.findViewById(R.id.elv_home);
        return elv.getAdapter().getView(0, null, elv);
    }

    private static GridView page(ViewPager grids) {
        // The loop has no bound: it stops at the first visible child, and past the last child
        // getChildAt returns null and the call throws, so the pager must hold a visible page.
        for (int i = 0; ; i++) if (grids.getChildAt(i).getVisibility() == View.VISIBLE) return (GridView) grids.getChildAt(i);
    }

    @Test
    public void bannerRollsMenuRoutesAndNoticeGroupsShow() {
        View head = openHome(logIn(TEL, PASS));
        ViewPager banner = head.findViewById(R.id.vp_head_adv_home);
        assertEquals(3, banner.getAdapter().getCount());
        for (int i = 1; i < 4; i++) {
            // The first wait is 3000 ms and each later one 7000 ms, so the current item goes 1, 2
            // and then 0 (i % 3 for i = 1, 2, 3), which shows the roll wraps after the last of
            // three pages.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 1 ? 3000 : 7000));
            assertEquals(i % 3, banner.getCurrentItem());
        }
        ExpandableListView elv = main.findViewById(R.id.elv_home);
        ExpandableListAdapter groups = elv.getExpandableListAdapter();
        StringBuilder shownText = new StringBuilder();
        for (int g = 0; g < groups.getGroupCount(); g++) {
            // Group and child views are built through the adapter with a null convertView rather
            // than read from the laid-out list, so the groups need not be expanded.
            View group = groups.getGroupView(g, true, null, elv);
            shownText.append(((TextView) group.findViewById(R.id.tv_home_frament_group_name)).getText()).append(':');
            for (int c = 0; c < groups.getChildrenCount(g); c++)
                shownText.append(((TextView) groups.getChildView(g, c, false, null, elv).findViewById(R.id.message_title)).getText()).append('|');
            group.findViewById(R.id.tv_home_frament_group_more).performClick();
            // Group 0's more link must carry type 1 and group 1's type 0 (1 - g), so the groups
            // map to the types in reverse order.
            assertEquals(1 - g, awaitStarted(main, CommunityNoticeActivity.class).getIntExtra("type", -1));
        }
        // Each group name ends in ':' and each child title in '|', so the string fixes both the
        // order of the groups and the order of the notices within them.
        assertEquals("紧急通知:停水通知|电梯维修|普通公告:物业费缴纳通知|春季绿化|", shownText.toString());
        groups.getChildView(0, 1, true, null, elv).performClick();
        // The intent the click started is used to start NoticeDetail itself, so its title and
        // button text can be read.
        NoticeDetail d = start(NoticeDetail.class, awaitStarted(main, NoticeDetail.class));
        assertEquals("电梯维修 我的建议", text(d, R.id.tv_notice_title) + " " + text(d, R.id.btn_notice));
        main.findViewById(R.id.tv_addr).performClick();
        awaitStarted(main, MapActivity.class);

        ViewPager grids = head.findViewById(R.id.vp_head_choice_home);
        assertEquals(1, grids.getAdapter().getCount());
        GridView menu = page(grids);
        // Cleared so that the assertNull below sees only dialogs raised by the clicks in the loop.
        ShadowAlertDialog.reset();
        // Indexed by grid position; null marks positions 3 and 5, which switch tabs instead of
        // starting a screen and are clicked after the loop.
        Class<?>[] screens = {WebViewActivity.class, CommunityNoticeActivity.class, OnLineRepairsActivity.class, null,
                WebViewActivity.class, null, SuggestionListActivity.class, MapActivity.class};
        String h = " http://api.estate-service.example:8887/html/", n = "null null";
        // Each expected value is the title extra (userId for position 6) and the url extra joined
        // by a space; "null null" means the screen was started with neither.
        String[] extras = {"项目介绍" + h + "jianjie.html", n, n, null, "联系物业" + h + "lianxiwomen.html", null, "1 null", n};
        for (int p = 0; p < 8; p++) {
            if (screens[p] == null) continue;
            menu.performItemClick(null, p, p);
            Intent i = awaitStarted(main, screens[p]);
            assertEquals(extras[p], i.getStringExtra(p == 6 ? "userId" : "title") + " " + i.getStringExtra("url"));
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Positions 3 and 5 switch tabs inside MainActivity: each wait holds until the new tab's
        // label is shown and the previous tab's label is gone.
        menu.performItemClick(null, 3, 3);
        waitUntil(() -> shown(main, "周边") && !shown(main, "首页"));
        menu.performItemClick(null, 5, 5);
        waitUntil(() -> shown(main, "物业服务") && !shown(main, "周边"));
    }

    @Test
    public void menuPageCountFollowsTheTitlesAndLaterPagesAreNotOpenYet() {
        Intent login = logIn(TEL, PASS);
        // Joins the three title arrays and a final "更多" entry into one list, so that a prefix of
        // any length can be put on the server.
        String[] all = (String.join(",", HomeFragment.ITEM_NAME_1) + "," + String.join(",", HomeFragment.ITEM_NAME_2) + ","
                + String.join(",", HomeFragment.ITEM_NAME_3) + ",更多").split(",");
        ViewPager grids = null;
        // Each pair is {titles on the server, pages expected}: 9 titles give 2 pages and 17 give
        // 3, while 25 give 1 and 24 give 3.
        for (int[] k : new int[][]{{9, 2}, {17, 3}, {25, 1}, {24, 3}}) {
            server.getEstate().addProperty("menu", String.join(",", Arrays.copyOf(all, k[0])));
            grids = openHome(login).findViewById(R.id.vp_head_choice_home);
            assertEquals("titles " + k[0], k[1], grids.getAdapter().getCount());
        }
        // grids is left from the last pair (24 titles, 3 pages), so pages 1 and 2 exist, and the
        // first entry on each must show the not-yet-open dialog.
        for (int p = 1; p < 3; p++) {
            grids.setCurrentItem(p);
            page(grids).performItemClick(null, 0, 0);
            assertEquals("此功能尚未开放，敬请期待", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // Reset so that the next page's check cannot pass on the previous page's dialog.
            ShadowAlertDialog.reset();
        }
        server.getEstate().add("menu", new com.google.gson.JsonArray()); // the stand-in then answers the menu with an error
        grids = openHome(login).findViewById(R.id.vp_head_choice_home);
        // With the menu request failing, the third entry of the visible page also shows the
        // not-yet-open dialog.
        page(grids).performItemClick(null, 2, 2);
        assertEquals("此功能尚未开放，敬请期待", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
