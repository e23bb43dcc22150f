/*
 * Pages are shown one at a time and switch at once, so onPageScrolled and onPageScrollStateChanged
 * are never called, and pages beyond the neighbours are never destroyed, unlike the real pager,
 * which scrolls between pages, reports scroll state and destroys pages past its offscreen limit.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Android support library v4 (not served): shows the adapter's current page (the
 * pages next to it are made too and kept hidden); a horizontal swipe moves one page. Like the real
 * pager it refuses an adapter count that changed without notifyDataSetChanged.
 */
public class ViewPager extends FrameLayout {
    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mExpectedCount;
    private final SparseArray<Object> mItems = new SparseArray<Object>();
    private OnPageChangeListener mListener;
    private final List<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mDragging;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            for (int i = 0; i < mItems.size(); i++) {
                mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
            }
            mItems.clear();
        }
        mAdapter = adapter;
        // A null adapter throws here, unlike the real pager, which accepts null to clear its
        // pages.
        adapter.mViewPager = this;
        mExpectedCount = adapter.getCount();
        mCurItem = 0;
        populate();
    }

    void dataSetChanged() {
        mExpectedCount = mAdapter.getCount();
        populate();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        // With no adapter this throws, where the real pager returns without changing anything.
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem) {
            return;
        }
        mCurItem = item;
        populate();
        if (mListener != null) {
            mListener.onPageSelected(item);
        }
        for (OnPageChangeListener l : mListeners) {
            l.onPageSelected(item);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    private void populate() {
        int count = mAdapter.getCount();
        if (count != mExpectedCount) {
            // as the real pager does when its adapter's count changed without notifyDataSetChanged
            throw new IllegalStateException("The application's PagerAdapter changed the adapter's contents without"
                    + " calling PagerAdapter#notifyDataSetChanged! Expected adapter item count: " + mExpectedCount + ", found: " + count);
        }
        for (int i = Math.max(0, mCurItem - 1); i <= mCurItem + 1 && i < count; i++) {
            if (mItems.indexOfKey(i) < 0) {
                mItems.put(i, mAdapter.instantiateItem(this, i));
            }
        }
        showCurrent();
    }

    private void showCurrent() {
        Object current = mItems.get(mCurItem);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(current != null && mAdapter.isViewFromObject(child, current) ? VISIBLE : GONE);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // fragment pages arrive here later, when their transaction runs
        showCurrent();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                mDragging = dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                if (mAdapter != null && Math.abs(dx) > mTouchSlop) {
                    setCurrentItem(mCurItem + (dx < 0 ? 1 : -1));
                }
                break;
        }
        return true;
    }
}
