package com.dalberix.android.property.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalberix.android.property.R;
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
	 * Only checks that the password is non-blank and passes isPassword. Otherwise it shows a
	 * toast; it sends nothing.
	 */
	public void onSubmit(View v) {
		String strPass = mPass.getText().toString();
		if(StringUtils.isBlank(strPass)) {
			showToast("密码不能为空哦!");
		} else if(!isPassword(strPass)) {
			showToast("请输入6~16位字母和数字组成的密码！");
		}
	}

}
