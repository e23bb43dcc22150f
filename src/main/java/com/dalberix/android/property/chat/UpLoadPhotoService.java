/*
 * Uploads a list of local image files one at a time and passes each server reply to
 * WebSocketChatService as a picture chat message. Progress is shown in a single notification with
 * id 0. A client binds through UpLoadPhotoBinder and then calls upLoadPhoto with the paths, the
 * recipient and the group flag. Each success callback starts the next path, so uploads run
 * strictly in order. An error ends the chain and leaves the later paths unsent.
 */
package com.dalberix.android.property.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;

import com.dalberix.android.property.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UpLoadPhotoService extends Service implements Constants {
	public static final String URL_UPLOAD = "http://upload.host.example:8887/Controllers/uploadFile.ashx";

	private UpLoadPhotoBinder mBinder = new UpLoadPhotoBinder();
	private List<String> mPaths = new ArrayList<String>();
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private String toUser;
	private boolean multi;
	HttpClient mHttpClient;
	NotificationCompat.Builder builder;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mHttpClient = new HttpClient();
		// One builder is shared by every notification this service posts, so each update only
		// changes title, text or auto-cancel before rebuilding.
		builder = new NotificationCompat.Builder(this);
		builder.setTicker("正在上传照片...");
		builder.setSmallIcon(R.drawable.ic_launcher);
		mNotification = builder.build();
		mNotification.icon = R.drawable.ic_launcher;
	}

	/**
	 * The path list must not be empty, because upLoadPhoto(0) calls mPaths.get(0). The callbacks
	 * of a running chain read these three fields, so a second call during an upload changes what
	 * the rest of that chain uses.
	 */
	public void upLoadPhoto(List<String> path,String toUser,boolean multi) {
		this.mPaths = path;
		this.toUser = toUser;
		this.multi = multi;
		upLoadPhoto(0);
	}

	private void upLoadPhoto(final int position) {
		// The shown count is one-based: position 1 of 3 paths shows 2/3.
		builder.setContentText("正在上传" + (position + 1) + "/" + mPaths.size()
				+ "，请不要断开网络");
		builder.setContentTitle("正在后台上传图片");
		mNotification = builder.build();
		mNotificationManager.notify(0, mNotification);
		mUpLoading = true;
		UploadUtils mUploadUtils = new UploadUtils(
				new UploadUtils.OnUplaodListener() {

					@Override
					public void onUploadSuccess(String data) {
						// The flag selects the action sent to WebSocketChatService: "chat" sends a
						// single chat, and "mul" sends a group chat, whose data is first passed
						// through ChatActivity.generateContent.
						if(!multi)
							startService(new Intent(UpLoadPhotoService.this,WebSocketChatService.class).putExtra("type", TYPE_PIC).putExtra("data", data).putExtra("to", toUser).setAction("chat"));
						else
							startService(new Intent(UpLoadPhotoService.this,WebSocketChatService.class).putExtra("type", TYPE_PIC).putExtra("data", data).putExtra("to", toUser).setAction("mul"));
						// upload the remaining photos one after another
						if (position < mPaths.size() - 1)
							upLoadPhoto(position + 1);
						else {
							// This branch is reached only after the last path succeeds.
							builder.setContentText("发送完毕");
							builder.setContentTitle("上传完毕");
							builder.setAutoCancel(true);
							mUpLoading = false;
							mNotificationManager.notify(0,
									mNotification = builder.build());
						}
					}

					@Override
					public void onUploadError(String error) {
						// No retry is made, and the failed path and any after it are not uploaded.
						builder.setContentTitle("上传失败");
						builder.setContentText("传输失败，请重试");
						builder.setAutoCancel(true);
						mUpLoading = false;
						mNotificationManager.notify(0,
								mNotification = builder.build());

					}

					@Override
					public void onUpload(long totalSize, long uploadSize,
							long speed) {
					}
				});
		// UploadUtils receives the file path and the upload endpoint as its two parameters.
		mUploadUtils
				.execute(new String[] { mPaths.get(position), URL_UPLOAD });
	}

	/**
	 * Compresses the bitmap to JPEG at quality 100 and Base64-encodes the bytes with DEFAULT
	 * flags, which insert line breaks. A null bitmap gives an empty string.
	 */
	public static String bitmapToString(Bitmap bitmap) {
		String result = "";
		if (bitmap != null) {
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
			result = Base64.encodeToString(bStream.toByteArray(),
					Base64.DEFAULT);
		}
		return result;
	}

	/**
	 * Set true at the start of each upload, and false after the last success or any error.
	 */
	private boolean mUpLoading;

	public boolean isUpLoading() {
		return mUpLoading;
	}

	public class UpLoadPhotoBinder extends Binder {
		public Service getService() {
			return UpLoadPhotoService.this;
		}
	}
}
