/*
 * Copies each int frame of an animator into the helper's rectAnimValue and invalidates the edit
 * text; animators with float values fail the cast.
 */
package com.heytap.nearx.uikit.internal.utils.edittext;

import android.animation.ValueAnimator;

public final class RectAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HintAnimationHelper helper;

    public RectAnimationUpdateListener(HintAnimationHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.helper.rectAnimValue = (Integer) animation.getAnimatedValue();
        helper.editText.invalidate();
    }
}
