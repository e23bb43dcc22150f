/*
 * Checks that unticking the push box stops JPush, that a newly built screen opens unticked while
 * push stays stopped, and that ticking it again resumes push.
 */
package com.dalberix.android.property.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.dalberix.android.property.R;
import com.dalberix.android.property.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jpush.android.api.JPushInterface;

public class PushSettingTest extends ScreenTestBase {

    @Test
    public void boxStopsAndResumesPushAndShowsItOnTheNextOpen() {
        PushSetting p = Robolectric.buildActivity(PushSetting.class).setup().get();
        CheckBox box = p.findViewById(R.id.cb_push);
        assertTrue(box.isChecked());
        box.performClick();
        assertTrue(JPushInterface.isPushStopped(p));
        // Finishing and building a fresh instance shows the state lasts beyond one screen.
        p.finish();
        p = Robolectric.buildActivity(PushSetting.class).setup().get();
        box = p.findViewById(R.id.cb_push);
        assertFalse(box.isChecked());
        assertTrue(JPushInterface.isPushStopped(p));
        box.performClick();
        assertFalse(JPushInterface.isPushStopped(p));
    }
}
