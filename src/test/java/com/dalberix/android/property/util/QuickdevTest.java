/*
 * Exercises pieces of the quickdev library and two countdown managers under Robolectric. Pages is
 * a DevBaseListActivity that records each page number it is asked to load and appends one row per
 * page, clearing the list on page 0, so the paging test can check the order of loads. The other
 * tests check tab selection in SetTabState, that each countdown manager hands out one timer until
 * it finishes, the shake and scale animators, dp conversion and the strike-through flag, and that
 * CornerMarkView and PhotoViewViewPager draw.
 */
package com.dalberix.android.property.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberix.android.property.ScreenTestBase;
import com.dalberix.android.property.activity.PropertyServiceTest;
import com.ly.quickdev.library.activity.DevBaseListActivity;
import com.ly.quickdev.library.utils.AnimatorUtils;
import com.ly.quickdev.library.utils.ViewUtils;
import com.ly.quickdev.library.view.CornerMarkView;
import com.ly.quickdev.library.view.PhotoViewViewPager;
import com.ly.quickdev.library.view.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

public class QuickdevTest extends ScreenTestBase {

    public static class Pages extends DevBaseListActivity<String> {
        /**
         * Page numbers in the order loadData was asked for them.
         */
        final List<Integer> asked = new ArrayList<>();
        String clicked;

