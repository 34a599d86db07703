/*
 * Wraps a click listener for a WebErrorView so that a click first puts the view into its loading
 * state and then forwards the click. Clicks are dropped when no listener is set or loading is
 * already under way.
 */
package com.privevik;

import android.view.View;

import com.heytap.uccreditlib.widget.WebErrorView;

public class ErrorViewClickListener implements View.OnClickListener {
    public final WebErrorView errorView;
    public final View.OnClickListener listener;

    public ErrorViewClickListener(WebErrorView errorView, View.OnClickListener listener) {
        this.errorView = errorView;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null
                && !errorView.isLoading()) {
            errorView.startLoading();
            listener.onClick(view);
        }
    }
}
