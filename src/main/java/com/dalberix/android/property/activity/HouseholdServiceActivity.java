/*
 * Shows household services as a grid of service icons placed as a header above a list of service
 * providers. initGridView must run before initListView, because it inflates headView, which
 * initListView then adds to the ListView before any adapter is set. Tapping any grid cell opens
 * the same pipeline maintenance screen. The list is filled with eight sample entries on a worker
 * thread and bound on the UI thread.
 */
package com.dalberix.android.property.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.adpter.BaseListviewAdpter;
import com.dalberix.android.property.adpter.GridViewAdpter;
import com.dalberix.android.property.adpter.ViewHolder;
import com.dalberix.android.property.bean.HouseholdServiceItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 家政服务Activity
 */
public class HouseholdServiceActivity extends BaseTitleActivity {

	private GridView gv;
	// 名字
	public String[] tvName = {"管道疏通","开锁修锁","门窗修理","家电维修","电脑维修","钟点工","家庭保洁","月嫂保姆"};
	// 图标
	public int[] imageId = { R.drawable.btn_guandaoshutong, R.drawable.btn_kaisuo,
			R.drawable.btn_menchuangxiuli, R.drawable.btn_jiadianweixiu,
			R.drawable.btn_diannaoweixiu, R.drawable.btn_zhongdiangong,
			R.drawable.btn_jiatingbaojie, R.drawable.btn_yuesao };
	
	private ListView lv;
	
	private List<HouseholdServiceItemBean> datas;
	/**
	 * Reused for each new entry in the loop; only the last entry stays referenced here.
	 */
	private HouseholdServiceItemBean bean;
	private BaseListviewAdpter<HouseholdServiceItemBean> adpter;
	/**
	 * The inflated grid layout; it stays null until initGridView runs.
	 */
	private View headView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.household_service_activity);
		// Order matters: headView is built here and used by initListView.
		initGridView();
		initListView();
	}
	
	
	
	private void initListView(){
		lv = (ListView) findViewById(R.id.lv_household_service);
		// The header is added before setAdapter, and the adapter is only attached later from the
		// worker thread's UI callback.
		lv.addHeaderView(headView);
		datas = new ArrayList<HouseholdServiceItemBean>();
		getDatas();
	}

	/**
	 * 初始化GV
	 */
	private void initGridView() {
		headView = View.inflate(this, R.layout.household_service_headview, null);
		gv = (GridView) headView.findViewById(R.id.gv_household);
		// position and id are ignored, so every cell leads to PipelineMaintenanceActivity.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//跳转到下个页面
				Intent intent = new Intent(HouseholdServiceActivity.this, PipelineMaintenanceActivity.class);
				startActivity(intent);
				
			}
		});
		// tvName and imageId are paired by index (eight names, eight icons), so adding a service
		// means adding to both at the same position.
		gv.setAdapter(new GridViewAdpter(this, gv, imageId,
				tvName, 4));
	}
	
	private void getDatas(){
		new Thread(){
			public void run() {
				// Eight sample entries, each name suffixed with its loop index, 0 to 7.
				for (int i = 0; i < 8; i++) {
					bean = new HouseholdServiceItemBean();
					bean.setName("刘建华"+i);
					datas.add(bean);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// Builds and attaches the adapter on the first load only; later loads
						// refresh the same datas list.
						if (adpter==null) {
							adpter = new BaseListviewAdpter<HouseholdServiceItemBean>(HouseholdServiceActivity.this,
									datas, R.layout.household_service_listview_item) {
								@Override
								public void convert(ViewHolder helper,
										HouseholdServiceItemBean item) {
									helper.setText(R.id.tv_household_item_name, item.getName());
								}
							};
							lv.setAdapter(adpter);
						} else {
							adpter.notifyDataSetChanged();
						}
					}
				});
			};
		}.start();
	}

}
