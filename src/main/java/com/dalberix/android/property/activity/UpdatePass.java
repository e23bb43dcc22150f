/*
 * Lets the logged-in user set a new password. onSubmit sends it to the server, and only a
 * successful answer stores it locally in the "config" preferences.
 */
package com.dalberix.android.property.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalberix.android.property.R;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.User;
import com.dalberix.android.property.util.StringUtils;

/**
 * 修改密码
 * @fileName:UpdatePass.java
 *
 */
public class UpdatePass extends BaseTitleActivity {
	private EditText mPass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pass);
		initView();
	}

	private void initView() {
		mPass = (EditText) findViewById(R.id.et_new_pass);
	}
	
	/**
	 * Checks that the password is non-blank and passes isPassword, then sends it for the
	 * logged-in user and shows the answer.
	 */
	public void onSubmit(View v) {
		String strPass = mPass.getText().toString();
		if(StringUtils.isBlank(strPass)) {
			showToast("密码不能为空哦!");
		} else if(!isPassword(strPass)) {
			showToast("请输入6~16位字母和数字组成的密码！");
		} else {
			User user = YFLoginManager.getInstance(this).getUser();
			showProgressDialog("正在提交数据...");
			// The phone number and id come from the stored login user. "1" and an empty string are
			// passed as the remaining arguments as they stand.
			YFHttpClientImpl.getInstance().setPassword(user.getTel(), strPass, user.getId(), "1", "", new YFAjaxCallBack() {
				@Override
				public void onReceiveData(String data, String msg, int errorCode) {
					cancelProgressDialog();
					// commit writes the new password synchronously, and only after the server
					// accepts it; on an error nothing is stored locally.
					getSharedPreferences("config", MODE_PRIVATE).edit().putString("password", strPass).commit();
					showToast("修改成功！");
				}

				@Override
				public void onReceiveError(String msg, int errorCode) {
					cancelProgressDialog();
					showToast(msg);
				}
			});
		}
	}

}
