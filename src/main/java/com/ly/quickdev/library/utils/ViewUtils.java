package com.ly.quickdev.library.utils;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * [view的工具类
 * ]
 * 
 */
public class ViewUtils {
    /**
     * 给TextView 添加删除线
     * @param tv
     */
    public final static void addDeleteLine(TextView tv){
        // Adds the strikethrough to the flags already set, such as anti-aliasing.
        tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
