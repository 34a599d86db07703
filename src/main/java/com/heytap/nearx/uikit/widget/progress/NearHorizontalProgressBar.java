/*
 * A horizontal ProgressBar that defaults to the platform's horizontal style and turns a plain
 * colour into a tint list for the track or for the progress layer.
 */
package com.heytap.nearx.uikit.widget.progress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal progress bar whose bar and progress colours can be set. */
public class NearHorizontalProgressBar extends ProgressBar {
    public NearHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public NearHorizontalProgressBar(Context context, AttributeSet attrs) {
        // Passes the platform's horizontal style attribute, so the two shorter constructors give a
        // bar instead of a spinner.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public NearHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBarColor(int color) {
        // Tints the background track layer; the progress layer keeps its own tint.
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setProgressColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }
}
