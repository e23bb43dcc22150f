/*
 * The last registration step sets the login password for one of three modes taken from the "flag"
 * extra. Mode 1 uses the tel passed from RegStep3Activity and asks for the password twice. Modes 2
 * and 3, titled as tenant and family-member registration, instead ask for a separate mobile number
 * and its SMS code. For those modes the send button runs checkMoble, whose success calls getCode,
 * which starts the MyTimeCountManager2 countdown that the listener shows on the button. complete
 * validates the fields for the current mode, submits through setPassword, and returns to
 * LoginActivity on success.
 */
package com.dalberix.android.property.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.ui.TitleRelativelayout;
import com.dalberix.android.property.util.MyTimeCountManager2;
import com.dalberix.android.property.util.StringUtils;

/**
 * 第四步： 输入登录密码　设置密码
 */
public class RegStep4Activity extends BaseTitleActivity {

    private EditText regPassword;
    private EditText regRepass;
    private EditText tenantCode;
    private EditText tenantMobile;
    private String id;
    private String tel;
    private int mType;
    private TitleRelativelayout titleRelativelayout;
    private TextView sendCode;
    private View regUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_step4);
        titleRelativelayout = (TitleRelativelayout)findViewById(R.id.title_bar);
        mType = getIntent().getIntExtra("flag", 1);
        id = getIntent().getStringExtra("id");
        tel = getIntent().getStringExtra("tel");
        // Only modes 2 and 3 change the title; mode 1 and any other value keep the layout's title.
        if (mType == 2){
            titleRelativelayout.setTitle("（4/4）租客注册");
        }else if(mType == 3){
            titleRelativelayout.setTitle("（4/4）家庭成员注册");
        }
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        regUser = findViewById(R.id.ll_reg_user);
        tenantMobile = (EditText)findViewById(R.id.tenant_mobile);
        tenantCode = (EditText)findViewById(R.id.et_reg4_code);
        regPassword = (EditText)findViewById(R.id.reg_password);
        regRepass = (EditText)findViewById(R.id.reg_repass);
        sendCode = (TextView)findViewById(R.id.tv_reg4_code);
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strMobile = tenantMobile.getText().toString();
                if(StringUtils.isBlank(strMobile)){
                    showToast("手机号码不能为空哦！");
                }else if (!isMobileNO(strMobile)) {
                    showToast("手机号码输入不正确！");
                }else {
                    // These checks only decide whether to call checkMoble, which reads the field
                    // again rather than receiving strMobile.
                    checkMoble();
                }
            }
        });
        // Mode 1 shows just the repeat-password field; every other value shows the mobile and code
        // group instead, which complete's other branches read.
        if (mType == 1){
            regUser.setVisibility(View.GONE);
            regRepass.setVisibility(View.VISIBLE);
        }else {
            // A countdown still running from an earlier visit keeps the send button disabled and
            // reattaches the listener so its label keeps counting.
            if (MyTimeCountManager2.millisUntilFinished != 0 ){
                tenantCode.requestFocus();
                tenantCode.setFocusable(true);
                tenantCode.setFocusableInTouchMode(true);
                sendCode.setEnabled(false);
                MyTimeCountManager2.getInstance().setOnTimeCountDownLister(onTimeCountDownLister);
            }
            regUser.setVisibility(View.VISIBLE);
            regRepass.setVisibility(View.GONE);
        }
    }

    /**
     * 完成
     *
     * @param view
     */
    public void complete(View view) {

        String strPass = regPassword.getText().toString();
        String strRePass;
        String phone;
        String type;
        // Stays empty in mode 1, which sends no code to setPassword.
        String strCode = "";

        // Only mode 1 checks a repeated password; modes 2 and 3 check the code instead. Each
        // branch stops at the first failed check with its own toast.
        if (mType == 1){
            phone = tel;
            type = String.valueOf(1);
            strRePass = regRepass.getText().toString();

            if (StringUtils.isBlank(strPass)) {
                showToast("登录密码不能为空！");
                return;
            }

            if (!isPassword(strPass)) {
                showToast("请输入6~16位字母和数字密码！");
                return;
            }

            if (StringUtils.isBlank(strRePass)) {
                showToast("确认登录密码不能为空！");
                return;
            }

            if (!strPass.equals(strRePass)) {
                showToast("两次密码输入不相等！");
                return;
            }
        }else if (mType == 2){
            phone = tenantMobile.getText().toString();
            type = String.valueOf(2);
            strCode = tenantCode.getText().toString();

            if (StringUtils.isBlank(strCode)) {
                showToast("验证码不能为空！");
                return;
            }

            if (StringUtils.isBlank(strPass)) {
                showToast("登录密码不能为空！");
                return;
            }

            if (!isPassword(strPass)) {
                showToast("请输入6~16位字母和数字密码！");
                return;
            }
        }else {
            phone = tenantMobile.getText().toString();
            type = String.valueOf(3);
            strCode = tenantCode.getText().toString();

            if (StringUtils.isBlank(strCode)) {
                showToast("验证码不能为空！");
                return;
            }

            if (StringUtils.isBlank(strPass)) {
                showToast("登录密码不能为空！");
                return;
            }

            if (!isPassword(strPass)) {
                showToast("请输入6~16位字母和数字密码！");
                return;
            }
        }
        showProgressDialog("正在提交数据...");

        YFHttpClientImpl.getInstance().setPassword(phone,  strPass, id,type,strCode, new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                cancelProgressDialog();
                showToast("注册成功！");

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task and
                // finishes the registration screens above it, instead of stacking a new login
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                cancelProgressDialog();
                showToast(msg);
            }
        });// end setPassword
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        String strMobile = tenantMobile.getText().toString();
        showProgressDialog("正在获取验证码...");

        // The mode is prepended to the number as text: mode 2 with 13800000000 sends 213800000000.
        YFHttpClientImpl.getInstance().getCode(mType+strMobile, new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                cancelProgressDialog();
                showToast("获取验证码成功！");
                tenantCode.requestFocus();
                tenantCode.setFocusable(true);
                tenantCode.setFocusableInTouchMode(true);
                // The button stays disabled until the countdown's finish callback re-enables it;
                // on error it is re-enabled at once so the user can retry.
                sendCode.setEnabled(false);
                MyTimeCountManager2.getInstance().setOnTimeCountDownLister(onTimeCountDownLister);
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                cancelProgressDialog();
                showToast(msg);
                sendCode.setEnabled(true);
            }
        });
    }

    /**
     * 校验手机接口
     */
    private void checkMoble(){
        String strMobile = tenantMobile.getText().toString();
        // No progress dialog is shown for this check; a successful reply goes straight to getCode,
        // and an error only shows the server message.
        YFHttpClientImpl.getInstance().checkTel(strMobile, new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                getCode();
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                showToast(msg);
            }
        });
    }

    MyTimeCountManager2.OnTimeCountDownLister onTimeCountDownLister = new MyTimeCountManager2.OnTimeCountDownLister() {
        @Override
        public void downIng(long millisUntilFinished) {
            // Whole seconds by integer division, so 45500 ms shows 45秒后重发.
            sendCode.setText(millisUntilFinished / 1000  + "秒后重发");
        }

        @Override
        public void finish() {
            sendCode.setText("发送验证码");
            sendCode.setEnabled(true);
        }
    };

}
