/*
 * Keeps a list of scale listeners and pushes each progress value passed to setScaleProgress to all
 * of them, with the bar's measured height as the scale range. setBlurView defers blur setup to the
 * view's message queue and gives it only a weak reference to the content view, while the blur
 * colour and ColorBlurUtil are plain fields for that setup to read and set. Every layout-params
 * factory returns ChildLayoutParams, so children always carry AppBarLayout scroll flags.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.internal.utils.blur.ColorBlurUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * An app bar whose header scales as content scrolls: behaviours report the scale progress, and
 * the listeners added here hear it. It can blur the content scrolling under it.
 */
public class NearAppBarLayout extends AppBarLayout {
    private final List<OnScaleRangeChangedListener> scaleListeners = new ArrayList<>();
    /**
     * Last value given to setScaleProgress, stored without clamping.
     */
    private float scaleProgress;
    private boolean scaleEnabled = true;
    /**
     * Default blur colour resource, returned by getBlurColorId.
     */
    private int blurColorId = R.color.nx_appbar_blur_color;
    private ColorBlurUtil colorBlurUtil;

    public NearAppBarLayout(Context context) {
        this(context, null);
    }

    public NearAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a child scrolls with the content (has scroll flags). */
    public boolean hasScrollableChildren() {
        // Returns at the first child with any nonzero scroll flag; a child whose params are not
        // AppBarLayout params counts as fixed, and a bar with no children gives false.
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
            if (lp instanceof AppBarLayout.LayoutParams && ((AppBarLayout.LayoutParams) lp).getScrollFlags() != 0) {
                return true;
            }
        }
        return false;
    }

    public interface OnScaleRangeChangedListener {
        void onScaleRangeChanged(NearAppBarLayout appBarLayout, float scaleRangeProgress);
    }

    /** The app bar's child layout params. */
    public static class ChildLayoutParams extends AppBarLayout.LayoutParams {
        public ChildLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ChildLayoutParams(int width, int height) {
            super(width, height);
        }

        public ChildLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public ChildLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public ChildLayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }
    }

    /** Holds the view to blur while it lives. */
    public static class ColorBlurHolder {
        /**
         * Weak so the pending setup does not keep a removed view alive; get() may return null once
         * the view is collected.
         */
        public final WeakReference<View> viewRef;

        public ColorBlurHolder(View view) {
            viewRef = new WeakReference<>(view);
        }
    }

    public void addOnScaleRangeChangedListener(OnScaleRangeChangedListener listener) {
        // Null and an equal listener already in the list are ignored, so each listener hears an
        // update once.
        if (listener != null && !scaleListeners.contains(listener)) {
            scaleListeners.add(listener);
        }
    }

    /** Sets the scale progress (0 to 1) and tells the listeners. */
    public void setScaleProgress(float progress) {
        scaleProgress = progress;
        // Iterating a copy lets a listener add listeners from inside its callback without a
        // ConcurrentModificationException.
        for (OnScaleRangeChangedListener listener : new ArrayList<>(scaleListeners)) {
            listener.onScaleRangeChanged(this, progress);
        }
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    /** The height over which the header scales: the app bar's own height. */
    public int getTotalScaleRange() {
        // This is 0 before the first measure pass.
        return getMeasuredHeight();
    }

    /** Blurs the given content under the bar. */
    public void setBlurView(View view) {
        if (view != null) {
            // post() runs the setup on a later pass of the UI thread's message queue, not during
            // this call; a null view is ignored.
            post(new ColorBlurSetupRunnable(new ColorBlurHolder(view), this));
        }
    }

    public int getBlurColorId() {
        return blurColorId;
    }

    public ColorBlurUtil getColorBlurUtil() {
        return colorBlurUtil;
    }

    public void setColorBlurUtil(ColorBlurUtil util) {
        colorBlurUtil = util;
    }

    @Override
    public AppBarLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ChildLayoutParams(getContext(), attrs);
    }

    @Override
    protected AppBarLayout.LayoutParams generateDefaultLayoutParams() {
        return new ChildLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected AppBarLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // LinearLayout.LayoutParams is itself a MarginLayoutParams, so it must be tested first;
        // its copy keeps weight and gravity, and the API 19 guard sends older systems to the
        // margin copy, which keeps margins only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && p instanceof LinearLayout.LayoutParams) {
            return new ChildLayoutParams((LinearLayout.LayoutParams) p);
        } else if (p instanceof ViewGroup.MarginLayoutParams) {
            return new ChildLayoutParams((ViewGroup.MarginLayoutParams) p);
        }
        return new ChildLayoutParams(p);
    }
}
