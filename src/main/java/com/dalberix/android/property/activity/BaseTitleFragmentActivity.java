/*
 * Gives FragmentActivity screens a back(View) method that just closes the activity.
 */
package com.dalberix.android.property.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseTitleFragmentActivity extends FragmentActivity {
    public void back(View v) {
        this.finish();
    }
}
