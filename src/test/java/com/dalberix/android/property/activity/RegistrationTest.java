/*
 * Robolectric tests for the four registration steps; step 1 is reached from the login screen and
 * the later steps are started from built intents. Step 1 picks community, building, unit, floor
 * and room from popup lists, each filled after the level above is chosen. Step 2 chooses one
 * identity, step 3 checks an SMS code read back from the test server, and step 4 sets the password
 * or registers a tenant's own phone. The extras each step passes on (mobile, flag, id, tel) are
 * the ones the next step's test supplies.
 */
package com.dalberix.android.property.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class RegistrationTest extends ScreenTestBase {

    /**
     * Polls nextStarted for steps that start the next screen only after a server reply; the
     * one-element array lets the lambda keep the intent it found.
     */
    private static Intent started(Activity a) {
        Intent[] i = new Intent[1];
        waitUntil(() -> (i[0] = nextStarted(a)) != null);
        return i[0];
    }

    /** Opens a level's list once its load is done, clicks the row with this label, returns the rows. */
    private static List<String> pick(Activity a, int id, String label) {
        // Treats the latest dialog being gone or hidden as the sign that the previous load has
        // ended.
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(id).performClick();
        // A level's choices appear in a popup window whose content is a ListView; its adapter
        // items are the row labels.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((String) list.getAdapter().getItem(i));
        // The row is clicked by its position, so the label must be among the loaded rows.
        list.performItemClick(null, rows.indexOf(label), 0);
        assertEquals(label, text(a, id));
        return rows;
    }

    @Test
    public void step1LoadsLevelByLevelAndAnotherAreaClearsTheLowerLevels() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_to_reg).performClick();
        RegStep1Activity s1 = Robolectric.buildActivity(RegStep1Activity.class, nextStarted(login)).setup().get();
        // Submitting with nothing chosen is refused at the first empty level, the community.
        s1.toNext(null);
        assertEquals("小区不能为空哦！", latestToast());
        assertEquals(List.of("翠湖花园", "金水湾"), pick(s1, R.id.spinner_community, "翠湖花园"));
        assertEquals(List.of("1", "2"), pick(s1, R.id.spinner_dong, "2"));
        pick(s1, R.id.spinner_unit, "2");
        pick(s1, R.id.spinner_floor, "2");
        // With the floor chosen but no room, the refusal names the room field.
        s1.toNext(null);
        assertEquals("门牌号不能为空哦！", latestToast());

        // Choosing another community empties all four lower levels, and unit will not open until a
        // building is chosen again.
        pick(s1, R.id.spinner_community, "金水湾");
        for (int id : new int[]{R.id.spinner_dong, R.id.spinner_unit, R.id.spinner_floor, R.id.spinner_room}) {
            assertEquals("", text(s1, id));
        }
        s1.findViewById(R.id.spinner_unit).performClick();
        assertEquals("请先选择哪栋楼！", latestToast());
        s1.toNext(null);
        assertEquals("栋不能为空哦！", latestToast());
        // This community has one building and different rooms, so each level reloads for its new
        // parent.
        assertEquals(List.of("1"), pick(s1, R.id.spinner_dong, "1"));
        pick(s1, R.id.spinner_unit, "2");
        pick(s1, R.id.spinner_floor, "2");
        assertEquals(List.of("201", "202"), pick(s1, R.id.spinner_room, "201"));
        s1.toNext(null);
        Intent next = started(s1);
        assertEquals(RegStep2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000008", next.getStringExtra("mobile"));
    }

    @Test
    public void step2TakesOneIdentityAndRefusesNone() {
        RegStep2Activity s2 = Robolectric.buildActivity(RegStep2Activity.class,
                new Intent().putExtra("mobile", "13900000008")).setup().get();
        CheckBox owner = s2.findViewById(R.id.cb_owner), tenant = s2.findViewById(R.id.cb_tenant);
        // One click on owner leaves no identity selected, as the refusal shows, so owner starts
        // ticked.
        owner.performClick();
        s2.toNext(null);
        assertEquals("请选择您的身份！", latestToast());
        assertNull(nextStarted(s2));
        tenant.performClick();
        // Ticking family clears tenant, so one box stays ticked; flag 3 is family, next to the 1
        // and 2 used for owner and tenant in the step-4 tests.
        s2.findViewById(R.id.cb_family).performClick();
        assertFalse(tenant.isChecked());
        s2.toNext(null);
        Intent next = nextStarted(s2);
        assertEquals(RegStep3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("flag", 0));
        assertEquals("13900000008", next.getStringExtra("mobile"));
    }

    @Test
    public void step3PassesOnlyTheCodeTheStandInSent() {
        RegStep3Activity s3 = Robolectric.buildActivity(RegStep3Activity.class,
                new Intent().putExtra("flag", 2).putExtra("mobile", "13800000006")).setup().get();
        // The middle four digits of the phone are masked.
        assertEquals("138****0006", text(s3, R.id.tv_reg2_phone));
        s3.toNext(null);
        assertEquals("验证码不能为空哦！", latestToast());
        s3.findViewById(R.id.tv_reg2_code).performClick();
        waitForToast("获取验证码成功！");
        // After three seconds of main-looper time the resend countdown must read between 50 and 58
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(text(s3, R.id.reg_reSend).matches("5[0-8]秒后重新发送"));
        // smsCode reads the code the test server issued for this phone; appending a digit makes a
        // wrong code.
        String code = StubServer.smsCode("13800000006");
        type(s3, R.id.et_reg2_code, code + "1");
        s3.toNext(null);
        waitForToast("验证码错误");
        type(s3, R.id.et_reg2_code, code);
        s3.toNext(null);
        Intent next = started(s3);
        assertEquals(RegStep4Activity.class.getName(), next.getComponent().getClassName());
        // The id 6 comes from the server's verification reply for this phone.
        assertEquals("6", next.getStringExtra("id"));
        assertEquals("13800000006", next.getStringExtra("tel"));
        assertEquals(2, next.getIntExtra("flag", 0));
    }

    private RegStep4Activity step4(int flag, String id, String tel) {
        return Robolectric.buildActivity(RegStep4Activity.class,
                new Intent().putExtra("flag", flag).putExtra("id", id).putExtra("tel", tel)).setup().get();
    }

    @Test
    public void step4OwnerSetsPasswordTwiceThenLogsIn() {
        RegStep4Activity s4 = step4(1, "6", "13800000006");
        assertEquals(View.GONE, s4.findViewById(R.id.ll_reg_user).getVisibility());
        // Each row gives password, confirmation and expected refusal; the checks run as empty
        // password, length rule (abc has 3), empty confirmation, then mismatch.
        String[][] refused = {{"", "", "登录密码不能为空！"}, {"abc", "", "请输入6~16位字母和数字密码！"},
                {"new123", "", "确认登录密码不能为空！"}, {"new123", "new124", "两次密码输入不相等！"}};
        for (String[] c : refused) {
            type(s4, R.id.reg_password, c[0]);
            type(s4, R.id.reg_repass, c[1]);
            s4.complete(null);
            assertEquals(c[2], latestToast());
        }
        // new123 is still in the password field from the last row, so only the confirmation is
        // corrected.
        type(s4, R.id.reg_repass, "new123");
        s4.complete(null);
        assertEquals(LoginActivity.class.getName(), started(s4).getComponent().getClassName());
        assertEquals("注册成功！", latestToast());
        // Logging in with the new password reaches the main screen, so the account was stored.
        assertEquals(MainActivity.class.getName(), logIn("13800000006", "new123").getComponent().getClassName());
    }

    @Test
    public void step4TenantGivesOwnPhoneAndCodeThenLogsIn() {
        // Flag 2 selects the tenant form, which hides the confirmation field and asks for the
        // tenant's own phone.
        RegStep4Activity s4 = step4(2, "1", TEL);
        assertEquals("（4/4）租客注册", text(s4, R.id.tv_title_name));
        assertEquals(View.GONE, s4.findViewById(R.id.reg_repass).getVisibility());
        TextView send = s4.findViewById(R.id.tv_reg4_code);
        send.performClick();
        assertEquals("手机号码不能为空哦！", latestToast());
        // Ten digits fails the format check; 13800000002 passes the format but is refused as
        // already registered, which only the server reply can report.
        type(s4, R.id.tenant_mobile, "1370000123");
        send.performClick();
        assertEquals("手机号码输入不正确！", latestToast());
        type(s4, R.id.tenant_mobile, "13800000002");
        send.performClick();
        waitForToast("该手机号已注册");
        type(s4, R.id.tenant_mobile, "13700001234");
        send.performClick();
        waitForToast("获取验证码成功！");
        assertFalse(send.isEnabled());
        type(s4, R.id.reg_password, "ten123");
        s4.complete(null);
        assertEquals("验证码不能为空！", latestToast());
        type(s4, R.id.et_reg4_code, StubServer.smsCode("13700001234"));
        s4.complete(null);
        assertEquals(LoginActivity.class.getName(), started(s4).getComponent().getClassName());
        JsonObject u = server.findUser("13700001234");
        // The server record for the tenant's phone holds the room and the tenant household label.
        assertEquals("1-1-1-101", u.get("room").getAsString());
        assertEquals("租户", u.get("household").getAsString());
        assertEquals(MainActivity.class.getName(), logIn("13700001234", "ten123").getComponent().getClassName());
        assertEquals("13700001234", currentUser().getTel());
    }
}
