/*
 * Checks the password-change screen end to end. A valid new password is stored on the server, and
 * the next LoginActivity launch signs in with it. A reply that is not the server's JSON surfaces
 * as a parse-error toast. Empty or malformed input is refused on the device, and the stored
 * password stays unchanged.
 */
package com.dalberix.android.property.activity;

import static com.dalberix.android.property.fragment.PersonCenterTest.tap;
import static org.junit.Assert.assertEquals;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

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
        // LoginActivity finishing itself and starting MainActivity shows that the saved
        // credentials, now holding the new password, were accepted.
        waitUntil(again::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void anAnswerThatIsNotTheServersJsonIsShownAsAnError() throws Exception {
        logIn(TEL, PASS);
        // Port 0 lets the system choose a free port; every path answers 200 with an HTML page, a
        // body the screen cannot parse as JSON.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", x -> {
            byte[] b = "<html>请先登录网络</html>".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        portal.start();
        // The portal's port is published through the http.proxyPort system property, and the test
        // expects the screen's request to be answered by it.
        System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
        UpdatePass u = Robolectric.buildActivity(UpdatePass.class).setup().get();
        type(u, R.id.et_new_pass, "newPass9");
        tap(u, "提交");
        waitForToast("服务器返回数据解析失败！");
        portal.stop(0);
    }

    @Test
    public void emptyOrBadlyFormedPasswordIsRefused() {
        logIn(TEL, PASS);
        UpdatePass u = Robolectric.buildActivity(UpdatePass.class).setup().get();
        tap(u, "提交");
        assertEquals("密码不能为空哦!", latestToast());
        // Seven characters is within 6 to 16, so the space alone makes this input fail the
        // letters-and-digits rule.
        type(u, R.id.et_new_pass, "abc 123");
        tap(u, "提交");
        assertEquals("请输入6~16位字母和数字组成的密码！", latestToast());
        assertEquals(PASS, server.findUser(TEL).get("password").getAsString());
    }
}
