/*
 * Lets the signed-in user post a notice. Blank text is refused with a toast. Otherwise the text
 * goes to the server with the user's id, anonymous flag and area id while a progress dialog shows.
 * On success the dialog closes and the screen finishes. On error the dialog closes and the
 * server's message is shown, leaving the text in place for another try.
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

public class PublishNotice extends BaseTitleActivity {

	private EditText mContent;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_notice);
		
		initView();
	}
	
	private void initView() {
		mContent = (EditText) findViewById(R.id.et_publish_content);
	}

	public void onBack(View v) {
		finish();
	}

	/**
	 * 发起通知
	 */
	public void onPublish(View view) {
		String strContent = mContent.getText().toString();
		if (StringUtils.isBlank(strContent)) {
			showToast("通知内容不能为空哦！");
			return;
		}
		User user = YFLoginManager.getInstance(this).getUser();
		showProgressDialog("正在提交数据，请稍候...");
		YFHttpClientImpl.getInstance().addNoteApply(user.getId(), user.getAnonymous(), strContent, user.getAreaid(),
				new YFAjaxCallBack() {

					@Override
					public void onReceiveData(String data, String msg, int errorCode) {
						// The data, message and code are not read, so any reply that arrives here
						// counts as success.
						cancelProgressDialog();
						showToast("提交成功！");
						finish();
					}

					@Override
					public void onReceiveError(String msg, int errorCode) {
						cancelProgressDialog();
						showToast(msg);
					}
				});
	}
}
