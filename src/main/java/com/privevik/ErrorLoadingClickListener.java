package com.privevik;

import android.view.View;

import com.heytap.uccreditlib.widget.ErrorLoadingView;

/**
 * Wraps the click listener of an error view: a tap while it is loading is ignored, otherwise
 * the view shows its loading state and the listener runs.
 */
public class ErrorLoadingClickListener implements View.OnClickListener {
    public final ErrorLoadingView errorView;
    public final View.OnClickListener listener;

    public ErrorLoadingClickListener(ErrorLoadingView errorView, View.OnClickListener listener) {
        this.errorView = errorView;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null && !errorView.isLoading()) {
            errorView.showLoading();
            listener.onClick(view);
        }
    }
}
