package com.ly.quickdev.library.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import net.tsz.afinal.FinalBitmap;

/**
 * Application base: the shared image loader and the image host it prefixes server paths with.
 */
public class BaseAppContext extends Application {
    /**
     * Null until onCreate runs, so both display methods need the application created first.
     */
    public static FinalBitmap sFinalBitmap;
    /**
     * Must be set before displayImage. It is joined to the path with no separator, so the two must
     * fit, e.g. one ending in "/" and the other not starting with one.
     */
    public static String IMG_TOP;

    @Override
    public void onCreate() {
        super.onCreate();
        sFinalBitmap = FinalBitmap.create(this);
    }

    /**
     * Path is a server path, appended to IMG_TOP.
     */
    public static void displayImage(View v, String path) {
        sFinalBitmap.display(v, IMG_TOP + path);
    }

    public static void displayLocalImg(View v, String path) {
        sFinalBitmap.display(v, path);
    }

    public static void closeIME(Activity activity, View view) {
        // The view must be attached to a window for its token to hide the keyboard.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
