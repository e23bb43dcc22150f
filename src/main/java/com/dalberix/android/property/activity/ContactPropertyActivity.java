/*
 * Shows a list of contact entries for property staff. onCreate sets the layout, then initListView
 * finds the ListView and creates an empty list, and getData fills that list on a worker thread
 * before binding it on the UI thread. Each row is wrapped in a slide-expandable adapter, so
 * tapping the row area reveals a hidden panel.
 */
package com.dalberix.android.property.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.tjerkw.slideexpandable.library.SlideExpandableListAdapter;
import com.dalberix.android.property.R;
import com.dalberix.android.property.adpter.BaseListviewAdpter;
import com.dalberix.android.property.adpter.ViewHolder;
import com.dalberix.android.property.bean.ContactPropertyItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系物业Activity
 */
public class ContactPropertyActivity extends BaseTitleActivity {

	/**
	 * Shared between the worker thread that appends items and the adapter that reads them on the
	 * UI thread.
	 */
	private List<ContactPropertyItemBean> data;
	private ListView lv;
	private BaseListviewAdpter<ContactPropertyItemBean> listAdp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_property_activity);
		initListView();
	}
	
	private void initListView(){
		lv = (ListView) findViewById(R.id.lv_contact_property);
		data = new ArrayList<ContactPropertyItemBean>();
		// Must run after data is created, because the worker thread appends into it.
		getData();
	}

	private void getData() {
		new Thread(){
			public void run() {
				// Fills nine identical sample entries; no network or storage is read here.
				for (int i = 0; i < 9; i++) {
					ContactPropertyItemBean bean = new ContactPropertyItemBean();
					bean.setPost("wangshifu");
					bean.setAddr("滨河路星光广场");
					data.add(bean);
				}
				// Adapter creation and setAdapter touch views, so they are posted back to the UI
				// thread once the list is filled.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The first load builds the adapter; any later call only refreshes rows
						// from the same list object.
						if (listAdp == null) {
							listAdp = new BaseListviewAdpter<ContactPropertyItemBean>(ContactPropertyActivity.this,
									data, R.layout.contact_property_listview_item) {

								@Override
								public void convert(ViewHolder helper, ContactPropertyItemBean item) {
									helper.setText(R.id.tv_contact_property_post, item.getPost());
									helper.setText(R.id.tv_contact_property_addr, item.getAddr());
								}
							};
							// The first id names the clickable row area that toggles, the second
							// the panel that expands beneath it.
							lv.setAdapter(new SlideExpandableListAdapter(listAdp, R.id.rl_contact_property_item,R.id.ll_contact_property_messageandphone));
						} else {
							listAdp.notifyDataSetChanged();
						}
					}
				});
			};
		}.start();
	}
	
}
