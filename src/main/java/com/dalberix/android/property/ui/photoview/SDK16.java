/*
 * Wraps View.postOnAnimation, which needs API level 16, to run the runnable on the next animation
 * frame.
 */
package com.dalberix.android.property.ui.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable mAnimationRunnable) {
		view.postOnAnimation(mAnimationRunnable);
	}
}
