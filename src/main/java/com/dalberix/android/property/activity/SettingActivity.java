/*
 * The settings screen's buttons open the personal info, password and push-setting activities, or
 * show a not-yet-available toast. logout asks for confirmation first. Only the positive button
 * then clears login state in both the "state" preferences and YFLoginManager, stops the chat
 * service and JPush, and opens LoginActivity with "isLogout" set. It then finishes with result
 * code 88.
 */
package com.dalberix.android.property.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.dalberix.android.property.R;
import com.dalberix.android.property.app.YFLoginManager;
import com.dalberix.android.property.chat.WebSocketChatService;

/**
 * 设置
 */
public class SettingActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    /**
     * 退出登录
     *
     * @param v
     */
    public void logout(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你确定要退出本次登录？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Local login state is cleared before the background chat service and push are
                // stopped, and all of it happens before LoginActivity is started.
                saveState(false);
                YFLoginManager.getInstance(SettingActivity.this).setState(false);
                YFLoginManager.getInstance(SettingActivity.this).clearLoginState();

                //停止后台的service
                SettingActivity.this.stopService(new Intent(
                        SettingActivity.this.getApplicationContext(), WebSocketChatService.class));

                JPushInterface.stopPush(getApplicationContext());

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("isLogout", true);
                startActivity(intent);
                // The result is set before finish, so the activity that started this one receives
                // 88 in onActivityResult.
                setResult(88);
                finish();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void saveState(boolean state) {
        // Writes "isLogin" in the private "state" preferences file; commit writes synchronously on
        // the calling thread, and its returned success flag is ignored.
        SharedPreferences sharedPre = getSharedPreferences("state", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean("isLogin", state);
        editor.commit();
    }

    /**
     * 个人信息
     *
     * @param v
     */
    public void toInfo(View v) {
        startActivity(new Intent(this, PersonalInfo.class));
    }

    /**
     * 修改密码
     *
     * @param v
     */
    public void toUpdatePass(View v) {
        startActivity(new Intent(this, UpdatePass.class));
    }

    /**
     * 消息推送
     *
     * @param v
     */
    public void toPush(View v) {
        startActivity(new Intent(this, PushSetting.class));
    }

    /**
     * 检查更新
     *
     * @param v
     */
    public void toCheckVersion(View v) {
        // This handler and the two below only show a toast saying the feature is not yet
        // available.
        showToast("此功能暂未开放！");
    }

    /**
     * 意见与建议
     *
     * @param v
     */
    public void toComment(View v) {
        showToast("此功能暂未开放！");
    }

    /**
     * 关于我们
     *
     * @param v
     */
    public void toAboutUs(View v) {
        showToast("此功能暂未开放！");
    }

}
