/*
 * Runs one shared 60-second countdown ticking each second, keeping the remaining time in a static
 * field and passing ticks and completion to an optional listener.
 */
package com.dalberix.android.property.util;

import android.os.CountDownTimer;

public class MyTimeCountManager extends CountDownTimer {
	private static MyTimeCountManager instance;
	public static long millisUntilFinished = 0;
	private OnTimeCountDownLister onTimeCountDownLister;
	public static MyTimeCountManager getInstance(){
		// Zero means never started or already finished, so a new timer (with no listener) is
		// started; mid-countdown calls get the running one.
		if(millisUntilFinished==0){
			instance=new MyTimeCountManager(60000,1000);
			instance.start();
		}
		return instance;
	}
	private MyTimeCountManager(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The parameter shadows the static field, so this. is needed to store it.
		this.millisUntilFinished=millisUntilFinished;
		if(onTimeCountDownLister!=null){
			onTimeCountDownLister.downIng(millisUntilFinished);
		}
	}

	@Override
	public void onFinish() {
		// Resetting to zero lets the next getInstance start a fresh countdown.
		millisUntilFinished=0;
		if(onTimeCountDownLister!=null){
			onTimeCountDownLister.finish();
		}
	}
	public void setOnTimeCountDownLister(OnTimeCountDownLister onTimeCountDownLister) {
		this.onTimeCountDownLister = onTimeCountDownLister;
	}
	public interface OnTimeCountDownLister{
		public void downIng(long millisUntilFinished);
		public void finish();
	}
}
