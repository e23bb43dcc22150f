/*
 * Holds shared string keys: an action name and the extra key for data.
 */
package com.ly.quickdev.library.bean;

public class Constants {
    public static final String ACTION_CHOOSE_PHOTO_MULTI = "ACTION.MULTI";

    public static final String KEY_DATA = "data";
}
