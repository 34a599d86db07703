/*
 * Loading indicator of three dots that loops forever: each dot fades out while sliding right by 5
 * dp, then fades in while sliding from 5 dp left of its place back to it. The dots are staggered
 * right to left by 110 ms steps, giving a rippling effect. Everything is built in the two-argument
 * constructor and started when the view is attached.
 */
package com.nearme.wallet.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.utils.BezierInterpolator;
import com.nearme.wallet.utils.ScreenUtils;

/**
 * 轮循动画
 */

public class NfcOperatingView extends RelativeLayout {
    private ImageView leftDot;
    private ImageView middleDot;
    private ImageView rightDot;
    /**
     * The whole fade-out then fade-in cycle; it restarts itself from its end listener.
     */
    private Animator loopAnimator;

    /**
     * Calls the RelativeLayout constructor directly, so no layout is inflated, loopAnimator stays
     * null and onAttachedToWindow starts nothing.
     */
    public NfcOperatingView(Context context) {
        super(context, null);
    }

    public NfcOperatingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_ing_view, this, true);
        leftDot = Views.findViewById(this, R.id.left_dot);
        middleDot = Views.findViewById(this, R.id.middle_dot);
        rightDot = Views.findViewById(this, R.id.right_dot);


        // Runs the fade-out group and then the fade-in group.
        AnimatorSet sequentially = new AnimatorSet();
        //1. 整一个动画集合
        AnimatorSet dotsIn = new AnimatorSet();
        AnimatorSet leftDotAnimationSet = new AnimatorSet();
        AnimatorSet middleDotAnimationSet = new AnimatorSet();
        AnimatorSet rightDotAnimationSet = new AnimatorSet();

        BezierInterpolator interpolator = new BezierInterpolator();
        // 5 dp converted to pixels, the sideways travel in both phases.
        float moveDistance = ScreenUtils.dpToPx(getContext(), 5);

        ObjectAnimator leftDotAlphaOut = ObjectAnimator.ofFloat(leftDot, View.ALPHA, 1, 0);
        ObjectAnimator leftDotMoveRight = ObjectAnimator.ofFloat(leftDot, View.TRANSLATION_X, 0, moveDistance);
        leftDotAnimationSet.playTogether(leftDotAlphaOut, leftDotMoveRight);
        leftDotAnimationSet.setDuration(400);
        // Start delays stagger the dots: right at 0 ms, middle at 110 ms, left at 220 ms, each
        // lasting 400 ms, so the fade-out phase takes 620 ms.
        leftDotAnimationSet.setStartDelay(220);
        // Only the movement uses the Bezier curve; the alpha fades keep the default interpolator.
        leftDotMoveRight.setInterpolator(interpolator);

        ObjectAnimator middleDotAlphaOut = ObjectAnimator.ofFloat(middleDot, View.ALPHA, 1, 0);
        ObjectAnimator middleDotMoveRight = ObjectAnimator.ofFloat(middleDot, View.TRANSLATION_X, 0, moveDistance);
        middleDotAnimationSet.playTogether(middleDotAlphaOut, middleDotMoveRight);
        middleDotAnimationSet.setDuration(400);
        middleDotAnimationSet.setStartDelay(110);
        middleDotMoveRight.setInterpolator(interpolator);

        ObjectAnimator rightDotAlphaOut = ObjectAnimator.ofFloat(rightDot, View.ALPHA, 1, 0);
        ObjectAnimator rightDotMoveRight = ObjectAnimator.ofFloat(rightDot, View.TRANSLATION_X, 0, moveDistance);
        rightDotAnimationSet.playTogether(rightDotAlphaOut, rightDotMoveRight);
        rightDotAnimationSet.setDuration(400);
        rightDotMoveRight.setInterpolator(interpolator);

        //好，现在有小点消失的动画
        dotsIn.playTogether(leftDotAnimationSet, middleDotAnimationSet, rightDotAnimationSet);

        //接着来点出现的动画，左侧的点从原位置外（左边）向右移
        AnimatorSet dotsOut = new AnimatorSet();
        AnimatorSet leftDotOutAnimation = new AnimatorSet();
        AnimatorSet middleDotOutAnimation = new AnimatorSet();
        AnimatorSet rightDotOutAnimation = new AnimatorSet();


        ObjectAnimator leftDotAlphaIn = ObjectAnimator.ofFloat(leftDot, View.ALPHA, 0, 1);
        // Starts one move distance to the left so the dot slides right into its resting place.
        ObjectAnimator leftDotComeIn = ObjectAnimator.ofFloat(leftDot, View.TRANSLATION_X, -moveDistance, 0);
        leftDotOutAnimation.playTogether(leftDotAlphaIn, leftDotComeIn);
        leftDotOutAnimation.setDuration(400);
        leftDotOutAnimation.setStartDelay(220);
        leftDotComeIn.setInterpolator(interpolator);

        ObjectAnimator middleDotAlphaIn = ObjectAnimator.ofFloat(middleDot, View.ALPHA, 0, 1);
        ObjectAnimator middleDotComeIn = ObjectAnimator.ofFloat(middleDot, View.TRANSLATION_X, -moveDistance, 0);
        middleDotOutAnimation.playTogether(middleDotAlphaIn, middleDotComeIn);
        middleDotOutAnimation.setDuration(400);
        middleDotOutAnimation.setStartDelay(110);
        middleDotComeIn.setInterpolator(interpolator);

        ObjectAnimator rightDotAlphaIn = ObjectAnimator.ofFloat(rightDot, View.ALPHA, 0, 1);
        ObjectAnimator rightDotComeIn = ObjectAnimator.ofFloat(rightDot, View.TRANSLATION_X, -moveDistance, 0);
        rightDotOutAnimation.playTogether(rightDotAlphaIn, rightDotComeIn);
        rightDotOutAnimation.setDuration(400);
        rightDotComeIn.setInterpolator(interpolator);

        dotsOut.playTogether(leftDotOutAnimation, middleDotOutAnimation, rightDotOutAnimation);
        // Waits 110 ms after fade-out ends; with the same 620 ms stagger, one cycle is 620 + 110 +
        // 620 = 1350 ms.
        dotsOut.setStartDelay(110);

        //首先执行消失动画，然后再执行出现动画
        sequentially.playSequentially(dotsIn, dotsOut);

        //将自己设置上，重复执行播放
        sequentially.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The delay applies to each restart, leaving a 110 ms gap between cycles.
                sequentially.setStartDelay(110);
                sequentially.start();
            }
        });

        loopAnimator = sequentially;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isStarted prevents a second start when the view is attached again while the loop is
        // already running.
        if (loopAnimator != null && !loopAnimator.isStarted()) {
            loopAnimator.start();
        }
    }

}
