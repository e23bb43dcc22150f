/*
 * Robolectric tests for the settings screen: its three entries start the profile, password and
 * push screens, and logout asks for confirmation first. Cancelling keeps the user. Confirming
 * clears the current user and the saved isLogin flag, stops push and the chat service, and starts
 * the login screen. The main screen that receives the settings result then finishes.
 */
package com.dalberix.android.property.activity;

import static com.dalberix.android.property.fragment.PersonCenterTest.openPersonCentre;
import static com.dalberix.android.property.fragment.PersonCenterTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;
import com.dalberix.android.property.chat.WebSocketChatService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

public class SettingTest extends ScreenTestBase {

    @Test
    public void opensProfilePasswordAndPushSettings() {
        logIn(TEL, PASS);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(s, "个人信息");
        assertEquals(PersonalInfo.class.getName(), nextStarted(s).getComponent().getClassName());
        tap(s, "修改密码");
        assertEquals(UpdatePass.class.getName(), nextStarted(s).getComponent().getClassName());
        tap(s, "消息推送");
        assertEquals(PushSetting.class.getName(), nextStarted(s).getComponent().getClassName());
    }

    @Test
    public void logoutAsksThenClearsStateStopsChatAndPushAndReturnsToLoginForGood() {
        MainActivity main = openPersonCentre(logIn(TEL, PASS));
        main.findViewById(R.id.ib_personal_setting).performClick();
        Intent open = nextStarted(main);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        tap(s, "退出登录");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你确定要退出本次登录？", shadowOf(ask).getMessage());
        // The negative button cancels, so the user stays and nothing starts.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(currentUser());
        assertNull(nextStarted(s));

        tap(s, "退出登录");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = nextStarted(s);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(currentUser());
        assertFalse(s.getSharedPreferences("state", Context.MODE_PRIVATE).getBoolean("isLogin", true));
        assertTrue(JPushInterface.isPushStopped(s));
        // The chat service must be the next service stopped, read through the application's
        // shadow.
        assertEquals(WebSocketChatService.class.getName(),
                shadowOf(s.getApplication()).getNextStoppedService().getComponent().getClassName());
        // Receiving result code 88 for the settings request makes the main screen finish.
        shadowOf(main).receiveResult(open, 88, null);
        assertTrue(main.isFinishing());

        // The login screen opened by logout keeps the phone filled in but not the password.
        LoginActivity back = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(TEL, text(back, R.id.et_login_user));
        assertEquals("", text(back, R.id.et_login_pwd));
        // A login screen opened later must not move on by itself once the server answers settle,
        // so no saved login remains.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitForAnswers();
        assertFalse(next.isFinishing());
        assertNull(nextStarted(next));
    }
}
