/*
 * A title bar that inflates its own layout with a centre title, right-hand text and right-hand
 * icon, fills them from XML attributes and paints the bar in the app's main color. Only the
 * two-argument constructor calls init; the other constructors leave the child fields null, and
 * setTitle checks tvTitle before using it.
 */
package com.dalberix.android.property.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberix.android.property.R;

public class TitleRelativelayout extends RelativeLayout {
    private TextView tvTitle;
    private TextView rightTitle;
    private ImageView rightIv;

    /**
     * The null check covers instances built by constructors that skip init, where the call does
     * nothing.
     */
    public void setTitle(String title) {
        if (tvTitle != null) tvTitle.setText(title);
    }

    public TitleRelativelayout(Context context) {
        super(context);
    }

    public TitleRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleRelativeLayout);
        String name = array.getString(R.styleable.TitleRelativeLayout_titleName);
        String right = array.getString(R.styleable.TitleRelativeLayout_titleRight);
        // The default of -1 marks a missing icon; the check below sets a background only for a
        // positive resource id.
        int iconId=array.getResourceId(R.styleable.TitleRelativeLayout_titleRightIcon,-1);
        // Recycled right after the reads; the values already copied into locals are still used
        // below.
        array.recycle();
        tvTitle.setText(name);
        rightTitle.setText(right);
        if (iconId>0){
            rightIv.setBackgroundResource(iconId);
        }
    }

    public TitleRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleRelativelayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context) {
        inflate(context, R.layout.base_title, this);
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        rightTitle = (TextView) findViewById(R.id.tv_right);
        rightIv= (ImageView) findViewById(R.id.tv_right_iv);
        // Set after super(), so it replaces any background given in the XML tag.
        setBackgroundColor(getResources().getColor(R.color.main_color));
    }
}
