package com.dalberix.android.property.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs LoginActivity against the StubServer. It checks that a correct login is remembered so the
 * next launch forwards to MainActivity by itself, that a malformed phone or password is refused
 * with a toast before any request, and that a wrong password keeps the screen open.
 */
public class LoginActivityTest extends ScreenTestBase {

    @Test
    public void rightPasswordOpensMainAndNextLaunchLogsInByItself() {
        // logIn from ScreenTestBase returns the intent the login started, which is checked to name
        // MainActivity.
        Intent main = logIn(TEL, PASS);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(TEL, currentUser().getTel());
        // The remembered password stays out of backups of the app's data.
        assertEquals(0, RuntimeEnvironment.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The fresh screen finishes some time after setup, so isFinishing is polled instead of
        // asserted at once.
        waitUntil(again::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void badFormatsAreRefusedAndWrongPasswordShowsServerMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_user, "1234");
        type(login, R.id.et_login_pwd, PASS);
        // The click handler is called directly. Format errors are reported without waiting, so
        // latestToast already holds the message.
        login.toLogin(new View(login));
        assertEquals("请输入正确的手机号码！", latestToast());
        type(login, R.id.et_login_user, TEL);
        type(login, R.id.et_login_pwd, "12");
        login.toLogin(new View(login));
        assertEquals("请输入6~16位数字和字母密码！", latestToast());

        // "wrong99" passes the 6 to 16 letters-or-digits rule and so reaches the server, whose
        // refusal arrives asynchronously.
        type(login, R.id.et_login_pwd, "wrong99");
        login.toLogin(new View(login));
        waitForToast("密码错误");
        assertNull(nextStarted(login));
        assertFalse(login.isFinishing());
    }
}
