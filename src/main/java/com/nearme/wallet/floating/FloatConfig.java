/*
 * Mutable settings and live drag state shared between a floating view and the code that shows it.
 * The views read position and limits from it, and write the dragging flags during touch handling.
 */
package com.nearme.wallet.floating;

import android.util.Pair;
import android.view.View;

import com.nearme.wallet.floating.anim.SlideAnimator;
import com.nearme.wallet.floating.callback.SlideCallback;

public final class FloatConfig {
    public String tag;
    public String bizId;
    public boolean visible = true;
    public boolean dragging = false;
    public boolean dragCanceled = false;
    public boolean pressed = false;
    public boolean animating = false;
    public String imageUrl;
    public String jumpUrl;
    public boolean fullWidth = false;
    public boolean fullHeight = false;
    /**
     * FloatingViewManager applies this as layout gravity only when position is (0,0).
     */
    public int gravity = 0;
    public int minY = 0;
    public int bottomMargin = 0;
    public Pair<Integer, Integer> defaultPosition = new Pair<>(0, 0); // (0,0) to call default position
    public Pair<Integer, Integer> position = new Pair<>(0, 0);  // (0,0) to call default position

    public SlideCallback slideCallback = new SlideAnimator();
    public View view; // the view shown for this config

}
