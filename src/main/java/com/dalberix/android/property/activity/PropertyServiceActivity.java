/*
 * Shows four property service pages in a swipeable pager under four tab labels, keeping the
 * highlighted tab and the visible page in step. A tab click reaches a SetTabState built around the
 * label array, which is handed the pager. A swipe fires onPageSelected, which calls the same
 * SetTabState with the new index and null in place of the pager. Tab index i and fragments[i] must
 * stand for the same page, since both paths share only that index.
 */
package com.dalberix.android.property.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.fragment.PropertyServiceAfforestFragment;
import com.dalberix.android.property.fragment.PropertyServiceCardFragment;
import com.dalberix.android.property.fragment.PropertyServiceComplaintFragment;
import com.dalberix.android.property.fragment.PropertyServiceVisitorFragment;
import com.dalberix.android.property.util.SetTabState;

public class PropertyServiceActivity extends BaseTitleFragmentActivity {

	private TextView[] tvTab;
	private ViewPager vpContent;
	private SetTabState setState;

	/**
	 * Built once with the activity; the adapter returns these same instances, and their order
	 * decides which tab index opens which page.
	 */
	private Fragment[] fragments = {
			
		new PropertyServiceVisitorFragment(),
		new PropertyServiceCardFragment(),
		new PropertyServiceAfforestFragment(),
		new PropertyServiceComplaintFragment()
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_service_activity);
		vpContent = (ViewPager) findViewById(R.id.vp_property_service_content);
		// Must run before the page listener is attached, since onPageSelected reads setState.
		initTabAndSetTab();
		
		vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				System.out.println("页面变化了");
				setState.setState(index, null);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		vpContent.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				// Four pages, one per label in the four-element tvTab array.
				return fragments.length;
			}

			@Override
			public Fragment getItem(int index) {
				return fragments[index];
			}
		});

		// Page 0 matches tab 0, which initTabAndSetTab already marked selected.
		vpContent.setCurrentItem(0);
	}

	private void initTabAndSetTab() {
		tvTab = new TextView[4];
		tvTab[0] = (TextView) findViewById(R.id.tv_property_service_tab1);
		tvTab[1] = (TextView) findViewById(R.id.tv_property_service_tab2);
		tvTab[2] = (TextView) findViewById(R.id.tv_property_service_tab3);
		tvTab[3] = (TextView) findViewById(R.id.tv_property_service_tab4);
		tvTab[0].setSelected(true);
		// Each case turns a label's view id into its position in tvTab and passes the pager.
		setState = new SetTabState(tvTab) {

			@Override
			public void setOnClick(View v) {
				switch (v.getId()) {
				case R.id.tv_property_service_tab1:
					setState.setState(0, vpContent);
					break;
				case R.id.tv_property_service_tab2:
					setState.setState(1, vpContent);
					break;
				case R.id.tv_property_service_tab3:
					setState.setState(2, vpContent);
					break;
				case R.id.tv_property_service_tab4:
					setState.setState(3, vpContent);
					break;
				default:
					break;
				}
			}
		};
	}
}
