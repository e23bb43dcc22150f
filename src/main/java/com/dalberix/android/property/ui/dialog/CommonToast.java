package com.dalberix.android.property.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * Toast shown for a given number of milliseconds (at most the platform's long toast).
 */
public class CommonToast {
    private final Toast mToast;
    private long mDuration;

    public CommonToast(Context context) {
        mToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
    }

    public void setMessage(String message) {
        mToast.setText(message);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void show() {
        mToast.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mToast.cancel();
            }
        }, mDuration);
    }
}
