/*
 * Lets the logged-in user change their avatar and nickname. The user is read from YFLoginManager
 * and shown, and tapping the name swaps the label for an edit box. A picked picture comes back
 * through ImageTools; it is shown, saved to a file and uploaded, and the returned URL is kept in
 * imgUrl. onSubmit copies imgUrl and the new name into the user and sends it to the server. On
 * success it saves the user locally and returns it to the caller as RESULT_OK.
 */
package com.dalberix.android.property.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.quickdev.library.view.CircleImageView;
import com.dalberix.android.property.R;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.app.AppContext;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.User;
import com.ly.quickdev.library.utils.ImageTools;
import com.dalberix.android.property.util.StringUtils;
import com.dalberix.android.property.util.Utils;

public class PersonalInfo extends BaseTitleActivity {
	
	private ImageTools imageTools;
	private CircleImageView imageView;
	private TextView hitName;
	private EditText etName;
	/**
	 * Server URL of the newly uploaded avatar; it is null until an upload succeeds, and onSubmit
	 * treats blank as unchanged.
	 */
	private String imgUrl;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		user = YFLoginManager.getInstance(this).getUser();
		initView();
	}

	private void initView() {
		imageView = (CircleImageView) findViewById(R.id.user_head);
		hitName = (TextView) findViewById(R.id.tv_user_name);
		hitName.setOnClickListener(this);
		etName = (EditText) findViewById(R.id.et_user_name);
		// With no head URL the view keeps its layout image.
		if(StringUtils.isNotBlank(user.getHead())){
			AppContext.loadImageWithDefault(imageView, user.getHead());
		}
		hitName.setText(user.getAnonymous());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_name:
			hitName.setVisibility(View.GONE);
			etName.setVisibility(View.VISIBLE);
			etName.requestFocus();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// imageTools is made when the picker is opened; a screen made again while the picker was
		// open has none and drops the result, and the user picks again.
		if(imageTools == null){
			return;
		}
		imageTools.onActivityResult(requestCode, resultCode, data,
			new ImageTools.OnBitmapCreateListener() {

				@Override
				public void onBitmapCreate(Bitmap bitmap, String path) {
					imageView.setImageBitmap(bitmap);
					// The file name is the current time in milliseconds, so each pick gets a new
					// name.
					String imagePath = Utils.saveMyBitmap(bitmap,
							String.valueOf(System.currentTimeMillis()));
					addImage(imagePath);
				}
			});
	}
	
	private void addImage(String imagePath) {
		showProgressDialog("正在上传图片...");
		YFHttpClientImpl.getInstance().uploadFile(imagePath, new YFAjaxCallBack() {
			
			@Override
			public void onReceiveError(String msg, int errorCode) {
				cancelProgressDialog();
				showToast("上传图片失败，请稍候重试！");
			}
			
			@Override
			public void onReceiveData(String data, String msg, int errorCode) {
				cancelProgressDialog();
				showToast("上传成功");
				// The reply body is taken as the image URL; the user is only changed when onSubmit
				// runs.
				imgUrl = data;
			}
		});
	}
	
	public void addImage(View v) {
		// A new ImageTools is made on each pick, and onActivityResult routes the result through
		// it.
		imageTools = new ImageTools(this);
		imageTools.showGetImageDialog("选择图片");
		imageTools.setShouldClip(true);
	}
	
	/**
	 * Does the same swap as tapping the name label in onClick.
	 */
	public void updateName(View v){
		hitName.setVisibility(View.GONE);
		etName.setVisibility(View.VISIBLE);
		etName.requestFocus();
	}
	
	public void onSubmit(View v){
		String strName = etName.getText().toString();
		// Fails only when both are blank; a new avatar with an empty name passes and keeps the old
		// name.
		if(StringUtils.isBlank(imgUrl) && StringUtils.isBlank(strName)){
			showToast("对不起，您没有修改个人信息！");
		}else if(strName.length() > 7){
			showToast("昵称最多7个字符");
		}else{
			hitName.requestFocus();
			hitName.setVisibility(View.VISIBLE);
			etName.setVisibility(View.GONE);
			// The user object is changed in memory before the request; saveUser and the returned
			// result happen only in onReceiveData.
			if(StringUtils.isNotBlank(imgUrl)){
				user.setHead(imgUrl);
			}
			if(StringUtils.isNotBlank(strName)){
				hitName.setText(strName);
				user.setAnonymous(strName);
			}
			
			showProgressDialog("正在提交数据，请稍候...");
			YFHttpClientImpl.getInstance().updateHouseInfo(user, new YFAjaxCallBack() {
				
				@Override
				public void onReceiveError(String msg, int errorCode) {
					cancelProgressDialog();
					showToast(msg);
				}
				
				@Override
				public void onReceiveData(String data, String msg, int errorCode) {
					cancelProgressDialog();
					showToast("提交成功！");
					YFLoginManager.getInstance(getActivity()).saveUser(user);
					Intent intent = new Intent();
					intent.putExtra("user", user);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}
}
