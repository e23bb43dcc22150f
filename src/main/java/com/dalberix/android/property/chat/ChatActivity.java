/*
 * Runs a one-to-one or group chat screen: it loads the stored messages for the current contact
 * code into a list, sends text, location, picture and voice messages through a bound web-socket
 * chat service, and redraws the list when a matching receive broadcast arrives.
 * onSupportContentChanged finds the views, picks the conversation from the launching Intent and
 * sets code, myCode, the adapter and the input listeners. Voice notes are recorded while a button
 * is held: onTouch drives start and stop, and a one-second timer counts the length. sendMsg stores
 * each note locally, and a delayed upload then sends the server's reply over the socket. Chosen
 * pictures go to a bound upload service, and a tapped thumbnail can be zoomed to full screen and
 * back.
 */
package com.dalberix.android.property.chat;

import Decoder.BASE64Encoder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kubility.demo.MP3Recorder;
import com.ly.quickdev.library.activity.ChoosePhotoActivity;
import com.ly.quickdev.library.manager.SelectPhotoManager;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconHandler;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.dalberix.android.property.R;
import com.dalberix.android.property.activity.BaseTitleActivity;
import com.dalberix.android.property.app.AppContext;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.User;
import com.dalberix.android.property.ui.photoview.PhotoView;
import com.dalberix.android.property.ui.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ChatActivity extends BaseTitleActivity implements View.OnTouchListener, Constants
        , EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private MessageAdapter mAdapter;
    private EditText mEditText;
    private Button mButtonSend;
    private ListView mListView;
    private List<Communication> mCommunications;
    private List<ChatMessage> mMessages;
    private List<User> mUsers;
    ChatRoom mChatRoom;
    ChatMessageManager mChatMessageManager;
    private ChatMessageManager cm;
    Communication mCommunication;
    /**
     * Either TYPE_SINGLE_CHAT, the default when the Intent has no "type", or TYPE_MULTI_CHAT. It
     * chooses where the conversation comes from, the socket kind ("chat" or "groupchat") and which
     * receive broadcast is shown.
     */
    private int chatType;
    private MessageReceiver mReceiver;
    private View mVoiceView, mKeyboardView;
    private TextView mTextViewCancel, mTextViewTime;// 语音消息说明/语音长度
    private ImageView mImageViewVolume;// 音量指示器
    private View mVoiceIndicatorView;// 录音时显示的指示器
    private ProgressBar mProgressBar;// 语音时长
    private View mBigView;
    private Animation mInAnimation, mOutAnimation;
    private MP3Recorder mSensor;
    private boolean mCancel;// 是否取消发送
    private boolean mPressAccepted;// an accepted press whose release has not come yet
    private Timer mTimer;
    /**
     * File name of the clip being recorded: the press time in milliseconds plus ".mp3". getPath
     * joins it to VOICE_PATH, so an accepted ACTION_DOWN must set it before getPath points at a
     * real clip.
     */
    private String mVoiceName;
    private TimerTask mTimerTask;
    private AnimationDrawable mAnimationDrawable;// 麦克风动画
    private int mScreenHeight;
    private PhotoView mPhotoView;
    private Animator mCurrentAnimator;
    private int mShortAnimationDuration = 300;
    private String mGroupId;
    /**
     * Built while the activity is constructed, so its posts run on the main thread. The timer
     * ticks and the delayed voice upload both go through it, and handleMessage ignores whatever
     * the recorder sends.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Seconds counted by the recording timer. Each tick adds one, and stop copies the count to
     * length before resetting it to 0.
     */
    private int time = 0;
    /**
     * Time in milliseconds of the last accepted record press. onTouch uses it for the 1000 ms
     * press guard and the 500 ms minimum clip.
     */
    private long timeSecond = 0;

    private HttpClient mHttpClient;

    private String imageName = "";
    private UpLoadPhotoService.UpLoadPhotoBinder mBinder;
    private UpLoadPhotoService mLoadPhotoService;
    private WebSocketChatService.WebSocketChatBinder mWebSocketChatBinder;
    private WebSocketChatService mWebSocketChatservice;
    /**
     * Code of the contact or group on this screen. It keys the stored messages and is the target
     * of text and map sends.
     */
    private String code;
    private View mMoreView;
    private View mEmojiView;
    /**
     * The logged-in user's code. Outgoing messages carry it as sender, and refreshMessage accepts
     * it as a match in both chat types.
     */
    private String myCode;
    /**
     * Length in seconds of the last finished recording. stop sets it, and voice bodies and uploads
     * read it.
     */
    private int length;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHttpClient = new HttpClient();
        cm = ChatMessageManager.getInstance(getApplicationContext());
        setContentView(R.layout.activity_chat);

        mMoreView = findViewById(R.id.more_area);
        mEmojiView = findViewById(R.id.emoji_area);

        // Reads mCommunication, which only onSupportContentChanged assigns, so that callback must
        // already have run after setContentView or this line fails.
        setActionBarTitle(mCommunication.getUsername());
        // 语音布局
        mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
        mInAnimation = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_from_bottom);
        mOutAnimation = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_to_bottom);
        // Both slides last 150 ms. switchInputView and onBackPressed reuse these same two objects,
        // so the out-animation's listener is replaced on each use.
        mInAnimation.setDuration(150);
        mOutAnimation.setDuration(150);
        mReceiver = new MessageReceiver();
        // Three actions are registered, but MessageReceiver acts only on the two receive actions,
        // each for its own chat type.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.dalberix.leqi.chat.receivemsg");
        mFilter.addAction("com.dalberix.leqi.chat.receive.multimsg");
        mFilter.addAction("com.dalberix.leqi.chat.sendmsg");
        registerReceiver(mReceiver, mFilter);
        // Each service is both started and bound. The binding hands back the instance that
        // upLoadImg and sendMsg call, and starting it lets it outlive this screen. Until
        // onServiceConnected runs, mLoadPhotoService and mWebSocketChatservice are still null.
        startService(new Intent(this, UpLoadPhotoService.class));
        bindService(new Intent(this, UpLoadPhotoService.class), mConnection,
                Context.BIND_AUTO_CREATE);
        startService(new Intent(this, WebSocketChatService.class));
        bindService(new Intent(this, WebSocketChatService.class),
                mConnectionWebSocket, Context.BIND_AUTO_CREATE);

        // Puts the emoji picker into its container. Its clicks come back through onEmojiconClicked
        // and onEmojiconBackspaceClicked.
        getSupportFragmentManager().beginTransaction().replace(R.id.emoji_area1, new EmojiconsFragment()).commit();
    }

    /**
     * Toggles the extra-actions panel. Any state other than GONE, INVISIBLE included, counts as
     * open and hides it.
     */
    public void openMore(View v) {
        if (mMoreView.getVisibility() == View.GONE) {
            mMoreView.setVisibility(View.VISIBLE);
        } else {
            mMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Opening the emoji panel also closes the more panel and the soft keyboard, so only one input
     * surface shows. A second tap only hides the emoji panel.
     */
    public void showEmoji(View v) {
        if (mEmojiView.getVisibility() == View.GONE) {
            mEmojiView.setVisibility(View.VISIBLE);
            mMoreView.setVisibility(View.GONE);
            AppContext.closeIME(getActivity(), mEditText);
        } else {
            mEmojiView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes sure the voice folder exists and holds a .nomedia marker, which keeps Android's media
     * scanner from listing the clips. If the marker cannot be created the error is only logged,
     * and recording still goes ahead.
     */
    private void initFile() {
        File file = new File(VOICE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file1 = new File(file, ".nomedia");
        if (!file1.exists()) {
            try {
                file1.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();
        // Runs before any recording can start, so the folder exists when MP3Recorder writes to
        // getPath.
        initFile();
        mListView = (ListView) findViewById(R.id.list);
        mTextViewTime = (TextView) findViewById(R.id.tv_indicator);
        mVoiceView = findViewById(R.id.voice_view);
        mKeyboardView = findViewById(R.id.keyborad_view);
        mVoiceIndicatorView = findViewById(R.id.voice_indicator_view);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        mBigView = findViewById(R.id.big_img);
        mPhotoView = (PhotoView) findViewById(R.id.expanded_image);
        mTextViewCancel = (TextView) findViewById(R.id.cancel);
        mImageViewVolume = (ImageView) findViewById(R.id.record_indicator);
        // The record indicator's drawable must be an AnimationDrawable, or this cast fails. start
        // and stop run it during a recording.
        mAnimationDrawable = (AnimationDrawable) mImageViewVolume
                .getDrawable();
        findViewById(R.id.btn_voice).setOnClickListener(this);
        findViewById(R.id.btn_keyboard).setOnClickListener(this);
        // Only the hold-to-talk button gets onTouch. The voice and keyboard buttons reach this
        // activity's onClick.
        findViewById(R.id.btn_start_voice).setOnTouchListener(this);
        chatType = getIntent().getIntExtra("type", TYPE_SINGLE_CHAT);
        // A fixed room with id "1" stands for the group. In group mode it is wrapped as
        // mCommunication.
        mChatRoom = new ChatRoom();
        mChatRoom.setGroupname("超凡者");
        mChatRoom.setId("1");
        // In single chat the contact arrives as a Parcelable under "username". A chatType other
        // than these two cases leaves mCommunication unset, and the next line needs it.
        switch (chatType) {
            case TYPE_SINGLE_CHAT:
                mCommunication = getIntent().getParcelableExtra("username");
                break;
            case TYPE_MULTI_CHAT:
                mCommunication = new Communication(mChatRoom);// 群组
                break;

            default:
                break;
        }
        code = mCommunication.getUsercode();// 当前联系人的手机号
        TextView title = (TextView) findViewById(R.id.tv_title_name);
        title.setText(mCommunication.getUsername());
        myCode = YFLoginManager.getInstance(this).getUser().getUserCode();// 我的手机号
        mChatMessageManager = ChatMessageManager.getInstance(getApplicationContext());
        mMessages = mChatMessageManager.getMessages(code);
        mAdapter = new MessageAdapter(this, mMessages,
                mCommunication, chatType);
        mListView.setAdapter(mAdapter);
        // The selection is posted so it runs after the list has laid out with the new adapter.
        // With one row or none there is nothing to scroll.
        final int size = mAdapter.getCount();
        if (size > 1) {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    mListView.setSelection(size);
                }
            });
        }

        mEditText = (EditText) findViewById(R.id.et1);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handle = false;
                // The keyboard's send action sends the current text. Returning true tells the IME
                // the action was handled.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMsg(mEditText.getText().toString(),
                            1);
                    handle = true;
                }
                return handle;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The send button shows only while the box holds text. sendMsg hides it again
                // after a send.
                if (TextUtils.isEmpty(s.toString())) {
                    mButtonSend.setVisibility(View.GONE);
                } else {
                    mButtonSend.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // After each edit the library adds emoji image spans to the text, sized to the
                // box's text size.
                EmojiconHandler.addEmojis(ChatActivity.this, arg0, (int) mEditText.getTextSize());
            }
        });
        mButtonSend = (Button) findViewById(R.id.btn1);
        mButtonSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMsg(mEditText.getText().toString(), TYPE_TEXT);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both buttons call the same toggle. switchInputView picks the direction from whichever
        // row is visible.
        switch (v.getId()) {
            case R.id.btn_voice:
            case R.id.btn_keyboard:
                switchInputView();
                break;

            default:
                break;
        }
    }

    /**
     * Request code for the first picture set. REQ_PIC + 1 (301) marks the second, and
     * onActivityResult maps each code to its label.
     */
    private static final int REQ_PIC = 300;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen paths come back under "data". Code 300 adds the label 培训 and 301 adds 会议; the
        // label travels on as sendMsg's extraType.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_PIC) {
            List<String> list = data.getStringArrayListExtra("data");
            upLoadImg(list, "培训");
        }

        if (resultCode == Activity.RESULT_OK && requestCode == (REQ_PIC + 1)) {
            List<String> list = data.getStringArrayListExtra("data");
            upLoadImg(list, "会议");
        }
    }

    private void showPicDialog(int id) {
        // The shared photo manager is reset before each pick: at most 9 photos, and none kept from
        // a previous pick.
        SelectPhotoManager.getInstance().setLimite(9);
        SelectPhotoManager.getInstance().getPhotos().clear();
        // A tap on the view with id peixun asks with 300. Any other view asks with 301.
        int requestCode = id == R.id.peixun ? REQ_PIC : REQ_PIC + 1;
        startActivityForResult(new Intent(this, ChoosePhotoActivity.class).setAction("ACTION.MULTI"), requestCode);
    }

    /**
     * Hold-to-talk. Pressing starts a recording, dragging into the middle third of the screen
     * height arms cancel, and releasing stops the clip and then sends or drops it. Returning true
     * in every branch keeps this button receiving the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The socket is asked to reconnect at press time, and recording goes ahead either
                // way. The send check comes later, in sendMsg.
                if (!WebSocketChatService.isConnected()) {
                    WebSocketChatService.initChatManagerAndService();
                }
                // An ACTION_DOWN within 1000 ms of the last accepted press is swallowed, so rapid
                // taps cannot start a second recorder, and its release sends nothing. timeSecond is
                // updated only for accepted presses.
                if (System.currentTimeMillis() - timeSecond < 1000) {
                    return true;
                }
                timeSecond = System.currentTimeMillis();
                mPressAccepted = true;
                mTextViewCancel.setText("拖动到这里取消录音");
                mTextViewCancel.setTextColor(getResources().getColor(
                        android.R.color.black));
                mVoiceIndicatorView.setVisibility(View.VISIBLE);
                // The name is taken here, so getPath points at this clip until the next accepted
                // press.
                mVoiceName = System.currentTimeMillis() + ".mp3";
                // A recorder still running is stopped before a new one replaces it.
                if (mSensor != null) {
                    mSensor.stop();
                }
                mSensor = new MP3Recorder(getPath(), 8000);
                mSensor.setHandle(mHandler);
                mCancel = false;
                start();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mVoiceIndicatorView.setVisibility(View.GONE);
                mTextViewCancel.setVisibility(View.INVISIBLE);
                if (!mPressAccepted) {
                    return true;
                }
                mPressAccepted = false;
                stop();
                // A release less than 500 ms after the press stops the recorder but sends nothing.
                // For example, pressing at t and releasing at t+300 drops the clip with no
                // message.
                if (System.currentTimeMillis() - timeSecond < 500) {
                    return true;
                }
                if (!mCancel) {
                    // stop has just set length, and sendMsg with TYPE_VOICE stores the clip and
                    // schedules its upload.
                    sendMsg(getPath(), TYPE_VOICE);
                } else {
                    showToast("语音已经取消发送");
                }
                mTextViewCancel.setText("拖动到这里取消录音");
                mTextViewCancel.setTextColor(getResources().getColor(
                        android.R.color.black));
                mCancel = false;
                break;


            case MotionEvent.ACTION_MOVE:
                // getY is relative to the button, so dragging above it gives negative values, and
                // abs turns them into a distance. On a 1920 px screen the band is 640 < y < 1280,
                // so a finger 900 px above the button arms cancel.
                float y = Math.abs(event.getY());
                if (y > mScreenHeight / 3
                        && y < mScreenHeight / 3 * 2) {
                    mTextViewCancel.setVisibility(View.VISIBLE);
                    mTextViewCancel.setText("松开手取消录音");
                    mTextViewCancel.setTextColor(getResources().getColor(R.color.main_green));
                    mCancel = true;
                } else {
                    mCancel = false;
                    mTextViewCancel.setVisibility(View.VISIBLE);
                    mTextViewCancel.setText("拖动到这里取消录音");
                    mTextViewCancel.setTextColor(getResources().getColor(
                            android.R.color.black));
                }
                break;

            default:
                break;

        }

        return true;
    }

    /**
     * Swaps the voice and text input rows. The visible row slides out, and its onAnimationEnd
     * slides the other in. The shared out-animation gets a fresh listener each time, replacing the
     * one before.
     */
    private void switchInputView() {
        if (mVoiceView.getVisibility() == View.VISIBLE) {
            mOutAnimation
                    .setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mVoiceView.setVisibility(View.GONE);
                            mKeyboardView.startAnimation(mInAnimation);
                            mKeyboardView.setVisibility(View.VISIBLE);
                        }
                    });
            mVoiceView.startAnimation(mOutAnimation);
        } else {
            mOutAnimation
                    .setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mKeyboardView.setVisibility(View.GONE);
                            mVoiceView.startAnimation(mInAnimation);
                            mVoiceView.setVisibility(View.VISIBLE);
                        }
                    });
            mKeyboardView.startAnimation(mOutAnimation);
        }
    }

    /**
     * 发送定位
     */
    public void location(View v) {
        // The location fields go into an inner object, which is put into the outer one as a
        // string. A receiver must parse the "location" value a second time.
        JSONObject json = new JSONObject();
        try {
            json.put("longitude", 0.0);
            json.put("latitude", 0.0);
            json.put("description", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        JSONObject json1 = new JSONObject();
        try {
            json1.put("location", json.toString());
            sendMsg(json1.toString(), TYPE_MAP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void sendMsg(String content, int type) {
        sendMsg(content, type, "");
    }

    /**
     * Empty content does nothing. If the socket is down the message is dropped rather than queued:
     * the user is told to retry and a reconnect starts. Otherwise text and map messages go out at
     * once and a voice clip goes out after its upload. Every type, pictures included, is then
     * stored under code and redrawn.
     */
    private void sendMsg(String content, int type, String extraType) {
        if (!TextUtils.isEmpty(content)) {
            if (!WebSocketChatService.isConnected()) {
                showToast("正在重新连接服务器，请稍候重试...");
                WebSocketChatService.initChatManagerAndService();
                return;
            }
            // generateContent returns content unchanged, so s equals content and extraType does
            // not alter it.
            String s = generateContent(content, extraType);
            mButtonSend.setVisibility(View.GONE);
            if (type == TYPE_TEXT) {
                mEditText.setText("");
                if (chatType == TYPE_SINGLE_CHAT) {
                    mWebSocketChatservice.chat("chat", code, type, s, 0);
                } else {
                    mWebSocketChatservice.chat("groupchat", code, type, s, 0);
                }
            }
            if (type == TYPE_MAP) {
                mWebSocketChatservice.chat("groupchat", code, type, s, 0);

            }
            // The message is built after the upload is scheduled. Because the upload waits 1000
            // ms, these fields are set before the success callback can use chatMessage.
            ChatMessage chatMessage = new ChatMessage();
            if (type == TYPE_VOICE) {
                upLoadVoiceIfNeeded(getPath(), chatMessage);
            }
            chatMessage.setTime(System.currentTimeMillis());
            chatMessage.setFromUser(myCode);
            chatMessage.setToUser(code);// 接收方
            // The body JSON holds content and type, plus length for voice. A 5-second clip gives
            // content = its file path, type = TYPE_VOICE, length = 5.
            chatMessage.setBody(getBody(s, type));
            // The message is stored under the contact code before the redraw. refreshMessage then
            // accepts it because its sender is myCode.
            mChatMessageManager.putMessages(code, chatMessage);
            refreshMessage(chatMessage);
        }
    }

    /**
     * Both overloads return content as given.
     */
    public static String generateContent(String content) {
        return generateContent(content, "");
    }

    public static String generateContent(String content, String extraType) {
        return content;
    }

    public void selectPhoto(View v) {
        showPicDialog(v.getId());
    }

    /**
     * Null or empty selections are ignored. The whole list goes to the upload service in one call,
     * flagged for group chat. Each path is then stored locally as a TYPE_PIC message carrying the
     * label.
     */
    private void upLoadImg(List<String> paths, String extra) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        mLoadPhotoService.upLoadPhoto(paths, code,
                chatType == TYPE_MULTI_CHAT);
        for (String s : paths) {
            sendMsg(s, TYPE_PIC, extra);
        }
    }

    /**
     * Uploads the clip through mHandler 1000 ms later. When the server answers with non-empty
     * data, the stored message is marked uploaded and that data, not the file path, is sent over
     * the socket as a voice message. Empty replies, progress reports and errors change nothing.
     */
    private void upLoadVoiceIfNeeded(final String path,
                                     final ChatMessage chatMessage) {
        // Read now: the upload answers later, when length may already hold the next clip's.
        final int voiceLength = length;
        final UploadUtils uploadUtils = new UploadUtils(
                new UploadUtils.OnUplaodListener() {

                    @Override
                    public void onUploadSuccess(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            chatMessage.setUpload(true);
                            ChatMessageManager.getInstance(
                                    ChatActivity.this)
                                    .updateMessages(
                                            chatMessage);
                            // The chat kind is taken from chatType when the reply arrives. The
                            // target is read from mCommunication rather than from code.
                            if (chatType == TYPE_MULTI_CHAT) {
                                mWebSocketChatservice.chat("groupchat",
                                        mCommunication.getUsercode(),
                                        TYPE_VOICE, data,
                                        voiceLength);
                            } else {
                                mWebSocketChatservice.chat("chat",
                                        mCommunication.getUsercode(),
                                        TYPE_VOICE, data,
                                        voiceLength);
                            }
                        }

                    }

                    @Override
                    public void onUpload(long totalSize, long uploadSize, long speed) {

                    }

                    @Override
                    public void onUploadError(String error) {

                    }
                });

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                uploadUtils
                        .execute(new String[]{path,
                                "http://api.chat-upload.example:8888/Controllers/uploadFile.ashx"});
            }
        }, 1000);
    }

    private String getPath() {
        return VOICE_PATH + mVoiceName;
    }

    /**
     * Builds the body stored with each sent message. length is added only for voice, read from the
     * field at call time, so stop must already have run for the clip.
     */
    public String getBody(String content, int type) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("content", content);
            jo.put("type", type);
            if (type == TYPE_VOICE) {
                jo.put("length", length);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Keeps the binder and the upload service it exposes. Nothing is cleared on disconnect.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = (UpLoadPhotoService.UpLoadPhotoBinder) service;
            mLoadPhotoService = (UpLoadPhotoService) mBinder.getService();
        }
    };
    /**
     * While this screen holds the chat service, its mNotificationFlag is false. A disconnect sets
     * it back to true, and so does onDestroy.
     */
    private ServiceConnection mConnectionWebSocket = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mWebSocketChatservice.mNotificationFlag = true;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mWebSocketChatBinder = (WebSocketChatService.WebSocketChatBinder) service;
            mWebSocketChatservice = (WebSocketChatService) mWebSocketChatBinder.getService();
            mWebSocketChatservice.mNotificationFlag = false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (mAdapter != null) {
            mAdapter.destroy();
        }
        // Unbinding matches the two bindService calls made in onCreate. A screen closed before its
        // service was bound never cleared the flag.
        if (mWebSocketChatservice != null) {
            mWebSocketChatservice.mNotificationFlag = true;
        }
        unbindService(mConnection);
        unbindService(mConnectionWebSocket);
    }

    /**
     * Hands its work to runOnUiThread. Only the receive action that matches chatType is shown; the
     * send action registered in onCreate matches neither branch.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String action = intent.getAction();
                    if ("com.dalberix.leqi.chat.receivemsg".equals(action) && chatType == TYPE_SINGLE_CHAT) {// 单聊
                        ChatMessage chatMessage = intent.getParcelableExtra("content");
                        refreshMessage(chatMessage);
                    } else if ("com.dalberix.leqi.chat.receive.multimsg".equals(action) && chatType == TYPE_MULTI_CHAT) {// 群组
                        ChatMessage chatMessage = intent.getParcelableExtra("content");
                        refreshMessage(chatMessage);
                    }
                }
            });
        }
    }

    /**
     * Only redraws the adapter and scrolls to the last row, so the message must already be in the
     * adapter's data. Single chat needs the sender to equal the contact or the user exactly. Group
     * chat accepts any sender whose code starts with the group code: with code "12", sender "123"
     * matches and "21" does not.
     */
    private void refreshMessage(ChatMessage chatMessage) {
        String fromUser = chatMessage.getFromUser();							// 某人向我发信息 或 我向某人发信息
        if (chatType == TYPE_SINGLE_CHAT) { 									// 单聊
            if (fromUser.equals(code) || fromUser.equals(myCode))
            {
                mAdapter.notifyDataSetChanged();
                // Scrolling is skipped when there are fewer than two rows.
                if (mAdapter.getCount() > 1) {
                    mListView.smoothScrollToPosition(mAdapter.getCount() - 1);
                }
            }
        }else if (fromUser.startsWith(code) || fromUser.equals(myCode)) {       // 群组
            mAdapter.notifyDataSetChanged();
            if (mAdapter.getCount() > 1) {
                mListView.smoothScrollToPosition(mAdapter.getCount() - 1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Redraws on return, so the list shows any change made to its data while the screen
            // was in the background.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Back presses close layers in order: the zoomed picture, then the emoji panel, then the more
     * panel. Only when all three are closed does the screen itself close.
     */
    @Override
    public void onBackPressed() {
        if (mBigView.getVisibility() == View.VISIBLE) {
            // Clearing the listener stops a leftover switchInputView listener from swapping the
            // input rows when this slide ends.
            mOutAnimation.setAnimationListener(null);
            mBigView.startAnimation(mOutAnimation);
            mBigView.setVisibility(View.GONE);
        } else {
            if (chatType == TYPE_SINGLE_CHAT) {// 单人聊天才发送
                // In single chat this broadcast goes out on every back press that reaches this
                // branch, including one that only closes a panel.
                mChatMessageManager.sendChatingUpdateBroadCast();
            }
            if (mEmojiView.getVisibility() == View.VISIBLE) {
                mEmojiView.setVisibility(View.GONE);
            } else if (mMoreView.getVisibility() == View.VISIBLE) {
                mMoreView.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Zooms a picture from its thumbnail to full screen. Both boxes are taken in the same window
     * coordinates, and the start box is widened or heightened to the final aspect ratio. The photo
     * view is then scaled from that box to 1, pivoting on its top-left corner. A tap on the photo
     * plays the same motion back and hides the overlay.
     */
    @SuppressLint("NewApi")
    public void zoomImageFromThumb(final View thumbView,
                                   Drawable image) {
        // A zoom still running is cancelled first, so two animators never drive the photo view
        // together.
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }
        mPhotoView.setImageDrawable(image);
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();
        thumbView.getGlobalVisibleRect(startBounds);
        this.getWindow().getDecorView()
                .getGlobalVisibleRect(finalBounds, globalOffset);

        // Subtracting the window's offset puts both boxes in the coordinates used by View.X and
        // View.Y.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;

        // Example: a 200x100 thumb against a 1080x1920 window. The window ratio 0.5625 is not
        // above 2, so the else branch gives startScale = 200/1080 ≈ 0.185, startHeight ≈ 355.6 and
        // deltaHeight ≈ 127.8. The box grows about 127 px up and down.
        if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds
                .width()
                / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left = (int) (startBounds.left - deltaWidth);
            startBounds.right = (int) (startBounds.right + deltaWidth);
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top = (int) (startBounds.top - deltaHeight);
            startBounds.bottom = (int) (startBounds.bottom + deltaHeight);
        }
        mPhotoView.setVisibility(View.VISIBLE);
        mBigView.setVisibility(View.VISIBLE);
        // With the pivot at the top-left, the X and Y animations move the same corner that the
        // left and top bounds describe.
        mPhotoView.setPivotX(0f);
        mPhotoView.setPivotY(0f);
        AnimatorSet set = new AnimatorSet();
        set.play(
                ObjectAnimator.ofFloat(mPhotoView, View.X,
                        startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(mPhotoView,
                        View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(mPhotoView,
                        View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(mPhotoView,
                        View.SCALE_Y, startScale, 1f));
        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
                // The black backdrop appears only after the zoom ends or is cancelled. The tap
                // handler makes it transparent before zooming out.
                mBigView.setBackgroundColor(getResources()
                        .getColor(android.R.color.black));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
                mBigView.setBackgroundColor(getResources()
                        .getColor(android.R.color.black));
            }
        });
        set.start();
        mCurrentAnimator = set;

        // Copied into a final local so the tap listener can reuse the starting scale.
        final float startScaleFinal = startScale;
        mPhotoView
                .setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                    @Override
                    public void onPhotoTap(View view, float x,
                                           float y) {
                        if (mCurrentAnimator != null) {
                            mCurrentAnimator.cancel();
                        }
                        mBigView.setBackgroundColor(getResources()
                                .getColor(android.R.color.transparent));
                        AnimatorSet set = new AnimatorSet();
                        set.play(
                                ObjectAnimator.ofFloat(mPhotoView,
                                        View.X, startBounds.left))
                                .with(ObjectAnimator.ofFloat(
                                        mPhotoView, View.Y,
                                        startBounds.top))
                                .with(ObjectAnimator.ofFloat(
                                        mPhotoView,
                                        View.SCALE_X,
                                        startScaleFinal))
                                .with(ObjectAnimator.ofFloat(
                                        mPhotoView,
                                        View.SCALE_Y,
                                        startScaleFinal));
                        set.setDuration(mShortAnimationDuration);
                        set.setInterpolator(new DecelerateInterpolator());
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(
                                    Animator animation) {
                                // Both end and cancel restore the thumbnail and hide the overlay,
                                // so an interrupted zoom-out still leaves the list visible.
                                thumbView.setAlpha(1f);
                                mBigView
                                        .setVisibility(View.GONE);
                                mCurrentAnimator = null;
                            }

                            @Override
                            public void onAnimationCancel(
                                    Animator animation) {
                                thumbView.setAlpha(1f);
                                mBigView
                                        .setVisibility(View.GONE);
                                mCurrentAnimator = null;
                            }
                        });
                        set.start();
                        mCurrentAnimator = set;
                    }
                });

    }

    /**
     * Starts the recorder and the mic animation, then replaces any earlier timer with one that
     * ticks each second. The timer thread only posts; time, the bar and the label change on
     * mHandler's thread. The first tick comes at once, so the 30th arrives about 29 s after the
     * press, and stop then ends the clip even if the finger is still down.
     */
    private void start() {// 开始录音
        mSensor.start();
        mAnimationDrawable.start();
        if (mTimer != null) {
            mTimer.cancel();
        }

        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        time++;
                        // Counts down from 30: after 10 ticks both the bar and the label show 20.
                        mProgressBar.setProgress(30 - time);
                        mTextViewTime.setText(30 - time + "秒");
                        if (time == 30) {
                            stop();
                        }
                    }
                });
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Called both at the 30-tick limit and on release. It hides the indicator, keeps the length,
     * resets the count, and ends the timer, animation and recorder. Any exception is only logged.
     */
    private void stop() {// 停止录音
        try {
            mVoiceIndicatorView.setVisibility(View.GONE);
            // The duration is saved before time is reset. This is the value that getBody and the
            // voice upload send. A second stop, on release after the stop at 30 ticks, finds time
            // at 0 and keeps it.
            if (time > 0) {
                length = time;// 获取当前录音时长
            }
            time = 0;
            mTimer.cancel();
            mAnimationDrawable.stop();
            mSensor.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file into a buffer sized by available() and returns it Base64-encoded. A
     * missing file gives an empty string, and read failures are only logged.
     */
    public static String getWAVString(String fileName) {
        String resultString = "";
        File fi = new File(fileName);
        if (fi.exists()) {
            byte[] data = null;
            try {
                InputStream in = new FileInputStream(fi);
                data = new byte[in.available()];
                in.read(data);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            BASE64Encoder base64Encoder = new BASE64Encoder();
            resultString = base64Encoder.encode(data);
        }
        return resultString;
    }

    /**
     * Backspace and emoji clicks from the picker both act on the message box, so emoji become part
     * of the text that sendMsg sends.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(mEditText);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mEditText, emojicon);
    }

}
