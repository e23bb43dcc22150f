package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/** Stand-in for the Android appcompat v7 library (not served): onSupportContentChanged runs each time the content view changes. */
public class AppCompatActivity extends FragmentActivity {
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        onSupportContentChanged();
    }

    public void onSupportContentChanged() {
    }
}
