/*
 * Provides a message bar that make() attaches to a page. make finds the host frame, sets the text
 * and duration, adds the bar at the top margin still hidden, and shifts its panel up by that
 * margin. The caller makes it visible. dismiss cancels any pending dismissRunnable post, hides the
 * bar and removes it from its parent.
 */
package com.heytap.nearx.uikit.widget.snackbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar with a message and an action that drops in from the top of a page and hides itself
 * after its duration.
 */
public class NearSnackBar extends FrameLayout {
    public static final Interpolator SLIDE_INTERPOLATOR = new PathInterpolator(0.3f, 0f, 0.1f, 1f);

    public final TextView actionView;
    public final LinearLayout contentPanel;
    /**
     * One fixed instance, so a post of it and the removeCallbacks in dismiss refer to the same
     * object; removal matches by identity.
     */
    public final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private final TextView contentView;
    private int duration;

    public NearSnackBar(Context context) {
        super(context);
        contentPanel = new LinearLayout(context);
        contentPanel.setOrientation(LinearLayout.HORIZONTAL);
        contentPanel.setGravity(Gravity.CENTER_VERTICAL);
        contentPanel.setBackgroundColor(0xE6333333);
        // 16dp horizontal padding and half of that vertically: at density 2 that is 32px and 16px.
        int pad = Math.round(context.getResources().getDisplayMetrics().density * 16);
        contentPanel.setPadding(pad, pad / 2, pad, pad / 2);
        contentView = new TextView(context);
        actionView = new TextView(context);
        // Zero width with weight 1 lets the message take the remaining width, while the action
        // keeps its natural width at the right.
        contentPanel.addView(contentView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        contentPanel.addView(actionView);
        addView(contentPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts hidden; neither the constructor nor make shows it.
        setVisibility(GONE);
    }

    /**
     * Makes a bar with the text under the top margin of the view's page (the nearest frame
     * above it) and adds it there, hidden; the caller shows it.
     */
    public static NearSnackBar make(View view, String text, int duration, int topMargin) {
        ViewGroup parent = findParent(view);
        NearSnackBar bar = new NearSnackBar(view.getContext());
        bar.contentView.setText(text);
        bar.duration = duration;
        // Draws the panel topMargin pixels above the bar's laid-out top, so it lines up with the
        // parent's top edge until its translation goes back to zero.
        bar.contentPanel.setTranslationY(-topMargin);
        // With no FrameLayout found, the bar is still returned but is not attached to anything.
        if (parent != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            lp.topMargin = topMargin;
            parent.addView(bar, lp);
        }
        return bar;
    }

    /**
     * Walks up from the view itself. The first FrameLayout whose id is android.R.id.content wins.
     * Otherwise each FrameLayout it meets replaces the fallback, so the outermost one is returned,
     * or null when there is none.
     */
    private static ViewGroup findParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            // The root's parent is a ViewParent that is not a View, so the walk stops there.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return fallback;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getActionView() {
        return actionView;
    }

    public void setActionText(String text) {
        actionView.setText(text);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Hides the bar and takes it off its page. */
    public void dismiss() {
        // Clears a pending scheduled dismiss that was posted through this view, so it cannot fire
        // after the bar is gone.
        removeCallbacks(dismissRunnable);
        setVisibility(GONE);
        // A bar that was never attached is only hidden.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
