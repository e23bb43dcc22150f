package com.dalberix.android.property.activity;

import static com.dalberix.android.property.fragment.PersonCenterTest.tap;
import static org.junit.Assert.assertEquals;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdatePassTest extends ScreenTestBase {

    @Test
    public void newPasswordIsSentForTheUserAndTheNextLaunchLogsInWithIt() {
        logIn(TEL, PASS);
        UpdatePass u = Robolectric.buildActivity(UpdatePass.class).setup().get();
        type(u, R.id.et_new_pass, "newPass9");
        tap(u, "提交");
        waitForToast("修改成功！");
        assertEquals("newPass9", server.findUser(TEL).get("password").getAsString());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(again::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void emptyOrBadlyFormedPasswordIsRefused() {
        logIn(TEL, PASS);
        UpdatePass u = Robolectric.buildActivity(UpdatePass.class).setup().get();
        tap(u, "提交");
        assertEquals("密码不能为空哦!", latestToast());
        type(u, R.id.et_new_pass, "abc 123");
        tap(u, "提交");
        assertEquals("请输入6~16位字母和数字组成的密码！", latestToast());
        assertEquals(PASS, server.findUser(TEL).get("password").getAsString());
    }
}
