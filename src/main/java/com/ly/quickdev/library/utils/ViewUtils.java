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
        // setFlags replaces every paint flag, so flags already set, such as anti-aliasing, are
        // dropped along with the strikethrough being added.
        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
