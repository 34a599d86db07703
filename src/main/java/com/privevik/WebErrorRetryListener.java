package com.privevik;

import android.view.View;

import com.heytap.uccreditlib.widget.WebErrorView;

public class WebErrorRetryListener implements View.OnClickListener {
    public final WebErrorView view;

    public WebErrorRetryListener(WebErrorView webErrorView) {
        view = webErrorView;
    }

    @Override
    public void onClick(View view2) {
        view.performRetry(WebErrorView.getErrorType(view));
    }
}
