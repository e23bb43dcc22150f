/*
 * Shows a pull-to-refresh list of pipeline maintenance workers. getData builds a batch of rows on
 * a background thread and posts it as message 1 to a main-thread Handler. The Handler appends the
 * batch to data. On the first batch it creates the adapter; on later batches it notifies the
 * adapter and ends the refresh. Rows are generated locally, with no network call.
 */
package com.dalberix.android.property.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalberix.android.property.R;
import com.dalberix.android.property.adpter.BaseListviewAdpter;
import com.dalberix.android.property.adpter.ViewHolder;
import com.dalberix.android.property.bean.PipelineMaintenanceItemBean;

import java.util.ArrayList;
import java.util.List;

public class PipelineMaintenanceActivity extends BaseTitleActivity {

	private PullToRefreshListView listView;
	/**
	 * Made in onCreate before the first getData, because the handler appends to it.
	 */
	private List<PipelineMaintenanceItemBean> data;
	private BaseListviewAdpter<PipelineMaintenanceItemBean> myAdp;

	/**
	 * The Handler is created on the main thread, so handleMessage runs there and may touch views
	 * and data.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				data.addAll((List<PipelineMaintenanceItemBean>) msg.obj);
				// The first batch only makes the adapter; onRefreshComplete is called only for
				// later batches, which come from pulls.
				if (myAdp == null) {
					myAdp = new BaseListviewAdpter<PipelineMaintenanceItemBean>(
							PipelineMaintenanceActivity.this,
							data, R.layout.pipeline_maintenace_activity_listview_item) {
						
						@Override
						public void convert(ViewHolder helper,
								PipelineMaintenanceItemBean item) {
							// Each row shows only the bean's name.
							helper.setText(R.id.tv_household_item_name, item.getName());
						}
					};
					listView.setAdapter(myAdp);
				} else {
					myAdp.notifyDataSetChanged();
					listView.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pipeline_maintenance_activity);
		listView = (PullToRefreshListView) findViewById(R.id.pull_pipeline_maintenance_list);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		data = new ArrayList<PipelineMaintenanceItemBean>();
		getData();
	}

	// 获得数据
	private void getData() {
		// The worker thread makes the rows and the handler appends them to data on the main thread,
		// which the adapter reads; each refresh adds 10 more rows, giving 20 rows after one pull.
		new Thread() {
			@Override
			public void run() {
				final List<PipelineMaintenanceItemBean> more = new ArrayList<PipelineMaintenanceItemBean>();
				for (int i = 0; i < 10; i++) {
					PipelineMaintenanceItemBean bean = new PipelineMaintenanceItemBean();
					bean.setName("张师傅" + i);
					more.add(bean);
				}
				// Message.obtain reuses a pooled message instead of allocating one.
				Message mes = Message.obtain();
				mes.what = 1;
				mes.obj = more;
				handler.sendMessage(mes);
			}
		}.start();
	}
}
