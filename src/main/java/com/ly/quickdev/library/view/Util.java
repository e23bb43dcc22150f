/*
 * Converts a dp value to whole pixels using the display density of the given resources.
 */
package com.ly.quickdev.library.view;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
	/**
	 * Converts DIP to pixels.
	 */
	public static int dpToPx(Resources res, int dp) {
		// The cast truncates: 1 dp at density 1.5 gives 1 pixel.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, res.getDisplayMetrics());
	}

}
