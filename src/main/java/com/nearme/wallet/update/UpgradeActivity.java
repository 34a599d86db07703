/*
 * onCreate picks a single dialog from the intent extras. Every dialog is opened through show(),
 * which dismisses the previous one and finishes the activity once the current dialog is dismissed,
 * so the screen stays open only while its latest dialog does. The flow runs from the upgrade
 * dialog through startDownload to the progress dialog. That dialog puts a static listener on
 * UpgradeMonitorService, and the listener updates the percentage and then switches to the install
 * or failure dialog. The failure dialog retries the download, and the install dialog hands the APK
 * file to InstallUtil.
 */
package com.nearme.wallet.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.heytap.upgrade.UpgradeListener;
import com.heytap.upgrade.UpgradeManager;
import com.heytap.upgrade.model.UpgradeInfo;
import com.heytap.upgrade.util.CommonUtils;
import com.heytap.upgrade.util.InstallUtil;
import com.nearme.wallet.R;

import java.io.File;

/**
 * Transparent screen of the self-upgrade dialogs the monitor service asks for: "extra.is.cmd" 2
 * shows dialog "extra.dialog.id" (1001 new version, 1002 download progress, 1003 download
 * failed), 3 offers to install the downloaded version.
 */
public class UpgradeActivity extends Activity {
    static final int DIALOG_UPGRADE = 1001;
    static final int DIALOG_DOWNLOADING = 1002;
    static final int DIALOG_DOWNLOAD_FAILED = 1003;

    private Dialog dialog;
    private UpgradeManager upgradeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        upgradeManager = UpgradeManager.getInstance(getApplicationContext());
        // A missing cmd reads as 0. Every value except 3 goes to the dialog-id switch, whose
        // missing or unknown ids show the new-version dialog.
        int cmd = getIntent().getIntExtra("extra.is.cmd", 0);
        if (cmd == 3) {
            showInstallDialog();
        } else {
            switch (getIntent().getIntExtra("extra.dialog.id", DIALOG_UPGRADE)) {
                case DIALOG_DOWNLOADING:
                    showDownloadingDialog();
                    break;
                case DIALOG_DOWNLOAD_FAILED:
                    // A missing reason reads as 0 and is formatted into the failure message.
                    showDownloadFailedDialog(getIntent().getIntExtra("extra.fail.reason", 0));
                    break;
                default:
                    showUpgradeDialog();
                    break;
            }
        }
    }

    /**
     * Each dialog's title is the app name from UpgradeManager followed by the upgrade label
     * string.
     */
    private String title() {
        return upgradeManager.getAppName() + getString(R.string.upgrade_notify_upgrade_label);
    }

    /**
     * Swaps in a new dialog. Afterwards the field holds only the newest dialog, and any earlier
     * one has been dismissed.
     */
    private void show(Dialog newDialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = newDialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Only the dialog the field currently holds can finish the activity, so a dialog
                // replaced through show does not close the screen when its dismissal is reported.
                if (d == dialog) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    private void showUpgradeDialog() {
        // With no upgrade info held by the manager there is nothing to show, so the activity
        // closes at once.
        UpgradeInfo info = upgradeManager.upgradeInfo;
        if (info == null) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title())
                .setMessage(getString(R.string.upgrade_notify_upgrade_content, info.versionName == null ? "" : info.versionName)
                        + (info.upgradeComment == null ? "" : "\n" + info.upgradeComment))
                .setPositiveButton(R.string.upgrade_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        startDownload();
                    }
                });
        // A forced upgrade (flag 2) can't be put off.
        if (info.upgradeFlag != 2) {
            // With a null listener the "later" button only closes the dialog, and show's dismiss
            // listener then finishes the activity.
            builder.setNegativeButton(R.string.upgrade_update_later, null);
        }
        show(builder.create());
    }

    private void startDownload() {
        // The progress dialog opens only if the manager reports that the download started.
        // Otherwise nothing replaces the clicked dialog, and the activity ends when that dialog
        // closes.
        if (upgradeManager.startDownload()) {
            showDownloadingDialog();
        }
    }

    private void showDownloadingDialog() {
        final AlertDialog progress = new AlertDialog.Builder(this)
                .setTitle(title())
                .setMessage(getString(R.string.upgrade_downloading, 0))
                .setNegativeButton(R.string.upgrade_pause, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The pause button also closes the dialog, which finishes the activity.
                        // The static callback is cleared when the manager reports the pause
                        // through onPauseDownload.
                        upgradeManager.pauseDownload();
                    }
                })
                .create();
        // This static field holds the only listener. Assigning it replaces any earlier one, and it
        // is set back to null on success, failure or pause. While it is set, it references this
        // activity through the anonymous class.
        UpgradeMonitorService.downloadCallback = new UpgradeListener() {
            @Override
            public void onUpgradeInfo(UpgradeInfo resultBean) {
            }

            @Override
            public void onStartDownload() {
            }

            @Override
            public void onDownloadProgress(final int percent, long total) {
                // Progress is posted through runOnUiThread so the dialog is changed only on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setMessage(getString(R.string.upgrade_downloading, percent));
                    }
                });
            }

            @Override
            public void onDownloadSuccess(File newApkFile) {
                // The callback is cleared before the install dialog replaces the progress dialog.
                UpgradeMonitorService.downloadCallback = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showInstallDialog();
                    }
                });
            }

            @Override
            public void onDownloadFail(final int errorCode) {
                UpgradeMonitorService.downloadCallback = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDownloadFailedDialog(errorCode);
                    }
                });
            }

            @Override
            public void onPauseDownload() {
                UpgradeMonitorService.downloadCallback = null;
            }
        };
        show(progress);
    }

    private void showDownloadFailedDialog(int reason) {
        // The retry button calls startDownload again, which reopens the progress dialog if the
        // manager accepts the new download.
        show(UpgradeDialogs.createDialog(this, title(), getString(R.string.upgrade_download_failed, reason),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        startDownload();
                    }
                }, null));
    }

    private void showInstallDialog() {
        // The APK path is resolved once, when this dialog is built, and the button installs that
        // file.
        final File apk = new File(CommonUtils.getApkFilePath(getApplicationContext()));
        show(new AlertDialog.Builder(this)
                .setTitle(title())
                .setMessage(R.string.upgrade_install_ready)
                .setPositiveButton(R.string.upgrade_install_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Installation is handed to InstallUtil with the application context.
                        InstallUtil.install(getApplicationContext(), apk);
                    }
                })
                .setNegativeButton(R.string.upgrade_update_later, null)
                .create());
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            // Removing the listener first keeps the dismissal here from calling finish on an
            // activity that is already being destroyed.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
