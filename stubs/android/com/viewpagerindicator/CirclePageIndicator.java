// Stand-in for ViewPagerIndicator's CirclePageIndicator (its apklib needs support-v4 members that
// can't be had): a dot per page of a ViewPager, the current one filled, following page changes.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius = 3 * getResources().getDisplayMetrics().density;
    private ViewPager mViewPager;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager view) {
        // A pager with no adapter is accepted here, unlike the library, which throws
        // IllegalStateException.
        if (mViewPager != view) view.addOnPageChangeListener(this);
        mViewPager = view;
        requestLayout();
        invalidate();
    }

    private int count() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (count() * 4 * mRadius) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * mRadius + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float step = 4 * mRadius;
        float x = (getWidth() - n * step) / 2 + step / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < n; i++) {
            // Colours are fixed here, where the library reads them from its attributes.
            mPaint.setColor(i == mViewPager.getCurrentItem() ? 0xFF3C9BE6 : 0xFFCCCCCC);
            canvas.drawCircle(x + i * step, y, mRadius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
