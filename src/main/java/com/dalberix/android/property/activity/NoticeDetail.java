/*
 * Shows one notice passed in as the "notice" extra: title, time, text and an optional image. An
 * unread notice, with isread 0, is reported as read to the server on open, and the answer is
 * ignored. The button label depends on whether a suggestion for this notice is stored in the
 * "detail" preferences. suggestion opens MySuggestionActivity for the notice, and after a
 * successful add that screen opens this one again, so the label is rebuilt.
 */
package com.dalberix.android.property.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.app.AppContext;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.bean.Notice;
import com.dalberix.android.property.bean.User;
import com.dalberix.android.property.util.StringUtils;

public class NoticeDetail extends BaseTitleActivity {

    private ImageView mImg;
    private TextView mTitle;
    private TextView mContent;
    private TextView mTime;
    private Button mBtn;

    private Notice notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);

        notice = getIntent().getParcelableExtra("notice");

        // Only 0 triggers the read report; any other value is treated as already read.
        int isRead = notice.getIsread();
        if(isRead==0){
            initStatus();
        }
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_notice_title);
        mTime = (TextView) findViewById(R.id.tv_notice_time);
        mContent = (TextView) findViewById(R.id.tv_notice_content);
        mImg = (ImageView) findViewById(R.id.iv_notice_img);
        mBtn = (Button)findViewById(R.id.btn_notice);


        SharedPreferences sharedPre=getSharedPreferences("detail", MODE_PRIVATE);
        // Once a suggestion for this notice has been saved, the button label changes to show the
        // user's own suggestion.
        if(sharedPre.getBoolean("isPush",false) && sharedPre.getString("noticeId","").equals(notice.getId())){
            mBtn.setText("我的建议");
        }

        if (notice != null) {
            mTitle.setText(notice.getTitle());
            String strTime = notice.getCreatetime();
            // Keeps only the first 10 characters of a longer time string, so a 19-character value
            // shows as 10 characters; shorter or blank values are shown as they are.
            if(StringUtils.isNotBlank(strTime)&&strTime.length()>10){
                strTime  = strTime.substring(0,10);
            }
            mTime.setText(strTime);
            mContent.setText(notice.getStrContent().toString().trim());
            final String imgUrl = notice.getImg();
            // Without an image URL the image view is removed from the layout rather than showing a
            // placeholder.
            if (StringUtils.isNotBlank(imgUrl)) {
                AppContext.loadImageWithDefault(mImg, imgUrl);
            } else
                mImg.setVisibility(View.GONE);
        }
    }

    /**
     * Both callbacks are empty, so success and failure alike leave the screen unchanged.
     */
    private void initStatus() {

        User user = YFLoginManager.getInstance(NoticeDetail.this).getUser();

        YFHttpClientImpl.getInstance().noteRead(user.getId(), notice.getId(), new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {

            }

            @Override
            public void onReceiveError(String msg, int errorCode) {

            }
        });
    }


    /**
     * Passes the same notice on and closes this screen; MySuggestionActivity opens a new one after
     * a successful add.
     */
    public void suggestion(View view) {
        startActivity(new Intent(getActivity(), MySuggestionActivity.class).putExtra("notice", notice));
        finish();

    }
}
