/*
 * Listener for the added-credit slide animation. It toggles the visibility of the added-credit
 * text around the animation and fills the score text from the activity's total credit. The total
 * is read only in onAnimationEnd, so the score text stays unchanged while the animation runs.
 */
package com.privevik;

import android.view.View;
import android.view.animation.Animation;

import com.heytap.uccreditlib.internal.CreditSignMainActivity;

public class SignAnimationListener implements Animation.AnimationListener {
    public final CreditSignMainActivity activity;

    public SignAnimationListener(CreditSignMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation anim) {
        //加积分上滑的动画开始的时候显示出来
        CreditSignMainActivity.getAddCreditText(activity).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        //加积分上滑的动画结束的时候隐藏加积分数
        CreditSignMainActivity.getAddCreditText(activity).setVisibility(View.INVISIBLE);
        //显示总积分值
        CreditSignMainActivity.getScoreText(activity).setText(String.valueOf(CreditSignMainActivity.getTotalCredit(activity)));
    }
}
