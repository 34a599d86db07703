package com.nearme.common.animation;

import com.nearme.lib.common.R;

/**
 * Opening a modal page: it slides up from the bottom over the page below, which stays.
 */
public final class ModalEnterAnimationBean extends AnimationBean {
    private static final ModalEnterAnimationBean INSTANCE = new ModalEnterAnimationBean();

    private ModalEnterAnimationBean() {
        super(R.anim.anim_modal_enter, R.anim.anim_modal_hold);
    }

    public static ModalEnterAnimationBean getInstance() {
        return INSTANCE;
    }
}
