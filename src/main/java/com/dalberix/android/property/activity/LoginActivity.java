/*
 * Handles sign-in by phone number and password. onCreate reads the flag and isLogout extras, and
 * if the "state" preferences record a previous login, it logs in again in the background with the
 * credentials saved in the "config" preferences. Otherwise the user types them in, and toLogin
 * validates them and calls the login API. When the returned user flag is "1" or "2", it stores the
 * user, opens MainActivity with the same extras, saves the credentials and login state, and
 * finishes.
 */
package com.dalberix.android.property.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ly.quickdev.library.utils.JsonUtils;
import com.dalberix.android.property.R;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.User;

import java.util.List;

/**
 * 登录Activity
 */
public class LoginActivity extends BaseTitleActivity {

	private EditText username, password;
	private TextView toReg;
	/**
	 * Value of the "flag" extra, 0 if absent, forwarded unchanged to MainActivity, which uses it
	 * to pick a screen to open.
	 */
	private int type;
	/**
	 * True when arriving after a logout; then the saved password is not prefilled and MainActivity
	 * repeats its logout handling.
	 */
	private boolean isLogout;
	private String strUsername ,strPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("flag", 0);
		isLogout = getIntent().getBooleanExtra("isLogout", false);
		SharedPreferences sharedPre = getSharedPreferences("state", MODE_PRIVATE);
		boolean isLogin = sharedPre.getBoolean("isLogin", false);
		// The auto-login request is asynchronous, so the layout below is still shown until the
		// callback opens MainActivity and finishes this screen.
		if (isLogin) {
			login();
		}
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		toReg = (TextView) findViewById(R.id.tv_to_reg);
		toReg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		username = (EditText) findViewById(R.id.et_login_user);
		password = (EditText) findViewById(R.id.et_login_pwd);

		// Prefills from the same "config" file that savePass writes; both keys default to an empty
		// string.
		SharedPreferences sharedPre = getSharedPreferences("config", MODE_PRIVATE);
		String strUser2 = sharedPre.getString("username", "");
		String strPass2 = sharedPre.getString("password", "");
		username.setText(strUser2);
		// After a logout only the username is restored, so the password must be typed again.
		if (!isLogout)
			password.setText(strPass2);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 登录
	 * 
	 * @param v
	 */
	public void toLogin(View v) {
		
		strUsername = username.getText().toString();
		strPass = password.getText().toString();
		// The toast texts say a valid mobile number and a 6 to 16 character password of digits and
		// letters are expected.
		if (!isMobileNO(strUsername)) {
			showToast("请输入正确的手机号码！");
		} else if (!isPassword(strPass)) {
			showToast("请输入6~16位数字和字母密码！");
		} else {
			// The dialog is cancelled in both callbacks, on data or on error.
			showProgressDialog("正在登录中，请稍候...");
			YFHttpClientImpl.getInstance().login(strUsername, strPass, new YFAjaxCallBack() {

				@Override
				public void onReceiveData(String data, String msg, int errorCode) {
					cancelProgressDialog();
					// Only the first parsed user is used; an empty or null list does nothing and
					// shows no message.
					List<User> list = JsonUtils.parseList(data, User.class);
					if(list!=null && !list.isEmpty()){						
						// Login counts as successful only when the user's flag is the string "1"
						// or "2"; any other value shows the server message instead.
						User user = list.get(0);
						//判断登录是否成功
						if(user.getFlag().equals(String.valueOf(1)) || user.getFlag().equals(String.valueOf(2))){
							//登录成功，将对象数据保存。
							YFLoginManager.getInstance(getActivity()).setState(true);
							YFLoginManager.getInstance(getActivity()).saveUser(user);
							Intent intent = new Intent(getActivity(),MainActivity.class);
							intent.putExtra("flag", type);
							intent.putExtra("isLogout", isLogout);
							startActivity(intent);
							
							// Credentials and the logged-in state are saved only after success, so
							// the next launch of this screen can log in automatically through
							// login().
							savePass(strUsername, strPass);
							saveState(true);
							finish();
							// 极光推送未停止时初始化
							if (!JPushInterface.isPushStopped(getApplication())) {
								try {
									JPushInterface.setDebugMode(false);
									JPushInterface.init(getApplicationContext());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}else{
							showToast(msg);
						}
					}
				}

				@Override
				public void onReceiveError(String msg, int errorCode) {
					cancelProgressDialog();
					showToast(msg);
				}
			});
		}
	}

	/**
	 * 登陆
	 */
	private void login() {
		// Reads the credentials savePass stored; unlike toLogin, there is no validation, no
		// progress dialog and no saving.
		SharedPreferences sharedPre = getSharedPreferences("config", MODE_PRIVATE);
		String strUser2 = sharedPre.getString("username", "");
		String strPass2 = sharedPre.getString("password", "");
		YFHttpClientImpl.getInstance().login(strUser2, strPass2, new YFAjaxCallBack() {
			@Override
			public void onReceiveData(String data, String msg, int errorCode) {
				List<User> list = JsonUtils.parseList(data, User.class);
				if(list!=null && !list.isEmpty()){						
					User user = list.get(0);
					//判断登录是否成功
					if(user.getFlag().equals(String.valueOf(1)) || user.getFlag().equals(String.valueOf(2))){
						//登录成功，将对象数据保存。
						YFLoginManager.getInstance(getActivity()).setState(true);
						YFLoginManager.getInstance(getActivity()).saveUser(user);
						Intent intent = new Intent(getActivity(), MainActivity.class);
						// Only flag is forwarded here, not isLogout.
						intent.putExtra("flag", type);
						startActivity(intent);
						finish();
					}
				}
			}

			// Errors are ignored, so a failed auto-login leaves the user on the login form.
			@Override
			public void onReceiveError(String msg, int errorCode) {

			}
		});
	}

	/**
	 * 注册
	 * 
	 * @param v
	 */
	public void toReg(View v) {
		startActivity(new Intent(this, RegStep1Activity.class));
	}

	/**
	 * 存储账号密码
	 * 
	 * @param username
	 * @param password
	 */
	public void savePass(String username, String password) {
		SharedPreferences sharedPre = getSharedPreferences("config", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString("username", username);
		editor.putString("password", password);
		// commit writes synchronously, so the values are stored before the activity finishes.
		editor.commit();
	}

	/**
	 * 存储是否登陆的状态
	 * 
	 * @param state
	 */
	private void saveState(boolean state) {
		SharedPreferences sharedPre = getSharedPreferences("state", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		// Read back in onCreate to decide whether to log in automatically.
		editor.putBoolean("isLogin", state);
		editor.commit();
	}
	
}
