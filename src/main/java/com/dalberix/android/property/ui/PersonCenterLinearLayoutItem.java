/*
 * A settings-style row that inflates its own layout with a left label and icon, a right label and
 * icon, and a divider line, then fills them from XML attributes. The constructor calls init before
 * reading the attributes, because init assigns the child views that those values are set on. After
 * construction only the right text can be changed, through setTvRight.
 */
package com.dalberix.android.property.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberix.android.property.R;

public class PersonCenterLinearLayoutItem extends LinearLayout {
    private TextView tvLeft, tvRight;
    private ImageView ivLeftIcon, ivRightIcon;
    private View viewLine;

    public PersonCenterLinearLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PersonCenterLinearLayoutItem);
        String textL = array.getString(R.styleable.PersonCenterLinearLayoutItem_leftText);
        String textR = array.getString(R.styleable.PersonCenterLinearLayoutItem_rightText);
        Drawable mDrawable = array.getDrawable(R.styleable.PersonCenterLinearLayoutItem_leftIcon);
        // Each icon is set as a background drawable only when its attribute is present; otherwise
        // the layout's own look stays.
        if (mDrawable != null) {
            ivLeftIcon.setBackgroundDrawable(mDrawable);
        }
        mDrawable = array.getDrawable(R.styleable.PersonCenterLinearLayoutItem_rightIcon);
        if (mDrawable != null) {
            ivRightIcon.setBackgroundDrawable(mDrawable);
        }
        // hideLine defaults to false, so the divider stays visible unless the attribute sets it.
        boolean flag = array.getBoolean(R.styleable.PersonCenterLinearLayoutItem_hideLine, false);
        // The right text color falls back to the app's white color resource when rightTextColor is
        // absent.
        int color = array.getColor(R.styleable.PersonCenterLinearLayoutItem_rightTextColor, getResources().getColor(R.color.white));

        tvLeft.setText(textL);
        tvRight.setTextColor(color);
        tvRight.setText(textR);
        if (flag) {
            // INVISIBLE keeps the divider's space in the row, unlike GONE.
            viewLine.setVisibility(INVISIBLE);
        }
        // Recycled after the last read; the TypedArray must not be used after this.
        array.recycle();
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's views to this LinearLayout, so the
        // findViewById calls below search them.
        inflate(context, R.layout.person_center_definedview, this);
        tvLeft = (TextView) findViewById(R.id.tv_person_center_left);
        ivLeftIcon = (ImageView) findViewById(R.id.iv_person_center_left);

        tvRight = (TextView) findViewById(R.id.tv_person_center_right);
        ivRightIcon = (ImageView) findViewById(R.id.iv_person_center_right);

        viewLine = findViewById(R.id.view_line);
    }

    public void setTvRight(CharSequence cs) {
        tvRight.setText(cs);
    }
}
