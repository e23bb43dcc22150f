package android.support.v4.app;

import android.app.Activity;

/** Stand-in for the Android support library v4 (not served): an activity whose support fragment manager wraps the platform one. */
public class FragmentActivity extends Activity {
    private FragmentManager mFragments;

    public FragmentManager getSupportFragmentManager() {
        if (mFragments == null) {
            // Unlike the support library, whose manager keeps its own fragments, this one shares
            // the platform manager's.
            mFragments = new FragmentManager(getFragmentManager());
        }
        return mFragments;
    }
}
