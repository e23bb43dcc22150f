/*
 * Shows one repair order passed in through the launching Intent. Text fields are filled from the
 * Repair, and the "state" extra picks the title and whether the contact rows show. Attachment
 * paths from the Repair are split on semicolons into imgUrl. Each path is loaded into the matching
 * child of the attachment row, and tapping that child opens ShowImageActivity with the path. The
 * back arrow finishes the screen.
 */
package com.dalberix.android.property.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.app.AppContext;
import com.dalberix.android.property.bean.Repair;
import com.dalberix.android.property.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseTitleActivity {

	private ImageView titleBack;
	private TextView titleBar;
	private TextView orderAddress;
	private TextView orderContent;
	private TextView orderName;
	private TextView orderPhone;
	private TextView serviceName;
	private TextView servicePhone;
	private LinearLayout att;
	private Repair repair;
	private View llName;
	private View llPhone;
	private int state;
	private List<String> imgUrl = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// A missing extra gives 0, which is the pending case below.
		state = getIntent().getIntExtra("state", 0);
		// initView reads repair straight away, so the caller must put a "repair" extra;
		// OrderListActivity does.
		repair = getIntent().getParcelableExtra("repair");
		initView();
	}

	private void initView() {
		titleBack = (ImageView) findViewById(R.id.title_back);
		titleBack.setOnClickListener(this);
		titleBar = (TextView) findViewById(R.id.title_bar);
		orderAddress = (TextView) findViewById(R.id.tv_order_address);
		orderContent = (TextView) findViewById(R.id.tv_order_content);
		llName = findViewById(R.id.ll_service_name);
		llPhone = findViewById(R.id.ll_service_phone);
		orderName = (TextView) findViewById(R.id.tv_order_name);
		orderPhone = (TextView) findViewById(R.id.tv_order_phone);
		serviceName = (TextView) findViewById(R.id.tv_service_name);
		servicePhone = (TextView) findViewById(R.id.tv_service_phone);
		att = (LinearLayout) findViewById(R.id.ll_atts);
		orderAddress.setText(repair.getSpecificAddress());
		orderContent.setText(repair.getRepairitem());
		orderName.setText(repair.getUrgentname());
		orderPhone.setText(repair.getUrgenttel());
		serviceName.setText(repair.getName());
		servicePhone.setText(repair.getTel());
		// State 0 hides the service name and phone rows. State 1 and any other value show them and
		// differ only in title, so an unknown state reads as completed.
		if (state == 0) {
			titleBar.setText("待处理报修");
			llName.setVisibility(View.GONE);
			llPhone.setVisibility(View.GONE);
		} else if (state == 1) {
			titleBar.setText("处理中报修");
			llName.setVisibility(View.VISIBLE);
			llPhone.setVisibility(View.VISIBLE);
		} else {
			titleBar.setText("已完成报修");
			llName.setVisibility(View.VISIBLE);
			llPhone.setVisibility(View.VISIBLE);
		}

		if (repair.hasAnnexe()) {
			String paths = repair.getRepairatt();
			// With no ';' the whole string is one path; "a.jpg;b.jpg" gives two entries.
			// String.split drops trailing empty parts, so "a.jpg;" gives one.
			if (paths.contains(";")) {
				String[] arr = paths.split(";");
				arr2List(arr);
			} else {
				imgUrl.add(paths);
			}
			// The i-th path goes to the i-th child of att, so the layout's children must be
			// ImageViews in display order, at least as many as there are paths.
			for (int i = 0; i < imgUrl.size(); i++) {
				ImageView imageView = (ImageView) att.getChildAt(i);
				// A blank path leaves the child's own image, but the child still gets a click
				// listener.
				if(StringUtils.isNotBlank(imgUrl.get(i))){
					AppContext.loadImageWithDefault(imageView, imgUrl.get(i));
				}
				// Copied into a final local so the anonymous listener captures this loop's index.
				final int pos = i;
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), ShowImageActivity.class);
						intent.putExtra("data", imgUrl.get(pos));
						intent.putExtra("isLocal", false);
						getActivity().startActivity(intent);
					}
				});
			}
		} else {
			// Without attachments the whole attachment row is hidden.
			att.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends to imgUrl rather than replacing it, in the order of the split.
	 */
	private void arr2List(String[] arr) {
		for (String path : arr) {
			imgUrl.add(path);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

}
