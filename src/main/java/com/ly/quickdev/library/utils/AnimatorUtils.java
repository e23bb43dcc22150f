package com.ly.quickdev.library.utils;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.OvershootInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * [Animator工具类
 * ]
 * 
 */
public class AnimatorUtils {
    /**
     * [抖动动画]
     * @param v 抖动view
     * @param shakeCount 抖动周期
     * @param duration 动画持续时间
     */
    public static void shakeView(View v, float maxX,
            int shakeCount, long duration) {
        // The keyframes swing maxX each way and return to 0, so the view ends where it started.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(v, "translationX",
                0, maxX, 0, -maxX, 0);

        // CycleInterpolator repeats the keyframe path shakeCount times within one duration, so
        // more shakes mean faster swings.
        mAnimator.setInterpolator(new CycleInterpolator(shakeCount));//抖动周期
        mAnimator.setDuration(duration);//动画持续时间
        mAnimator.start();//开始执行动画
    }
    
    /**
     * [控件的缩放动画]
     * @param v
     */
    public static void scaleAnim(View v){
        AnimatorSet mAnimatorSet = new AnimatorSet();
        
        ObjectAnimator mAnimatorX = new ObjectAnimator();//x方向缩放
        // Grows from 0.3 past full size to 1.5, then settles at 1; both axes share the values so
        // the view keeps its aspect ratio.
        mAnimatorX.setFloatValues(0.3f, 1.5f, 1f);
        mAnimatorX.setTarget(v);
        mAnimatorX.setDuration(600);
        mAnimatorX.setPropertyName("scaleX");
        
        ObjectAnimator mAnimatorY = new ObjectAnimator();//y方向缩放
        mAnimatorY.setFloatValues(0.3f, 1.5f, 1f);
        mAnimatorY.setTarget(v);
        mAnimatorY.setDuration(600);
        mAnimatorY.setPropertyName("scaleY");
        
        mAnimatorSet.playTogether(mAnimatorX, mAnimatorY);
        // Set on the set, this overshoot applies to both child animators and adds to the built-in
        // 1.5 peak.
        mAnimatorSet.setInterpolator(new OvershootInterpolator());
        mAnimatorSet.start();
    }
}
