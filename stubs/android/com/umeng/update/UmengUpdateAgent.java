// Stand-in for the Umeng update service (not rebuilt): the check finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {
    }
}
