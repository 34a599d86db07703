/*
 * Keeps the view a presenter drives and offers helpers that play or cancel a Lottie animation,
 * doing nothing when the animation view is null.
 */
package com.nearme.eid.mvp;

import com.airbnb.lottie.LottieAnimationView;

public class BasePresenter<V extends LoadingView> {

    protected V view;


    public BasePresenter(V inflate) {
        view = inflate;
    }

    public static void playAnimation(LottieAnimationView mAni, String animationAssetsName, boolean loop, int maxFrame) {
        if (mAni != null) {
            mAni.setAnimation(animationAssetsName);
            // Playback covers frames 0 to maxFrame and loops over that range when loop is true.
            mAni.setMinFrame(0);
            mAni.setMaxFrame(maxFrame);
            mAni.loop(loop);
            mAni.playAnimation();
        }
    }

    public static void cancelAnimation(LottieAnimationView mAni) {
        if (mAni != null) {
            mAni.cancelAnimation();
        }
    }
}
