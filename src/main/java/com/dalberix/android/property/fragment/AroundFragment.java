/*
 * Hosts three child pages in a ViewPager and keeps three top tab layouts in step with it. A tab
 * tap maps the view id to an index and hands that index and the pager to SetTabState. A swipe
 * reports the new page through MyPageChangeListener, which passes the index with a null pager.
 * Page order in frags must match tab order in tabs.
 */
package com.dalberix.android.property.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalberix.android.property.R;
import com.dalberix.android.property.util.SetTabState;

public class AroundFragment extends Fragment {

    private ViewPager vp;

    // 顶部工具栏
    private RelativeLayout tabs[] = new RelativeLayout[3];
    /**
     * Index order fixes which page each tab shows: 0 favorable, 1 shop, 2 neighbour. These
     * instances are created once per host and returned by getItem rather than rebuilt.
     */
    private Fragment frags[] = new Fragment[]{new AroundFavorableFragment(), new AroundShopFragment(), new AroundNeighborFragment()};

    private SetTabState setState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.surround_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initTabView(view);

    }

    private void initView(View view) {
        // 内容滑动页
        vp = (ViewPager) view.findViewById(R.id.vp_surround_message_content);

        vp.addOnPageChangeListener(new MyPageChangeListener());
        // The child fragment manager is used because the pages are nested inside this fragment.
        vp.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return frags.length;
            }

            @Override
            public Fragment getItem(int position) {
                return frags[position];
            }
        });
    }

    private void initTabView(View view) {
        // tab切换按钮
        tabs[0] = (RelativeLayout) view.findViewById(R.id.rl_surround_fragment_top_tab1);
        tabs[1] = (RelativeLayout) view.findViewById(R.id.rl_surround_fragment_top_tab2);
        tabs[2] = (RelativeLayout) view.findViewById(R.id.rl_surround_fragment_top_tab3);
        // Marks tab 0 so the tabs match the pager's initial page.
        tabs[0].setSelected(true);
        // 设置切换按钮
        setState = new SetTabState(tabs) {
            @Override
            public void setOnClick(View view) {
                switch (view.getId()) {
                    case R.id.rl_surround_fragment_top_tab1:
                        // The setState field is assigned before any click can fire, so it is
                        // non-null inside this handler.
                        setState.setState(0, vp);
                        break;
                    case R.id.rl_surround_fragment_top_tab2:
                        setState.setState(1, vp);
                        break;
                    case R.id.rl_surround_fragment_top_tab3:
                        setState.setState(2, vp);
                        break;
                    default:
                        break;
                }
            }
        };
    }


    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps the tab highlight in step after a swipe; no pager is passed here.
            setState.setState(arg0, null);
        }
    }
}
