/*
 * Robolectric tests for the personal-info screen, each logging in through the shared base class
 * first. The first test drives an avatar gallery pick, crop and upload plus a nickname change
 * opened from the person centre. It then checks the server record, the main screen after it
 * receives the result, and a fresh login. The second test recreates the screen while a pick is
 * pending, and the third checks the submit refusals. Started intents are taken one at a time with
 * nextStarted, so they must be read in the order the screen starts them.
 */
package com.dalberix.android.property.activity;

import static com.dalberix.android.property.fragment.PersonCenterTest.avatarWidth;
import static com.dalberix.android.property.fragment.PersonCenterTest.openPersonCentre;
import static com.dalberix.android.property.fragment.PersonCenterTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;
import com.dalberix.android.property.app.YFLoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class PersonalInfoTest extends ScreenTestBase {

    /**
     * Writes a 40 by 40 RGB PNG to the file and returns the file; 40 is the avatar width the
     * person centre is later waited on to reach, which proves the shown picture is this one.
     */
    private static File png(File f) throws Exception {
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    @Test
    public void nicknameAndAvatarAreSavedAndShownInPersonCentreAndAfterNewLogin() throws Exception {
        MainActivity main = openPersonCentre(logIn(TEL, PASS));
        main.findViewById(R.id.iv_person_photo).performClick();
        Intent open = nextStarted(main);
        PersonalInfo info = Robolectric.buildActivity(PersonalInfo.class, open).setup().get();
        info.findViewById(R.id.user_head).performClick();
        // Item 1 of the avatar dialog is the gallery choice, as the ACTION_PICK assertion after it
        // confirms.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = nextStarted(info);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(new File(info.getCacheDir(), "pick.png")))));
        Intent crop = nextStarted(info);
        // The crop request names its output file in EXTRA_OUTPUT, and no crop app runs, so the
        // test writes the image there itself before reporting success.
        png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        waitForToast("上传成功");
        info.findViewById(R.id.tv_user_name).performClick();
        type(info, R.id.et_user_name, "七个字的新昵称");
        tap(info, "提交");
        waitUntil(info::isFinishing);
        assertEquals("提交成功！", latestToast());
        assertEquals("七个字的新昵称", server.findUser(TEL).get("anonymous").getAsString());
        assertNotNull(server.getFile(server.findUser(TEL).get("head").getAsString()));

        // Hands the settings result back to the main screen as the system would, so the main
        // screen refreshes nickname and avatar from it.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        assertEquals("七个字的新昵称", text(main, R.id.tv_person_neckname));
        waitUntil(() -> avatarWidth(main) == 40);

        // Clearing login state and logging in again shows the new nickname and avatar come back
        // from the server, not from the earlier session.
        YFLoginManager.getInstance(info).clearLoginState();
        MainActivity again = openPersonCentre(logIn(TEL, PASS));
        assertEquals("七个字的新昵称", text(again, R.id.tv_person_neckname));
        waitUntil(() -> avatarWidth(again) == 40);
    }

    @Test
    public void pickedPictureReachingTheScreenMadeAgainIsDroppedWithoutACrash() throws Exception {
        logIn(TEL, PASS);
        ActivityController<PersonalInfo> c = Robolectric.buildActivity(PersonalInfo.class).setup();
        c.get().findViewById(R.id.user_head).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        int request = shadowOf(c.get()).getNextStartedActivityForResult().requestCode;
        assertEquals(Intent.ACTION_PICK, nextStarted(c.get()).getAction());
        // recreate builds a new instance, and the pick result goes to it with the first instance's
        // request code; it must neither start a crop nor finish.
        PersonalInfo again = c.recreate().get();
        again.onActivityResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(new File(again.getCacheDir(), "pick.png")))));
        assertNull(nextStarted(again));
        assertFalse(again.isFinishing());
    }

    @Test
    public void noChangeOrNicknameOverSevenIsRefused() {
        logIn(TEL, PASS);
        PersonalInfo info = Robolectric.buildActivity(PersonalInfo.class).setup().get();
        tap(info, "提交");
        assertEquals("对不起，您没有修改个人信息！", latestToast());
        info.findViewById(R.id.tv_user_name).performClick();
        // Eight characters, one over the limit that the first test's seven-character nickname
        // meets exactly; the stored nickname keeps its old value.
        type(info, R.id.et_user_name, "八个字的新的昵称");
        tap(info, "提交");
        assertEquals("昵称最多7个字符", latestToast());
        assertFalse(info.isFinishing());
        assertEquals("老王", server.findUser(TEL).get("anonymous").getAsString());
    }
}
