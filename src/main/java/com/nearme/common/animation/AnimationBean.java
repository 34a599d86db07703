package com.nearme.common.animation;

import com.nearme.lib.common.R;

/**
 * The enter and exit animations (anim resource ids, 0 for none) of a page transition.
 */
public class AnimationBean {
    public static final int ENTER_CENTER = R.anim.anim_center_enter;
    public static final int EXIT_CENTER = R.anim.anim_center_exit;
    public static final int ENTER_FADE_ENTER = R.anim.nx_zoom_fade_enter;

    private final int enterAnim;
    private final int exitAnim;

    public AnimationBean(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }
}
