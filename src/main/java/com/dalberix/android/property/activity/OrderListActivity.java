/*
 * Lists the logged-in user's repair orders in three tabs: pending, in progress and completed, held
 * as state 0 to 2. refreshView is the single entry for a tab change: it stores state, recolours
 * the tab labels, shows the loading view and calls initData. initData asks the server for that
 * tab's orders and fills the shared list behind one OrderAdapter. Pull-to-refresh calls initData
 * again for the current tab. Tapping a row opens OrderDetailActivity with that row's Repair and
 * the current state.
 */
package com.dalberix.android.property.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.quickdev.library.utils.JsonUtils;
import com.dalberix.android.property.R;
import com.dalberix.android.property.adpter.OrderAdapter;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.Repair;
import com.dalberix.android.property.bean.User;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseTitleActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

	private TextView dealWith;
	private TextView dealingWith;
	private TextView completed;
	private PullToRefreshListView listView;
	private OrderAdapter adapter;
	private View loading;

	private List<Repair> list = new ArrayList<>();
	private TextView[] textViews;
	/**
	 * Index of the selected tab; it also indexes textViews, so that array's order must match 0
	 * pending, 1 in progress, 2 completed.
	 */
	private int state = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		state = getIntent().getIntExtra("state", 0);
		initView();
		// onResume also calls refreshView, so a fresh start sends two requests for the same tab;
		// clearing the list before each fill keeps the rows from doubling.
		refreshView(state);
	}

	private void initView() {
		dealWith = (TextView) findViewById(R.id.tv_order_dealWith);
		dealWith.setOnClickListener(this);
		dealingWith = (TextView) findViewById(R.id.tv_order_dealingWith);
		dealingWith.setOnClickListener(this);
		completed = (TextView) findViewById(R.id.tv_order_complete);
		completed.setOnClickListener(this);
		textViews = new TextView[]{
				dealWith,
				dealingWith,
				completed
		};
		loading = findViewById(R.id.loading);
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		// Only pulling down from the top triggers onRefresh; there is no load-more at the bottom.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Fetches the current tab's orders for the logged-in user and replaces the list contents. A
	 * reply that comes after the user has switched to another tab is dropped.
	 */
	private void initData() {
		String status;
		// Server status codes are the tab index plus one: tab 0 sends "1", tab 1 sends "2", and
		// any other tab sends "3".
		if (state == 0) {
			status = String.valueOf(1);
		}else if(state == 1){
			status = String.valueOf(2);
		}else {
			status = String.valueOf(3);
		}
		User user = YFLoginManager.getInstance(this).getUser();
		// Captures the tab this request is for, so the reply can be compared with the tab on
		// screen when it arrives.
		final int tab = state;
		YFHttpClientImpl.getInstance().getRepairing(
				user.getId()+"",
				status,
				new YFAjaxCallBack() {

					@Override
					public void onReceiveError(String msg, int errorCode) {
						// The error path has no tab check, so a late error still hides the loading
						// view and shows its message.
						hiddenLoading();
						listView.onRefreshComplete();
						showToast(msg);
					}

					@Override
					public void onReceiveData(String data, String msg,
							int errorCode) {
						if (tab != state) {
							return;
						}
						hiddenLoading();
						listView.onRefreshComplete();
						List<Repair> repairs = JsonUtils.parseList(data,
								Repair.class);
						// An unparsable answer counts as an empty list.
						if (repairs == null) {
							repairs = new ArrayList<>();
						}
						list.clear();
						list.addAll(repairs);
						// The adapter is made on the first reply and keeps the same list object
						// afterwards, which is why list is cleared and refilled instead of
						// replaced.
						if (adapter == null) {
							adapter = new OrderAdapter(getActivity(),
									list);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_dealWith:
			refreshView(0);
			break;
		case R.id.tv_order_dealingWith:
			refreshView(1);
			break;
		case R.id.tv_order_complete:
			refreshView(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the current tab whenever the screen comes back, for example after returning from
		// the detail screen.
		refreshView(state);
	}
	
	private void refreshView(int state){
		this.state = state;
		changeColor(state);
		showLoading();
		initData();
	}

	private void changeColor(int state) {
		int len = textViews.length;
		for(int i = 0;i < len; i++){
			// Only the label at index state gets the green background and main colour; the others
			// are reset to white and grey.
			if(state == i){
				textViews[i].setBackgroundResource(R.drawable.bg_line_green);
				textViews[i].setTextColor(getResources().getColor(R.color.main_color));
			}else{
				textViews[i].setBackgroundResource(R.color.white);
				textViews[i].setTextColor(getResources().getColor(R.color.text_more_gray));
			}
		}
	}

	private void hiddenLoading() {
		loading.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void showLoading() {
		loading.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header views of the inner ListView count in position, so the header count is subtracted
		// to index list; with one header, position 1 is list item 0.
		int pos = position - listView.getRefreshableView().getHeaderViewsCount();
		Repair repair = list.get(pos);
		Intent intent = new Intent(this, OrderDetailActivity.class);
		// Passing state lets the detail screen pick its title and contact rows for this tab.
		intent.putExtra("state", state);
		intent.putExtra("repair", repair);
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A pull keeps the tab and skips showLoading, so the list stays visible while it reloads.
		initData();
	}

}
