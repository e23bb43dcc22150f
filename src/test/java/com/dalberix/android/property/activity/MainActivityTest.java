package com.dalberix.android.property.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Exercises MainActivity's tab host and its handling of a "flag" extra, both at launch and on
 * later intents. Tab switches are observed through shown: a tab counts as showing when the
 * fragment tagged with its title is added and not detached. One test checks the four titles and
 * icons, a switch to the last tab, and the push alias and tags. The other maps each flag value to
 * the screen it starts, or to none.
 */
public class MainActivityTest extends ScreenTestBase {

    public static boolean shown(MainActivity main, String tab) {
        // Uses the framework FragmentManager. A detached fragment that can still be found by its
        // tag counts as hidden.
        android.app.Fragment f = main.getFragmentManager().findFragmentByTag(tab);
        return f != null && f.isAdded() && !f.isDetached();
    }

    @Test
    public void fourTabsSwitchAndPushTagsAreRegistered() {
        // Push is marked stopped first, so the later check that "stopped" is false shows
        // MainActivity resumed push itself.
        SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stand_in", 0);
        push.edit().putBoolean("stopped", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn(TEL, PASS)).setup().get();
        ViewGroup tabs = main.findViewById(android.R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View t = tabs.getChildAt(i);
            titles.append(((TextView) t.findViewById(R.id.title)).getText()).append('|');
            assertNotNull(((ImageView) t.findViewById(R.id.icon)).getDrawable());
        }
        // The titles are joined with a trailing '|', in tab order.
        assertEquals("首页|周边|物业服务|个人中心|", titles.toString());
        waitUntil(() -> shown(main, "首页"));
        tabs.getChildAt(3).performClick();
        waitUntil(() -> shown(main, "个人中心") && !shown(main, "首页"));
        assertFalse(push.getBoolean("stopped", true));
        waitUntil(() -> push.getStringSet("tags", null) != null);
        // TEL + 5 concatenates to the phone number followed by "5", which requires the alias to
        // equal the phone and the tag set to hold exactly five entries.
        assertEquals(TEL + 5, push.getString("alias", null) + push.getStringSet("tags", null).size());
        assertNull(nextStarted(main));
    }

    @Test
    public void pushFlagsOpenTheScreensPushSkipNames() {
        // Flag 3 given at launch starts OrderListActivity with state 2.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, logIn(TEL, PASS).putExtra("flag", 3)).setup();
        MainActivity main = c.get();
        Intent order = nextStarted(main);
        assertEquals(OrderListActivity.class.getName() + 2, order.getComponent().getClassName() + order.getIntExtra("state", 0));
        Class<?> notice = CommunityNoticeActivity.class, mine = SuggestionListActivity.class;
        // Each case holds the flag, the expected screen, the extra to read and its expected value.
        // A one-element case expects no screen at all.
        Object[][] cases = {{4, MyExpressageActicity.class, null, null}, {101, notice, "type", 1}, {110, notice, "type", 2},
                {114, notice, "type", 2}, {130, mine, "userId", "1"}, {131, mine, "userId", "1"}, {0}, {1}, {100}, {109}, {115}, {132}};
        for (Object[] k : cases) {
            // newIntent delivers the flag to the already running activity instead of building a
            // new one.
            c.newIntent(new Intent().putExtra("flag", (int) k[0]));
            Intent i = nextStarted(main);
            // Both sides become one string. For flag 101 that is the CommunityNoticeActivity name
            // plus "1". For flag 4 the key is null, so both sides end in "null".
            assertEquals("flag " + k[0], k.length == 1 ? null : ((Class<?>) k[1]).getName() + k[3],
                    i == null ? null : i.getComponent().getClassName() + (k.length == 1 || k[2] == null ? null : i.getExtras().get((String) k[2])));
        }
        // Flag 120 switches to the property-service tab instead of starting a screen.
        c.newIntent(new Intent().putExtra("flag", 120));
        waitUntil(() -> shown(main, "物业服务") && !shown(main, "首页"));
        assertNull(nextStarted(main));
    }
}
