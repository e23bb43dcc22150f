/*
 * Renders chat messages in a list, choosing one of six row types from whether the sender's code
 * before "@" equals the user's own code and from the int "type" field of each message's JSON body.
 * initView inflates the matching layout, fills text, voice or picture content, then avatar and
 * name, then a time header. Incoming voice clips are downloaded once, and the message body is
 * rewritten to the local path, saved and the list refreshed. One shared MediaPlayer plays one clip
 * at a time: the prepared listener starts it, completion stops the indicator and resets it, and
 * destroy() releases it.
 */
package com.dalberix.android.property.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.quickdev.library.adapter.ListBaseAdapter;
import com.dalberix.android.property.R;
import com.dalberix.android.property.adpter.ViewHolder;
import com.dalberix.android.property.app.AppContext;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.User;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends ListBaseAdapter<ChatMessage> {

	/** 消息来自对方的文本 */
	private static final int TO = 0;
	/** 消息来自自己的文本 */
	private static final int FROM = 1;
	/** 消息来自对方的语音 */
	private static final int TO_VOICE = 2;
	/** 消息来自自己的语音 */
	private static final int FROM_VOICE = 3;
	/** 消息来自对方地图 */
	private static final int TO_MAP = 4;
	/** 消息来自自己地图 */
	private static final int FROM_MAP = 5;

	public static final String TAG = "MessageAdapter";
	/**
	 * Long-press menu entries; index 0 is the copy action handled in MenuListener.
	 */
	private static final String[] ITEMS = { "复制" };

	private MediaPlayer mPlayer;
	private List<Communication> mCommunications;
	private Communication mCommunication;
	private SimpleDateFormat mDateFormat;
	private long now;
	/**
	 * Row position whose clip was last started; -1 means none, and the completion listener
	 * restores it.
	 */
	private int currentPosition = -1;
	/**
	 * Pixel widths from dimens: the base width of a voice bubble and the extra width per second of
	 * clip.
	 */
	private int baseMinWidth;
	private int baseMinWidth_;
	/**
	 * Indicator and animation of the clip now playing, kept so a new clip or completion can stop
	 * the old animation.
	 */
	private ImageView mCurrentImageView;
	private AnimationDrawable mCurrentAnimDrawable;
	private FinalBitmap mFinalBitmap;
	/**
	 * Passed as the default image whenever an avatar is loaded with loadImageWithDefault.
	 */
	private Bitmap mBitmap;
	private HttpClient mFinalHttp;
	private int chatType;
	private String toAvatar;
	private String fromAvatar;
	private String myName;
	private String toName;
	private String toCode;
	private String myCode;
	private ChatActivity mActivity;
	private ChatMessageManager mChatMessageManager;

	public MessageAdapter(Context context, List<ChatMessage> datas) {
		super(context, datas);
	}

	public MessageAdapter(Context context, List<ChatMessage> datas, Communication communication, int chatType) {
		super(context, datas);
		mFinalBitmap = FinalBitmap.create(context);
		mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.defaultimg);
		// The context must be a ChatActivity, or this cast throws; picture rows use it to zoom
		// images.
		mActivity = (ChatActivity) context;
		mChatMessageManager = ChatMessageManager.getInstance(context);
		mCommunications = mChatMessageManager.getCommunications();
		mCommunication = communication;
		toAvatar = mCommunication.getPhoto();
		// Own avatar, name and code come from the logged-in user; the peer's come from the given
		// communication.
		User mUser = YFLoginManager.getInstance(context).getUser();
		fromAvatar = mUser.getHead();
		myName = mUser.getAnonymous();
		toName = mCommunication.getUsername();
		toCode = mCommunication.getUsercode();
		myCode = mUser.getUserCode();
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		now = System.currentTimeMillis();
		mFinalHttp = new HttpClient();
		mPlayer = new MediaPlayer();
		baseMinWidth = context.getResources().getDimensionPixelSize(R.dimen.base_width);
		baseMinWidth_ = context.getResources().getDimensionPixelSize(R.dimen.base_width_);
		// Playback is prepared asynchronously in playMessage, so it starts here once the source is
		// ready.
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});

		// Completion stops the animation, clears the playing position and resets the player to
		// idle so playMessage can set a new source.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.stop();
				if (mCurrentAnimDrawable != null) {
					mCurrentAnimDrawable.stop();
					currentPosition = -1;
				}
				mPlayer.reset();
			}
		});
		this.chatType = chatType;
	}

	/**
	 * Six types, matching the constants 0 to 5 returned by getItemViewType, so ListView recycles
	 * rows only within a type.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	/**
	 * 根据数据源的position返回需要显示的的layout的type
	 * 
	 * type的值必须从0开始
	 */
	@Override
	public int getItemViewType(int position) {
		int type = TO;
		ChatMessage message = getItem(position);
		// A body that is not JSON leaves this empty object, so it gets the plain text layout.
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject(message.getBody());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The sender id is cut at the first "@", e.g. "1001@host" gives "1001", and compared with
		// the user's own code.
		if (message.getFromUser().split("@")[0].equals(myCode)) {
			try {
				// A missing or non-int "type" throws, is logged, and the row falls through to
				// FROM; text and picture types also land there.
				switch (json.getInt(Parameters.TYPE)) {
				case Constants.TYPE_VOICE:
					return FROM_VOICE;
				case Constants.TYPE_MAP:
					return FROM_MAP;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			type = FROM;
		} else {

			try {
				// Text, picture and unknown types, like a missing type, keep TO.
				switch (json.getInt(Parameters.TYPE)) {
				case Constants.TYPE_VOICE:
					type = TO_VOICE;
					break;
				case Constants.TYPE_MAP:
					type = TO_MAP;
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return type;
	}

	/**
	 * Replaces the list searched by getCommunication.
	 */
	public void setCommunications(List<Communication> communications) {
		mCommunications = communications;
	}

	@Override
	public View initView(final int position, View convertView, ViewGroup parent) {
		final int from = getItemViewType(position);

		// A recycled view is reused without checking its layout, relying on ListView to pass only
		// a view of the same type.
		if (convertView == null) {
			switch (from) {
			case TO:
			case TO_MAP:
				convertView = getInflater().inflate(R.layout.list_item_chat_to, null);
				break;
			case FROM:
			case FROM_MAP:
				convertView = getInflater().inflate(R.layout.list_item_chat_from, null);
				break;
			case TO_VOICE:
				convertView = getInflater().inflate(R.layout.list_item_chat_to_voice, null);
				break;
			case FROM_VOICE:
				convertView = getInflater().inflate(R.layout.list_item_chat_from_voice, null);
				break;
			}
		}

		final ChatMessage message = getItem(position);
		final TextView text = ViewHolder.get(convertView, R.id.btn);
		final TextView name = ViewHolder.get(convertView, R.id.tv);
		final ImageView avatar = ViewHolder.get(convertView, R.id.iv);
		final TextView time = ViewHolder.get(convertView, R.id.time);
		final ImageView img = ViewHolder.get(convertView, R.id.img);
		final ImageView indicator = ViewHolder.get(convertView, R.id.voice_indicator_view);
		final ImageView dot = ViewHolder.get(convertView, R.id.dot);
		final TextView tvLength = ViewHolder.get(convertView, R.id.length);

		// If the body is not JSON or lacks "content" or "type", the rest is skipped and a recycled
		// row keeps its old content; only the time header is updated.
		try {
			JSONObject json = new JSONObject(message.getBody());
			final String content = json.getString(Parameters.CONTENT);

			switch (json.getInt(Parameters.TYPE)) {
			case Constants.TYPE_TEXT:
				text.setText(content);
				text.setVisibility(View.VISIBLE);
				ViewHolder.get(convertView, R.id.img_area).setVisibility(View.GONE);
				// Listeners are set and cleared per type because a recycled row may still carry
				// another type's listeners.
				text.setOnLongClickListener(new MenuListener(message));
				text.setOnClickListener(null);
				
				break;
			case Constants.TYPE_VOICE:
				final int length = json.getInt(Parameters.LENGTH);
				// The dot marks an unread clip; outgoing clips never show it.
				if (message.isHasRead()) {
					dot.setVisibility(View.GONE);
				} else {
					dot.setVisibility(View.VISIBLE);
				}
				if (from == FROM_VOICE) {
					dot.setVisibility(View.GONE);
				}
				
				// Length in seconds shown with two quote marks, e.g. 12 gives 12''.
				tvLength.setText(length + "''");

				// Bubble width grows with length: with a 60px base and 5px per second, a 10-second
				// clip gets at least 110px.
				text.setMinWidth(baseMinWidth + baseMinWidth_ * length);
				// Only incoming clips not yet flagged are fetched; the download sets the flag on
				// start, so later binds do not start it again.
				if (from == TO_VOICE && !message.isDownload()) {
					downloadVoiceIfNeeded(content, message);
				}
				text.setOnLongClickListener(null);
				
				text.setVisibility(View.VISIBLE);
				
				text.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Marks this row as playing, starts the clip, then saves the message as
						// read and hides its dot.
						currentPosition = position;
						playMessage(content, indicator, from == FROM_VOICE);
						message.setHasRead(true);
						mChatMessageManager.updateMessages(message);
						dot.setVisibility(View.GONE);						
					}
				});
				// 停止动画
				AnimationDrawable drawable = (AnimationDrawable) indicator.getBackground();
				if (currentPosition == position) {
					drawable.stop();
				} else {
					drawable.stop();
				}

				break;
			case Constants.TYPE_PIC:
				// Pictures have no view type of their own, so they land in FROM or TO rows; the
				// user's own go through displayLocalImg, others through displayImage.
				ViewHolder.get(convertView, R.id.img_area).setVisibility(View.VISIBLE);
				TextView tv2 = ViewHolder.get(convertView, R.id.extraType);
				text.setVisibility(View.GONE);
				if (from == FROM) {
					AppContext.displayLocalImg(img, content);
				} else {
					AppContext.displayImage(img, content);
				}
				// Tap-to-zoom is wired only on API 14 and above.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					img.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mActivity.zoomImageFromThumb(img, img.getDrawable());
						}
					});
				}
				break;
			}

			// 设置头像和名字
			switch (from) {
			case TO:
			case TO_VOICE:
			case TO_MAP:
				// In single chat the peer's avatar and name come from the communication; in group
				// chat each body carries "name" and "photo", and a missing one throws before the
				// name is set.
				if (chatType == Constants.TYPE_SINGLE_CHAT) {
					AppContext.loadImageWithDefault(avatar, toAvatar, mBitmap);
					name.setText(toName);
					avatar.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
				} else {
					String userName = json.getString("name");
					String photo = json.getString("photo");
					name.setText(userName);
					AppContext.displayImage(avatar, photo);
				}
				break;
			case FROM:
			case FROM_VOICE:
			case FROM_MAP:
				// Own rows always show the logged-in user's avatar and name.
				AppContext.loadImageWithDefault(avatar, fromAvatar, mBitmap);
				name.setText(myName);
				break;
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Runs even when body parsing failed above.
		showTimeIfNeeded(position, time);

		return convertView;
	}

	/**
	 * Linear search by user code ignoring case; returns null when no communication matches.
	 */
	private Communication getCommunication(String userId) {
		Communication communication = null;
		for (Communication mC : mCommunications) {
			if (mC.getUsercode().equalsIgnoreCase(userId)) {
				communication = mC;
				break;
			}
		}
		return communication;
	}

	private void downloadVoiceIfNeeded(String url, final ChatMessage chatMessage) {

		// The local file is VOICE_PATH plus the url's last segment, e.g. "/voice/a.amr" gives
		// VOICE_PATH + "a.amr"; the url is a server-relative path.
		final String path = Constants.VOICE_PATH + url.substring(url.lastIndexOf("/") + 1);
		mFinalHttp.download("http://res.property.example:8887" + url, path, new AjaxCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
				// Flagged at start so rebinding the row during the download does not fetch it
				// again.
				chatMessage.setDownload(true);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Cleared on failure so the next bind of the row retries.
				chatMessage.setDownload(false);
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				try {
					JSONObject json = new JSONObject(chatMessage.getBody());
					// Content now holds the local path, so playback reads the file and the saved
					// message is not downloaded again.
					json.put(Parameters.CONTENT, path);
					chatMessage.setBody(json.toString());
					chatMessage.setDownload(true);
					ChatMessageManager.getInstance(getContext()).updateMessages(chatMessage);
					// Rebinds rows so the updated body is shown.
					notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 播放该音频文件
	 * 
	 * @param path
	 */
	private void playMessage(String path, ImageView imageView, boolean isOut) {
		try {
			Log.i(TAG, path);

			// A clip already playing is stopped with its animation and reset, since setDataSource
			// needs an idle player.
			if (mPlayer.isPlaying()) {
				mCurrentAnimDrawable.stop();
				mPlayer.stop();
				mPlayer.reset();
			}
			mPlayer.setDataSource(path);
			mPlayer.prepareAsync();
			mCurrentImageView = imageView;
			// The animation starts at once, before audio is ready; the indicator's background must
			// be an AnimationDrawable.
			mCurrentAnimDrawable = (AnimationDrawable) imageView.getBackground();
			mCurrentAnimDrawable.start();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断当前时间与上一个消息的时间之间时间差如果大于3分钟则显示时间在position对应的聊天气泡上方
	 * 
	 * @param position
	 * 
	 */
	private void showTimeIfNeeded(int position, TextView time) {
		ChatMessage curChatMessage = getItem(position);
		long curTime = curChatMessage.getTime();
		// 如果是第一条消息则显示时间
		if (position == 0) {
			time.setText(mDateFormat.format(new Date(curTime)));
			time.setVisibility(View.VISIBLE);
		} else {
			ChatMessage lastChatMessage = getItem(position - 1);
			long lastTime = lastChatMessage.getTime();
			// Times are in milliseconds and the gap must exceed 180000, so messages at 10:00 and
			// 10:04 get a header, but 10:00 and exactly 10:03 do not.
			if (curTime - lastTime > 3 * 60 * 1000) {
				time.setText(mDateFormat.format(new Date(curTime)));
				time.setVisibility(View.VISIBLE);
			} else {
				time.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Stops playback only; the indicator animation and current position are left as they are.
	 */
	public void stop() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	/**
	 * Releases the player and clears the field; after this no clip may be played, and repeated
	 * calls do nothing.
	 */
	public void destroy() {
		if (mPlayer != null) {
			stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Long-press handler for text rows: a one-item dialog copies the body's "content" to the
	 * clipboard.
	 */
	private class MenuListener implements View.OnLongClickListener {

		private ChatMessage message;

		public MenuListener(ChatMessage message) {
			this.message = message;
		}

		@Override
		public boolean onLongClick(View v) {
			showMenuDialog();
			// Returning true consumes the long press.
			return true;
		}

		private void showMenuDialog() {

			new AlertDialog.Builder(getContext()).setTitle("选择操作").setItems(ITEMS, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0: // 复制
						// Uses the legacy android.text ClipboardManager; a body without "content"
						// is only logged and nothing is copied.
						ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
						try {
							String content = new JSONObject(message.getBody()).getString(Parameters.CONTENT);
							clipboardManager.setText(content);
							Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}

						break;
					}

				}
			}).show();
		}
	}

}
