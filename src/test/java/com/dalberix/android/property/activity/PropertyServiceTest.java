/*
 * Robolectric tests for the property-service screen, whose four tabs and ViewPager must agree on
 * one selected page whichever side changes it. shownPage finds the single visible pager child, and
 * assertTab compares the pager index with each tab's selected flag. The second test expands a
 * visitor group and then pulls to refresh while holding the main queue's lock.
 */
package com.dalberix.android.property.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;
import com.dalberix.android.property.fragment.PropertyServiceVisitorFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PropertyServiceTest extends ScreenTestBase {

    private static final int[] TABS = {R.id.tv_property_service_tab1, R.id.tv_property_service_tab2,
            R.id.tv_property_service_tab3, R.id.tv_property_service_tab4};

    /**
     * Fails if two children are visible; returns null when none is, which the waits below treat as
     * not ready yet.
     */
    private static View shownPage(ViewPager vp) {
        View shown = null;
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (vp.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertEquals(null, shown);
                shown = vp.getChildAt(i);
            }
        }
        return shown;
    }

    /**
     * Only four tabs are checked, so page must be 0 to 3.
     */
    private static void assertTab(PropertyServiceActivity a, ViewPager vp, int page) {
        assertEquals(page, vp.getCurrentItem());
        for (int i = 0; i < 4; i++) {
            assertEquals(i == page, a.findViewById(TABS[i]).isSelected());
        }
    }

    @Test
    public void tabsAndPagesStayInStepBothWays() {
        PropertyServiceActivity a = Robolectric.buildActivity(PropertyServiceActivity.class).setup().get();
        ViewPager vp = a.findViewById(R.id.vp_property_service_content);
        assertTab(a, vp, 0);
        a.findViewById(TABS[2]).performClick();
        // The page content arrives asynchronously after the tab click, so the test polls before
        // asserting.
        waitUntil(() -> shownPage(vp) instanceof TextView);
        assertTab(a, vp, 2);
        assertEquals("绿化保洁", ((TextView) shownPage(vp)).getText().toString());

        // The reverse direction: setting the pager item directly must select tab 1 without any
        // click.
        vp.setCurrentItem(1);
        assertTab(a, vp, 1);
        waitUntil(() -> shownPage(vp) != null && shownPage(vp).findViewById(R.id.lv_property_service_visitor) != null);
        ListView cards = ((PullToRefreshBase<ListView>) shownPage(vp).findViewById(R.id.lv_property_service_visitor)).getRefreshableView();
        // Waits for at least three laid-out rows so that child 1, whose date is checked, exists.
        waitUntil(() -> cards.getAdapter() != null && cards.getChildCount() > 2);
        TextView time = (TextView) cards.getChildAt(1).findViewById(R.id.tv_property_service_time);
        assertEquals("2011-12-3", time.getText().toString());

        a.findViewById(TABS[3]).performClick();
        waitUntil(() -> shownPage(vp) instanceof TextView && ((TextView) shownPage(vp)).getText().length() > 0);
        assertTab(a, vp, 3);
        // A second click on the already-selected tab must leave page 3 selected rather than toggle
        // it off.
        a.findViewById(TABS[3]).performClick();
        assertTab(a, vp, 3);
    }

    @Test
    public void visitorGroupExpandsToSevenNamesAndPullAddsEightGroups() {
        PropertyServiceActivity a = Robolectric.buildActivity(PropertyServiceActivity.class).setup().get();
        PullToRefreshBase<ExpandableListView> ptr = a.findViewById(R.id.ex_property_service_visitor);
        ExpandableListView list = ptr.getRefreshableView();
        waitUntil(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 0);
        // The first load yields 8 groups.
        assertEquals(8, list.getExpandableListAdapter().getGroupCount());

        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil(() -> list.getChildCount() > 2);
        assertTrue(list.isGroupExpanded(0));
        // Expanding group 0 adds its 7 child rows to the 8 group rows, giving 15; children 1 to 7
        // hold names with suffixes 0 to 6.
        assertEquals(8 + 7, list.getCount());
        for (int j = 1; j < list.getChildCount() && j < 8; j++) {
            TextView name = (TextView) list.getChildAt(j).findViewById(R.id.tv_property_service_name);
            assertEquals("张三" + (j - 1), name.getText().toString());
        }

        // Holding the main queue keeps the refresh's worker from handing over its groups: until
        // the main thread takes them, the list's adapter must still count 8.
        synchronized (Looper.getMainLooper().getQueue()) {
            // pull is the base-class gesture helper; with the queue locked the refresh starts but
            // cannot finish.
            pull(ptr, 10, 500);
            assertTrue(ptr.isRefreshing());
            // Waits for a thread whose class name starts with the fragment's class name to be
            // BLOCKED on the lock, so the unchanged count is checked at the right moment.
            waitUntil(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getState() == Thread.State.BLOCKED
                    && t.getClass().getName().startsWith(PropertyServiceVisitorFragment.class.getName())));
            assertEquals(8, list.getExpandableListAdapter().getGroupCount());
        }
        waitUntil(() -> !ptr.isRefreshing());
        // Once the lock is released the new groups are added after the first 8 rather than
        // replacing them: 8 + 8 = 16.
        assertEquals(16, list.getExpandableListAdapter().getGroupCount());
    }
}
