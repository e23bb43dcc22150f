/*
 * Builds a bottom-tab screen from four abstract hooks. onCreate sets up the FragmentTabHost and
 * adds one tab per entry of getFragments, taking the icon and title at the same index and the
 * fragment arguments from getFragmentArguments.
 */
package com.ly.quickdev.library.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.quickdev.library.R;

/**
 * Bottom-tab screen: one tab per fragment class, each with its icon and title.
 */
public abstract class BaseFragmentTabActivity extends DevBaseActivity {
    public FragmentTabHost mFragmentTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_tab);
        mFragmentTabHost = findView(android.R.id.tabhost);
        // setup must run before any addTab, because it binds the host to the fragment manager and
        // the realtabcontent container.
        mFragmentTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        Class<? extends Fragment>[] fragments = getFragments();
        // getTabTitles and getTabIcons need at least as many entries as getFragments, or indexing
        // them throws.
        for (int i = 0; i < fragments.length; i++) {
            // The title also serves as the tab's tag.
            mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(getTabTitles()[i])
                    .setIndicator(getIndicatorView(i)), fragments[i], getFragmentArguments(i));
        }
    }

    public View getIndicatorView(int position) {
        // With a null parent, the layout_ attributes on the indicator's root are not applied.
        View v = getLayoutInflater().inflate(R.layout.tab_indicator, null);
        ((ImageView) v.findViewById(R.id.icon)).setImageResource(getTabIcons()[position]);
        ((TextView) v.findViewById(R.id.title)).setText(getTabTitles()[position]);
        return v;
    }

    public abstract Class<? extends Fragment>[] getFragments();

    public abstract int[] getTabIcons();

    public abstract String[] getTabTitles();

    public abstract Bundle getFragmentArguments(int position);
}
