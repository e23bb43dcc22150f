/*
 * A ViewPager that catches exceptions thrown by the base class's touch handling, prints them, and
 * reports the event as not handled.
 */
package com.ly.quickdev.library.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewViewPager extends ViewPager {
	public PhotoViewViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoViewViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			return super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After an exception, returning false reports the event as not consumed.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			return super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	// After an exception, returning false leaves the gesture with the child views instead of the
	// pager.
	return false;
	}
}
