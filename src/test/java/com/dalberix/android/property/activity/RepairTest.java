/*
 * Robolectric tests for the online repair form, in its personal and public tabs, against the test
 * server. A photo is added by answering a gallery pick with a content URI whose stream is a
 * bundled PNG. Each pick uploads at once and adds a thumbnail to a strip. Submitting stores a
 * repair whose type and joined attachment paths are read from the last entry of the server's
 * repairs array.
 */
package com.dalberix.android.property.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class RepairTest extends ScreenTestBase {

    private OnLineRepairsActivity open() {
        logIn(TEL, PASS);
        return Robolectric.buildActivity(OnLineRepairsActivity.class).setup().get();
    }

    /**
     * n is at once the URI suffix, the expected thumbnail count and the server file name, so calls
     * must number photos 1, 2, 3 in the order of successful uploads.
     */
    private void pickPhoto(Activity a, int n) {
        a.findViewById(R.id.iv_upload_img).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, req.intent.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/" + n);
        shadowOf(a.getContentResolver()).registerInputStream(uri, getClass().getResourceAsStream("/stubserver/img/repair2.png"));
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitUntil(() -> strip(a).getChildCount() == n && server.getFile("/upload/" + n + ".jpg") != null);
    }

    private static ViewGroup strip(Activity a) {
        ViewGroup rv = a.findViewById(R.id.re_add_photo);
        // With no photos the container itself is returned; once one exists, the thumbnails sit in
        // its first child's first child.
        return rv.getChildCount() == 0 ? rv : (ViewGroup) ((ViewGroup) rv.getChildAt(0)).getChildAt(0);
    }

    private static void idle() {
        // Runs pending main-looper tasks so tab switches and dialog actions take effect before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String submit(Activity a) {
        a.findViewById(R.id.btn_repair).performClick();
        return latestToast();
    }

    /**
     * The newest repair is the array's last element.
     */
    private JsonObject lastRepair() {
        JsonArray r = server.getEstate().getAsJsonArray("repairs");
        return r.get(r.size() - 1).getAsJsonObject();
    }

    @Test
    public void personalRepairWithPhotoIsSubmittedAndShowsUnderPending() {
        OnLineRepairsActivity a = open();
        assertEquals("王建国", ((TextView) a.findViewById(R.id.et_repair_name)).getText().toString());
        assertEquals(TEL, ((TextView) a.findViewById(R.id.et_repair_mobile)).getText().toString());
        type(a, R.id.et_repair_content, "阳台窗户关不上");
        pickPhoto(a, 1);
        a.findViewById(R.id.btn_repair).performClick();
        waitUntil(a::isFinishing);
        assertEquals("报修成功！", latestToast());
        // Personal repairs are stored with type 2, and public ones with type 1, as the next test
        // shows.
        assertEquals("2", lastRepair().get("repairtype").getAsString());
        assertEquals("/upload/1.jpg", lastRepair().get("repairatt").getAsString());

        // State 0 opens the pending list, where the new repair's text must appear.
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("state", 0)).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.list_view)).getRefreshableView();
        waitUntil(() -> shadowOf(lv).findIndexOfItemContainingText("阳台窗户关不上") >= 0);
    }

    @Test
    public void publicFormLimitsPhotosDeletesOnLongPressAndJoinsPaths() {
        OnLineRepairsActivity a = open();
        a.findViewById(R.id.tv_on_line_public).performClick();
        idle();
        type(a, R.id.et_repair_content, "楼道窗户玻璃破了");
        for (int n = 1; n <= 3; n++) pickPhoto(a, n);
        // The dialog from the third pick is kept to prove a fourth tap opens no new dialog and
        // only shows the limit toast.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(R.id.iv_upload_img).performClick();
        assertEquals("上传图片不能多于三张！", latestToast());
        assertSame(picker, ShadowAlertDialog.getLatestAlertDialog());

        // After the confirmed delete of the second thumbnail, 2 remain and the submitted paths
        // skip /upload/2.jpg, so the path goes with its thumbnail.
        strip(a).getChildAt(1).performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除这张图片吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, strip(a).getChildCount());

        a.findViewById(R.id.btn_repair).performClick();
        waitUntil(a::isFinishing);
        assertEquals("1", lastRepair().get("repairtype").getAsString());
        assertEquals("/upload/1.jpg;/upload/3.jpg", lastRepair().get("repairatt").getAsString());
    }

    @Test
    public void aFailedUploadLeavesNoThumbnailAndDeletesStayInStep() {
        OnLineRepairsActivity a = open();
        type(a, R.id.et_repair_content, "水管漏水");
        pickPhoto(a, 1);
        // The proxy port is saved and put back; setting it to 1 is what makes the next upload
        // fail, as the awaited toast shows.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        a.findViewById(R.id.iv_upload_img).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://media/external/images/media/9");
        shadowOf(a.getContentResolver()).registerInputStream(uri, getClass().getResourceAsStream("/stubserver/img/repair2.png"));
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitForToast("上传图片失败，请重新加载！");
        System.setProperty("http.proxyPort", port);
        // The failed upload left no thumbnail, so this photo is child 1; deleting it must leave
        // only /upload/1.jpg, which keeps paths and thumbnails matched by position.
        pickPhoto(a, 2);
        strip(a).getChildAt(1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        a.findViewById(R.id.btn_repair).performClick();
        waitUntil(a::isFinishing);
        assertEquals("/upload/1.jpg", lastRepair().get("repairatt").getAsString());
    }

    @Test
    public void bothFormsCheckFieldsInOrderAndCutTextAt100() {
        OnLineRepairsActivity a = open();
        // Counted first to show that no refused submit added a repair.
        int before = server.getEstate().getAsJsonArray("repairs").size();
        for (int tab : new int[]{R.id.tv_on_line_person, R.id.tv_on_line_public}) {
            a.findViewById(tab).performClick();
            idle();
            // A single space is refused as an empty name, so the name is trimmed before the check.
            type(a, R.id.et_repair_name, " ");
            type(a, R.id.et_repair_mobile, "");
            assertEquals("报修人姓名不能为空！", submit(a));
            type(a, R.id.et_repair_name, "李四");
            assertEquals("报修人手机号不能为空！", submit(a));
            type(a, R.id.et_repair_mobile, "1234");
            assertEquals("请输入正确的报修人手机号！", submit(a));
            type(a, R.id.et_repair_mobile, "13900000009");
            assertEquals("报修内容不能为空哦！", submit(a));
            EditText content = a.findViewById(R.id.et_repair_content);
            // Exactly 100 characters are allowed; appending a 101st shows the limit toast and
            // keeps the same 100.
            String full = "修".repeat(100);
            content.setText(full);
            content.setSelection(100);
            content.append("多");
            assertEquals("亲，报修内容不能超过100字哦！", latestToast());
            assertEquals(full, content.getText().toString());
        }
        // Idles once at the end so any queued submit work has run before the count is compared.
        idle();
        assertEquals(before, server.getEstate().getAsJsonArray("repairs").size());
        assertFalse(a.isFinishing());
    }
}
