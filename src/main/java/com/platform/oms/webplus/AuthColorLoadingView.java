/*
 * A ProgressBar in the platform's default progress style, set to indeterminate so it spins without
 * a progress value.
 */
package com.platform.oms.webplus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning loading indicator of the OAuth dialog pages.
 */
public class AuthColorLoadingView extends ProgressBar {

    public AuthColorLoadingView(Context context) {
        this(context, null);
    }

    public AuthColorLoadingView(Context context, AttributeSet attrs) {
        // Defaults to the platform's progressBarStyle attribute, the circular spinner.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public AuthColorLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
