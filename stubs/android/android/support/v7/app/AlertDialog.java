package android.support.v7.app;

import android.content.Context;

/** Stand-in for the Android appcompat v7 library (not served): the dialog builder is the platform one. */
public class AlertDialog {
    /**
     * create gives the platform dialog, not appcompat's.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
