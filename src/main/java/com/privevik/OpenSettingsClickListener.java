package com.privevik;

import android.view.View;

import com.heytap.uccreditlib.widget.ErrorLoadingView;

/**
 * The settings button of an error view: opens the network settings.
 */
public class OpenSettingsClickListener implements View.OnClickListener {
    public final ErrorLoadingView errorView;

    public OpenSettingsClickListener(ErrorLoadingView errorView) {
        this.errorView = errorView;
    }

    @Override
    public void onClick(View view) {
        errorView.openNetworkSettings(ErrorLoadingView.contextOf(errorView));
    }
}
