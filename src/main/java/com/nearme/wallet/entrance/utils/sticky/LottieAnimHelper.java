package com.nearme.wallet.entrance.utils.sticky;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

/** Plays a Lottie animation from the assets on a view. */
public final class LottieAnimHelper {
    private LottieAnimHelper() {
    }

    /**
     * @param json     animation file in assets
     * @param images   assets folder of the animation's images
     * @param minFrame first frame, or -1 (with maxFrame -1) for the whole animation
     * @param maxFrame last frame
     * @param loop     repeat without end
     */
    public static void play(LottieAnimationView view, String json, String images, int minFrame,
                            int maxFrame, boolean loop) {
        if (view == null) {
            return;
        }
        view.cancelAnimation();
        view.setImageAssetsFolder(images);
        view.setAnimation(json);
        if (minFrame >= 0 && maxFrame >= 0) {
            view.setMinAndMaxFrame(minFrame, maxFrame);
        }
        view.setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
        view.playAnimation();
    }
}
