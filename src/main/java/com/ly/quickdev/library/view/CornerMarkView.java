/*
 * A TextView subclass that offers the four standard view constructors and leaves drawing of the
 * text to TextView.
 */
package com.ly.quickdev.library.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class CornerMarkView extends TextView {
    private int mNumber;
    private int mColor;
    private int mSize;

    public CornerMarkView(Context context) {
        super(context);

    }

    public CornerMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The platform added this super constructor in API 21. The annotation only silences the lint
     * warning, so calling it on older releases fails at run time.
     */
    @SuppressLint("NewApi")
    public CornerMarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rectF = new RectF(0, 0, mSize, mSize);
       
    }
}
