/*
 * Swaps one fragment per tab into the container: a click on a tab's indicator detaches the current
 * fragment and attaches the chosen one, creating and adding it the first time.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Android support library v4 (not served): a tab host whose tabs each show a
 * fragment in the container; the indicators go into its TabWidget android:id/tabs. Not built on
 * android.widget.TabHost, whose tab specs Robolectric replaces with its own.
 */
public class FragmentTabHost extends FrameLayout {
    private final List<TabSpec> mTabs = new ArrayList<TabSpec>();
    private TabWidget mTabWidget;
    private Context mContext;
    private android.app.FragmentManager mManager;
    private int mContainerId;
    private int mCurrentTab = -1;

    public class TabSpec {
        final String mTag;
        View mIndicator;
        Class<?> mClass;
        Bundle mArgs;
        android.app.Fragment mFragment;

        TabSpec(String tag) {
            mTag = tag;
        }

        public TabSpec setIndicator(View view) {
            mIndicator = view;
            return this;
        }
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
        mContext = context;
        mManager = manager.mManager;
        mContainerId = containerId;
    }

    public TabSpec newTabSpec(String tag) {
        return new TabSpec(tag);
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.mClass = clss;
        tabSpec.mArgs = args;
        final int index = mTabs.size();
        mTabs.add(tabSpec);
        mTabWidget.addView(tabSpec.mIndicator);
        tabSpec.mIndicator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(index);
            }
        });
        if (mCurrentTab == -1) {
            setCurrentTab(0);
        }
    }

    public void setCurrentTab(int index) {
        if (index == mCurrentTab) {
            return;
        }
        // An index outside the tabs throws here, unlike android.widget.TabHost, which ignores it.
        TabSpec tab = mTabs.get(index);
        android.app.FragmentTransaction ft = mManager.beginTransaction();
        if (mCurrentTab != -1) {
            ft.detach(mTabs.get(mCurrentTab).mFragment);
        }
        if (tab.mFragment == null) {
            tab.mFragment = android.app.Fragment.instantiate(mContext, tab.mClass.getName(), tab.mArgs);
            ft.add(mContainerId, tab.mFragment, tab.mTag);
        } else {
            ft.attach(tab.mFragment);
        }
        ft.commit();
        mCurrentTab = index;
        mTabWidget.setCurrentTab(index);
    }
}
