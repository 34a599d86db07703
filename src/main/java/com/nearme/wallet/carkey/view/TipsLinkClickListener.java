/*
 * Click handler that passes its stored url to Router.open with the application context. Unlike the
 * download button's listener, it leaves the dialog open.
 */
package com.nearme.wallet.carkey.view;

import android.view.View;

import com.nearme.common.util.AppUtil;
import com.nearme.router.Router;

public final class TipsLinkClickListener implements View.OnClickListener {
    final String url;
    final DownloadCarAppDialog dialog;

    public TipsLinkClickListener(DownloadCarAppDialog downloadCarAppDialog, String str) {
        this.dialog = downloadCarAppDialog;
        this.url = str;
    }

    @Override
    public final void onClick(View view) {
        Router.open(AppUtil.getAppContext(), this.url);
    }
}
