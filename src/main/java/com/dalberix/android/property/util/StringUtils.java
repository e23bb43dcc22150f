/*
 * Small string helpers: blank checks and the current time as text.
 */
package com.dalberix.android.property.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

    public static boolean isBlank(String str) {
        // A string of only spaces counts as blank, e.g. "  " trims to length 0.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * The current time as yyyy-MM-dd HH:mm:ss.
     */
    public static String getCurTimeStr() {
        // Uses the device's default time zone, and HH gives a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
