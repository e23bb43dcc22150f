package com.dalberix.android.property.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.jpush.android.api.JPushInterface;

import com.dalberix.android.property.R;

public class PushSetting extends BaseTitleActivity {

	private CheckBox mPush;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_setting);
		
		initView();
	}
	
	private void initView() {
		mPush = (CheckBox) findViewById(R.id.cb_push);
		// The box opens showing whether push is running; it is set before the listener, so this
		// starts or stops nothing.
		mPush.setChecked(!JPushInterface.isPushStopped(getApplicationContext()));
		mPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The application context is used so the push calls do not hold on to this
					// activity.
					JPushInterface.resumePush(getApplicationContext());
				} else {
					JPushInterface.stopPush(getApplicationContext());
				}
			}
		});
	}
}
