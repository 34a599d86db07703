/*
 * Gives the layout a press effect. On touch down it shrinks to 95% and fades to 80% alpha over 200
 * ms. On release, cancel, or a drag beyond 20 pixels, it animates back to full size. Touches are
 * watched in onInterceptTouchEvent, which sees events headed for children, and in onTouchEvent,
 * which sees them when no child takes the gesture. While pressed it asks the parent not to
 * intercept, and releases that request once the finger moves. The press animator's updates store
 * the current scale and alpha, and the restore animation starts from them.
 */
package com.nearme.wallet.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import com.nearme.common.lib.utils.LogUtil;

public class PressAnimationLayout extends FrameLayout {
    /**
     * Touch-down position, used to measure drag distance in ACTION_MOVE.
     */
    private float downX;
    private float downY;
    /**
     * Latest values written by the press animator's listener; the restore animation starts from
     * these.
     */
    private float pressScaleX;
    private float pressScaleY;
    private float pressAlpha;
    private ObjectAnimator pressAnimator;
    private ObjectAnimator restoreAnimator;
    /**
     * Set once a drag passes 20 pixels, so the later ACTION_UP doesn't start a second restore.
     */
    private boolean moved;

    public PressAnimationLayout(Context context) {
        this(context, null);
    }

    public PressAnimationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressAnimationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A long-clickable View returns true from onTouchEvent on down, so this layout receives
        // the rest of the gesture even when no child takes it.
        setLongClickable(true);
        pressAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.95f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.95f),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0.8f));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Cubic Bézier easing on API 21 and up; older versions use linear timing.
            pressAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        } else {
            pressAnimator.setInterpolator(new LinearInterpolator());
        }
        pressAnimator.setDuration(200);

        pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pressScaleX = (Float) animation.getAnimatedValue("scaleX");
                pressScaleY = (Float) animation.getAnimatedValue("scaleY");
                pressAlpha = (Float) animation.getAnimatedValue("alpha");
                LogUtil.d("press_x:" + pressScaleX + ", press_y:" + pressScaleY + ", press_alpha" +pressAlpha);
            }
        });

    }

    private void startRestoreAnimation() {
        if (pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }
        // Starts from wherever the press reached, so a quick tap restores from a partial shrink
        // instead of jumping.
        restoreAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", pressScaleX , 1f),
                PropertyValuesHolder.ofFloat("scaleY", pressScaleY , 1f),
                PropertyValuesHolder.ofFloat("alpha", pressAlpha , 1f));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            restoreAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        } else {
            restoreAnimator.setInterpolator(new LinearInterpolator());
        }
        // Duration scales with how far the press got: at the full 0.95 it is 200 × 0.05 / 0.1 =
        // 100 ms, and at 0.98 it is 40 ms.
        restoreAnimator.setDuration((long)(200 *(1- Math.max(pressScaleX, pressScaleY))/0.1f));
        restoreAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Keeps a scrolling parent from taking the gesture while the press is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (restoreAnimator != null && restoreAnimator.isRunning()) {
                    restoreAnimator.cancel();
                }
                if (!pressAnimator.isRunning()) {
                    pressAnimator.start();
                }
                moved = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Skipped after a drag, because the move case already restored the view and
                // released the parent.
                if (!moved) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    startRestoreAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Threshold is 20 raw pixels on either axis, not scaled by density.
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (dx > 20 || dy > 20) {
                    if (!moved) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        moved = true;
                        startRestoreAnimation();
                    }
                }
                break;
            default:
                break;
        }
        // Defers to FrameLayout's default, so the effect itself doesn't take events from children.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When no child takes the touch, later events arrive here only, so they are observed too.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            // DOWN is left out because onInterceptTouchEvent already handled it for this gesture.
            onInterceptTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
