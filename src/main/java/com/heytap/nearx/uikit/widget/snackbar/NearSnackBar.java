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
 * after its duration. a is the slide interpolator, b the action view, c the content panel and d
 * the runnable that hides the bar.
 */
public class NearSnackBar extends FrameLayout {
    public static final Interpolator a = new PathInterpolator(0.3f, 0f, 0.1f, 1f);

    public final TextView b;
    public final LinearLayout c;
    public final Runnable d = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private final TextView contentView;
    private int duration;

    public NearSnackBar(Context context) {
        super(context);
        c = new LinearLayout(context);
        c.setOrientation(LinearLayout.HORIZONTAL);
        c.setGravity(Gravity.CENTER_VERTICAL);
        c.setBackgroundColor(0xE6333333);
        int pad = Math.round(context.getResources().getDisplayMetrics().density * 16);
        c.setPadding(pad, pad / 2, pad, pad / 2);
        contentView = new TextView(context);
        b = new TextView(context);
        c.addView(contentView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        c.addView(b);
        addView(c, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /**
     * Makes a bar with the text under the top margin of the view's page (the nearest frame
     * above it) and adds it there, hidden; the caller shows it.
     */
    public static NearSnackBar a(View view, String text, int duration, int topMargin) {
        ViewGroup parent = findParent(view);
        NearSnackBar bar = new NearSnackBar(view.getContext());
        bar.contentView.setText(text);
        bar.duration = duration;
        bar.c.setTranslationY(-topMargin);
        if (parent != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            lp.topMargin = topMargin;
            parent.addView(bar, lp);
        }
        return bar;
    }

    private static ViewGroup findParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return fallback;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getActionView() {
        return b;
    }

    public void setActionText(String text) {
        b.setText(text);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Hides the bar and takes it off its page. */
    public void dismiss() {
        removeCallbacks(d);
        setVisibility(GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
