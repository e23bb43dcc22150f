/*
 * Lists convenience lookup entries, each a phone number and an address, in a plain ListView. The
 * layout is set first, then initListView creates the backing list, and getData adds six sample
 * entries on a worker thread and binds them through an adapter created on the UI thread. Unlike
 * the contact list, these rows do not expand.
 */
package com.dalberix.android.property.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.adpter.BaseListviewAdpter;
import com.dalberix.android.property.adpter.ViewHolder;
import com.dalberix.android.property.bean.ConvenienceQueryListviewItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 便民查询Activity
 */
public class ConvenienceQueryActivity extends BaseTitleActivity {

	private List<ConvenienceQueryListviewItemBean> data;
	private ListView lv;
	private BaseListviewAdpter<ConvenienceQueryListviewItemBean> listAdp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_query_activity);
		initListView();
	}

	private void initListView() {
		lv = (ListView) findViewById(R.id.lv_convenience_query);
		data = new ArrayList<ConvenienceQueryListviewItemBean>();
		// Called only after data exists, because the thread appends into it.
		getData();
	}

	private void getData() {
		new Thread() {
			public void run() {
				for (int i = 0; i < 6; i++) {
					ConvenienceQueryListviewItemBean bean = new ConvenienceQueryListviewItemBean();
					bean.setNumberPhone("0371-9999999");
					bean.setAddr("滨河路星光广场");
					data.add(bean);
				}
				// View work is handed back to the UI thread after the list is filled.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// listAdp is null on the first load, so the adapter is built and attached
						// once; later loads only call notifyDataSetChanged on the same list.
						if (listAdp == null) {
							listAdp = new BaseListviewAdpter<ConvenienceQueryListviewItemBean>(
									ConvenienceQueryActivity.this, data, R.layout.convenience_query_listview_item) {

								@Override
								public void convert(ViewHolder helper, ConvenienceQueryListviewItemBean item) {
									// Each bean maps onto its row: the number goes into the
									// telephone view and the address into the address view.
									helper.setText(R.id.tv_query_telephone, item.getNumberPhone());
									helper.setText(R.id.tv_query_addr, item.getAddr());
								}
							};
							lv.setAdapter(listAdp);
						} else {
							listAdp.notifyDataSetChanged();
						}
					}
				});
			};
		}.start();
	}

}
