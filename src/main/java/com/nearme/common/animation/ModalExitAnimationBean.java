package com.nearme.common.animation;

import com.nearme.lib.common.R;

/**
 * Closing a modal page: it slides down off the screen, uncovering the page below.
 */
public final class ModalExitAnimationBean extends AnimationBean {
    private static final ModalExitAnimationBean INSTANCE = new ModalExitAnimationBean();

    private ModalExitAnimationBean() {
        super(R.anim.anim_modal_hold, R.anim.anim_modal_exit);
    }

    public static ModalExitAnimationBean getInstance() {
        return INSTANCE;
    }
}
