/*
 * Checks the fourth tab of MainActivity, the person centre: the logged-in user's name, address and
 * avatar, and what each of its entries opens. openPersonCentre, tap and avatarWidth are public and
 * static so that other tests can reuse them. The second test clears the login after setup but
 * before the tab is opened, and then expects an empty name.
 */
package com.dalberix.android.property.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;
import com.dalberix.android.property.activity.MainActivity;
import com.dalberix.android.property.activity.OrderListActivity;
import com.dalberix.android.property.activity.PersonalInfo;
import com.dalberix.android.property.activity.SettingActivity;
import com.dalberix.android.property.app.YFLoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class PersonCenterTest extends ScreenTestBase {

    public static MainActivity openPersonCentre(Intent main) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ((TabWidget) a.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
        // Drains the main looper so the fragment added by the tab click has its views filled
        // before any lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    public static void tap(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively and on a substring, so get(0) takes the
        // first match in view-tree order, and it throws when nothing matches.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    public static int avatarWidth(Activity a) {
        // Gives -1 while the drawable is not a BitmapDrawable, so waitUntil can poll until the
        // width reaches 48.
        return ((ImageView) a.findViewById(R.id.iv_person_photo)).getDrawable() instanceof BitmapDrawable b
                ? b.getBitmap().getWidth() : -1;
    }

    @Test
    public void fourthTabShowsTheUserAndOpensItsScreens() {
        MainActivity main = openPersonCentre(logIn(TEL, PASS));
        assertEquals("老王", text(main, R.id.tv_person_neckname));
        assertEquals("1栋1单元1楼层101室",
                ((TextView) main.findViewById(R.id.pc_ll_address).findViewById(R.id.tv_person_center_right)).getText().toString());
        waitUntil(() -> avatarWidth(main) == 48);

        main.findViewById(R.id.ib_personal_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.iv_person_photo).performClick();
        assertEquals(PersonalInfo.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.pc_ll_repair).performClick();
        Intent orders = nextStarted(main);
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        // The repair entry opens the order list with a state extra of 0.
        assertEquals(0, orders.getIntExtra("state", -1));
        main.findViewById(R.id.pc_ll_charge).performClick();
        assertEquals("此功能暂未开放！", latestToast());
    }

    @Test
    public void tabOpenedWithNoUserLoggedInShowsNoName() {
        Intent login = logIn(TEL, PASS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        // The login state is cleared after MainActivity is set up but before tab 3 is clicked, so
        // the fragment is created with no user.
        YFLoginManager.getInstance(main).clearLoginState();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(main, R.id.tv_person_neckname));
    }
}
