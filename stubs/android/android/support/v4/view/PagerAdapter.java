package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the Android support library v4 (not served): supplies the pages of a ViewPager. */
public abstract class PagerAdapter {
    ViewPager mViewPager;

    /** Tells the pager that getCount or the pages changed, as the pager needs before it shows them. */
    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            mViewPager.dataSetChanged();
        }
    }

    public abstract int getCount();

    /**
     * Abstract here; the real class throws unless overridden.
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);
}