        @Override
        public void loadData() {
            asked.add(pageNo);
            if (mList == null) mList = new ArrayList<>();
            // Page 0, asked for first and again after the pull from the top, replaces the list,
            // while any other page appends to it.
            if (pageNo == 0) mList.clear();
            mList.add("第" + pageNo + "页");
            setListAdapter();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(this);
            tv.setText(mList.get(position));
            return tv;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clicked = getItem(position);
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void listActivityPagesFromZeroAndOneMorePerPullUp() {
        Pages a = Robolectric.buildActivity(Pages.class).setup().get();
        ListView lv = a.mListView.getRefreshableView();
        assertEquals(List.of(0), a.asked);
        assertTrue(a.mListView.isShown());
        // After the first load the list is shown and the loading view is hidden.
        assertFalse(a.mLoadingView.isShown());
        for (int page = 1; page <= 2; page++) {
            int h = a.mListView.getHeight();
            // An upward pull from near the bottom (h - 10 to h - 500) asks for the next page; each
            // page adds one row, so after pages 1 and 2 the list holds 2 and then 3 rows.
            pull(a.mListView, h - 10, h - 500);
            waitUntil(() -> !a.mListView.isRefreshing());
            assertEquals(page + 1, a.mList.size());
        }
        // A downward pull from the top reloads page 0, so asked becomes 0, 1, 2, 0 and the list
        // falls back to the single first row.
        pull(a.mListView, 10, 500);
        waitUntil(() -> !a.mListView.isRefreshing());
        assertEquals(List.of(0, 1, 2, 0), a.asked);
        assertEquals(List.of("第0页"), a.mList);
        // The first row sits after the header views, so clicking at position getHeaderViewsCount()
        // must still yield row 0's text; this checks that getItem allows for the headers.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        assertEquals("第0页", a.clicked);
    }

    @Test
    public void setTabStateMovesSelectionOnlyFromASelectedTab() {
        TextView[] tabs = {new TextView(app()), new TextView(app()), new TextView(app())};
        List<View> clicks = new ArrayList<>();
        // The anonymous subclass only records clicks, so the test can see which tab SetTabState
        // passed on.
        SetTabState s = new SetTabState(tabs) {
            @Override
            public void setOnClick(View v) {
                clicks.add(v);
            }
        };
        tabs[1].performClick();
        assertEquals(List.of(tabs[1]), clicks);
        // setState(1) with no tab selected leaves tab 1 unselected; once tab 0 is selected,
        // setState(2) moves the selection from tab 0 to tab 2.
        s.setState(1, null);
        assertFalse(tabs[1].isSelected());
        tabs[0].setSelected(true);
        s.setState(2, null);
        assertFalse(tabs[0].isSelected());
        assertTrue(tabs[2].isSelected());
    }

    /**
     * Takes a manager through one full countdown. A second get after 1 ms must return the same
     * running timer. After one more second the time left lies strictly between 0 and 60000, with
     * at least one tick. After 60 s more it is 0, the last tick is the finish marker -1, and the
     * next get gives a new timer. The last 61 s wait runs that new timer out as well.
     */
    private static void countsDownOnceAtATime(Supplier<CountDownTimer> get, LongSupplier left, List<Long> ticks) {
        CountDownTimer t = get.get();
        idleFor(1);
        assertSame(t, get.get());
        idleFor(1000);
        assertTrue(left.getAsLong() > 0 && left.getAsLong() < 60000 && ticks.size() >= 1);
        idleFor(60000);
        assertEquals(0, left.getAsLong());
        assertEquals(Long.valueOf(-1), ticks.get(ticks.size() - 1));
        assertNotSame(t, get.get());
        idleFor(61000);
    }

    @Test
    public void countdownManagersRunOneTimerUntilItFinishes() {
        List<Long> ticks = new ArrayList<>();
        countsDownOnceAtATime(() -> {
            MyTimeCountManager m = MyTimeCountManager.getInstance();
            m.setOnTimeCountDownLister(new MyTimeCountManager.OnTimeCountDownLister() {
                public void downIng(long ms) { ticks.add(ms); }
                public void finish() { ticks.add(-1L); }
            });
            return m;
        }, () -> MyTimeCountManager.millisUntilFinished, ticks);
        countsDownOnceAtATime(() -> {
            MyTimeCountManager2 m = MyTimeCountManager2.getInstance();
            m.setOnTimeCountDownLister(new MyTimeCountManager2.OnTimeCountDownLister() {
                public void downIng(long ms) { ticks.add(ms); }
                public void finish() { ticks.add(-1L); }
            });
            return m;
        }, () -> MyTimeCountManager2.millisUntilFinished, ticks);
    }

    @Test
    public void animatorsShakeAndScaleBackToRest() {
        View v = new View(app());
        // The loop samples translationX every 10 ms for 300 ms and keeps the largest offset seen.
        AnimatorUtils.shakeView(v, 100, 2, 400);
        float moved = 0;
        for (int i = 0; i < 30; i++) {
            idleFor(10);
            moved = Math.max(moved, Math.abs(v.getTranslationX()));
        }
        assertTrue(moved > 0);
        idleFor(500);
        assertEquals(0f, v.getTranslationX(), 0.01f);

        AnimatorUtils.scaleAnim(v);
        idleFor(10);
        // scaleAnim first shrinks the view below 1; over the next 600 ms both axes must stay equal
        // and peak above 1.4, and 500 ms later the scale is back at 1.
        assertTrue(v.getScaleX() < 1);
        float peak = 0;
        for (int i = 0; i < 60; i++) {
            idleFor(10);
            assertEquals(v.getScaleX(), v.getScaleY(), 0.001f);
            peak = Math.max(peak, v.getScaleX());
        }
        assertTrue(peak > 1.4f);
        idleFor(500);
        assertEquals(1f, v.getScaleX(), 0.01f);
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dpToPxTruncatesAndStrikeThroughIsSet() {
        // hdpi density is 1.5, so 3 dp gives 4.5 and 10 dp gives 15; getting 4 rather than 5 shows
        // the fraction is cut off, not rounded.
        assertEquals(4, Util.dpToPx(app().getResources(), 3));
        assertEquals(15, Util.dpToPx(app().getResources(), 10));
        TextView tv = new TextView(app());
        // Anti-alias is set first so the assert can show that addDeleteLine keeps flags already
        // set while it adds strike-through.
        tv.setPaintFlags(tv.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
        ViewUtils.addDeleteLine(tv);
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG,
                tv.getPaintFlags() & (Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG));
    }

    /**
     * Measures and lays the view out at exactly 100 by 60 pixels and renders it into a new ARGB
     * bitmap of that size, so it can be drawn without being attached to a window.
     */
    private static Bitmap draw(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 100, 60);
        Bitmap b = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cornerMarkAndPhotoPagerInflateAndDraw() {
        CornerMarkView mark = new CornerMarkView(app(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "99").addAttribute(android.R.attr.textColor, "#ff0000").build());
        Bitmap b = draw(mark);
        boolean red = false;
        // Scans until any pixel has a red channel above 200, which shows that the red text colour
        // from the attribute set was drawn.
        for (int x = 0; x < 100 && !red; x++) for (int y = 0; y < 60 && !red; y++) red = Color.red(b.getPixel(x, y)) > 200;
        assertTrue(red);

        PhotoViewViewPager pager = new PhotoViewViewPager(app(), Robolectric.buildAttributeSet().build());
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 2; }
            public Object instantiateItem(ViewGroup c, int i) {
                View page = new View(c.getContext());
                page.setBackgroundColor(i == 0 ? Color.GREEN : Color.BLUE);
                c.addView(page);
                return page;
            }
            public void destroyItem(ViewGroup c, int i, Object o) { c.removeView((View) o); }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
        });
        // The centre pixel shows page 0's green, and after setCurrentItem(1) page 1's blue, so the
        // pager lays out and draws its current page.
        assertEquals(Color.GREEN, draw(pager).getPixel(50, 30));
        pager.setCurrentItem(1);
        assertEquals(Color.BLUE, draw(pager).getPixel(50, 30));
    }
}
