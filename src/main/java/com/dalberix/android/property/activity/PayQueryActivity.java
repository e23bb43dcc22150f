/*
 * Shows a four-tab payment query screen. initView looks up the text fields and panels. initTabView
 * then builds the tab array with the first tab selected and hands it to a SetTabState, whose
 * setOnClick callback handles taps. The first three tabs show the summary panels with fixed usage
 * text for water, electricity and gas. The fourth tab hides those panels and shows the scroll view
 * instead.
 */
package com.dalberix.android.property.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.util.SetTabState;

public class PayQueryActivity extends BaseTitleActivity{
	private TextView[] tab;
	private SetTabState setState;
	private TextView tvItemName;
	private TextView tvItemSum;
	private TextView tvPaySum;
	private TextView tvPay;
	private LinearLayout llPreContent;
	private LinearLayout llPreBottom;
	private Button btBottm;
	private ScrollView sv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_query_activity);
		// initView must run first, since the tab callback uses the fields it sets.
		initView();
		initTabView();
	}

	private void initTabView() {
		tab = new TextView[4];
		tab[0] = (TextView) findViewById(R.id.tv_pay_query_tab1);
		tab[1] = (TextView) findViewById(R.id.tv_pay_query_tab2);
		tab[2] = (TextView) findViewById(R.id.tv_pay_query_tab3);
		tab[3] =  (TextView) findViewById(R.id.tv_pay_query_tab4);
		// Only the first tab is marked selected at start; tvItemName and tvItemSum keep the
		// layout's text until a tab is tapped.
		tab[0].setSelected(true);
		setState = new SetTabState(tab) {
			
			@Override
			public void setOnClick(View v) {
				// Every tap first restores the summary layout, so leaving the fourth tab brings
				// the panels back and hides the scroll view.
				llPreContent.setVisibility(View.VISIBLE);
				llPreBottom.setVisibility(View.VISIBLE);
				btBottm.setVisibility(View.VISIBLE);
				sv.setVisibility(View.INVISIBLE);
				switch (v.getId()) {
				case R.id.tv_pay_query_tab1:
					System.out.println("tv_pay_query_tab1");
					// The index passed to setState matches the tab's place in the tab array.
					setState.setState(0, null);
					tvItemName.setText("本月用水量");
					tvItemSum.setText("23  m³");
					break;
				case R.id.tv_pay_query_tab2:
					System.out.println("tv_pay_query_tab2");
					setState.setState(1, null);
					tvItemName.setText("本月用电量");
					tvItemSum.setText("23 千瓦时");
					break;
				case R.id.tv_pay_query_tab3:
					System.out.println("tv_pay_query_tab3");
					setState.setState(2, null);
					tvItemName.setText("本月用燃气量");
					tvItemSum.setText("23  m³");
					break;
				case R.id.tv_pay_query_tab4:
					setState.setState(3, null);
					// INVISIBLE keeps the hidden panels' space in the layout, unlike GONE.
					llPreContent.setVisibility(View.INVISIBLE);
					btBottm.setVisibility(View.INVISIBLE);
					llPreBottom.setVisibility(View.INVISIBLE);
					sv.setVisibility(View.VISIBLE);
				default:
					break;
				}
			}
		};
	}

	private void initView() {
		tvItemName = (TextView) findViewById(R.id.tv_pay_query_itmename);
		tvItemSum = (TextView) findViewById(R.id.tv_pay_query_itmesum);
		tvPaySum = (TextView) findViewById(R.id.tv_pay_query_sum);
		tvPay = (TextView) findViewById(R.id.tv_pay_query_yingjiao);
		llPreContent = (LinearLayout) findViewById(R.id.ll_pay_query_pre);
		llPreBottom = (LinearLayout) findViewById(R.id.ll_pay_query);
		btBottm = (Button) findViewById(R.id.bt_pay_query);
		sv = (ScrollView) findViewById(R.id.sv_on_pay);
	}
}
