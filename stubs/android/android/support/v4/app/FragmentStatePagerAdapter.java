package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the Android support library v4 (not served): adds the adapter's fragments into the ViewPager as its pages. */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final android.app.FragmentManager mManager;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        this(fm.mManager);
    }

    public FragmentStatePagerAdapter(android.app.FragmentManager fm) {
        mManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        // a fragment still added from an earlier view of the same host gets its view back by itself
        if (!fragment.isAdded()) {
            mManager.beginTransaction().add(container.getId(), fragment).commit();
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Unlike the support library, the removed page's state is not saved.
        mManager.beginTransaction().remove((Fragment) object).commit();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
