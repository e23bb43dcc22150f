/*
 * The last code-entry step of registration takes the mobile number and a flag from the previous
 * screen and shows the number masked. The user can request an SMS code and then submit it. getCode
 * asks the server for a code and attaches the shared MyTimeCountManager countdown, whose listener
 * updates the resend label. toNext checks the entered code and, on a non-empty reply, opens
 * RegStep4Activity with the returned id and tel and the unchanged flag. The countdown's remaining
 * time is a static field, so reopening this screen mid-countdown restores the code-input state.
 */
package com.dalberix.android.property.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.quickdev.library.utils.JsonUtils;
import com.dalberix.android.property.R;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.bean.RegBean;
import com.dalberix.android.property.util.MyTimeCountManager;
import com.dalberix.android.property.util.StringUtils;

import java.util.List;

/**
 * 第三步，输入验证码
 */
public class RegStep3Activity extends BaseTitleActivity {

    private TextView mobile;
    private TextView reSend;
    private EditText inputCode;
    private TextView sendCode;
    private String strMobile;
    /**
     * Registration type from the "flag" extra, defaulting to 1 when absent; it is not used here,
     * only forwarded to RegStep4Activity.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_step2);

        flag = getIntent().getIntExtra("flag", 1);
        strMobile = getIntent().getStringExtra("mobile");

        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {

        mobile = (TextView) findViewById(R.id.tv_reg2_phone);
        mobile.setText(hideRealPhone(strMobile));

        sendCode = (TextView) findViewById(R.id.tv_reg2_code);
        // The listener reads inputCode only when clicked, by which time initView has assigned it
        // below; the code field replaces the send button at once, before the request's result is
        // known.
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
                sendCode.setVisibility(View.GONE);
                inputCode.setVisibility(View.VISIBLE);
            }
        });

        inputCode = (EditText) findViewById(R.id.et_reg2_code);

        reSend = (TextView) findViewById(R.id.reg_reSend);
        reSend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        // A non-zero static remaining time means a countdown started earlier is still running, so
        // the code field is shown again and the listener is reattached so the resend label keeps
        // counting.
        if (MyTimeCountManager.millisUntilFinished != 0) {
            sendCode.setVisibility(View.GONE);
            inputCode.setVisibility(View.VISIBLE);
            MyTimeCountManager.getInstance().setOnTimeCountDownLister(onTimeCountDownLister);
        }
    }

    /**
     * 下一步，校验验证码是否正确
     *
     * @param view
     */
    public void toNext(View view) {

        final String strCode = inputCode.getText().toString();

        if (StringUtils.isBlank(strCode)) {
            showToast("验证码不能为空哦！");
            return;
        }

        showProgressDialog("正在提交数据...");

        YFHttpClientImpl.getInstance().checkCode(strMobile, strCode, new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                cancelProgressDialog();
                // If the parsed list is empty, nothing else happens: the dialog is closed and the
                // user stays on this screen with no message.
                List<RegBean> list = JsonUtils.parseList(data, RegBean.class);
                if (!isEmpty(list)) {
                    RegBean bean = list.get(0);

                    Intent intent = new Intent(getActivity(), RegStep4Activity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("tel", bean.getTel());
                    intent.putExtra("flag", flag);
                    startActivity(intent);

                }
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                cancelProgressDialog();
                showToast(msg);
            }
        });//end checkCode

    }

    /**
     * 重新发送按钮的点击事件，用户注册
     *
     * @param view
     */
    public void toReSend(View view) {
        getCode();
    }

    /**
     * 获取验证码
     */
    private void getCode() {

        showProgressDialog("正在获取验证码...");

        // The number is sent with a leading "1", the same way RegStep4Activity prefixes its mode
        // value; for 13800000000 the argument is 113800000000.
        YFHttpClientImpl.getInstance().getCode("1" + strMobile, new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                cancelProgressDialog();
                showToast("获取验证码成功！");
                MyTimeCountManager.getInstance().setOnTimeCountDownLister(onTimeCountDownLister);
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                cancelProgressDialog();
                showToast(msg);

                // On failure the original send button is disabled and the underlined resend link
                // is enabled, so further requests go through toReSend.
                sendCode.setEnabled(false);

                reSend.setEnabled(true);
                reSend.setText("重新发送验证码");
            }
        });
    }

    private MyTimeCountManager.OnTimeCountDownLister onTimeCountDownLister = new MyTimeCountManager.OnTimeCountDownLister() {
        @Override
        public void downIng(long millisUntilFinished) {
            // Integer division floors to whole seconds: 59999 ms shows 59, and anything under 1000
            // ms shows 0.
            reSend.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }

        @Override
        public void finish() {
            reSend.setEnabled(true);
            reSend.setText("重新发送验证码");
        }
    };

}
