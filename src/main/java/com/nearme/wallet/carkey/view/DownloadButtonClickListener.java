/*
 * Click handler for the download dialog's button that always dismisses the dialog first. If the
 * car app is installed, it opens the deep link when there is one. Without a deep link it starts an
 * implicit activity for the given action, and with neither it launches the package. If the app is
 * not installed, it opens the package's market detail page instead.
 */
package com.nearme.wallet.carkey.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.nearme.common.util.AppUtil;
import com.nearme.wallet.utils.PackageHelper;

public final class DownloadButtonClickListener implements View.OnClickListener {
    final boolean installed;
    final String deepLink;
    final String packageName;
    final DownloadCarAppDialog dialog;
    final String action;

    public DownloadButtonClickListener(DownloadCarAppDialog downloadCarAppDialog, boolean z, String str, String str2, String str3) {
        this.dialog = downloadCarAppDialog;
        this.installed = z;
        this.deepLink = str;
        this.packageName = str2;
        this.action = str3;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        if (this.installed) {
            // The deep link takes priority over the action, and the action takes priority over a
            // plain launch. Empty strings count as absent.
            if (!TextUtils.isEmpty(this.deepLink)) {
                PackageHelper.openUrlOrLaunch(AppUtil.getAppContext(), this.deepLink, this.packageName);
            } else if (!TextUtils.isEmpty(this.action)) {
                Intent intent = new Intent();
                intent.setAction(this.action);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from
                // the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppUtil.getAppContext().startActivity(intent);
            } else {
                PackageHelper.launchApp(AppUtil.getAppContext(), this.packageName);
            }
        } else {
            // The installed flag is fixed when the listener is built, so installing the app while
            // the dialog is open does not change this branch.
            PackageHelper.openMarketDetail(AppUtil.getAppContext(), this.packageName);
        }
    }
}
