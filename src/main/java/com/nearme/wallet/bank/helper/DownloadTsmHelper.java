/*
 * Walks the user through installing or upgrading the com.unionpay.tsmservice package, and reports
 * progress through dialogs held in a DownloadTsmState. checkCupToolStatus either calls
 * downloadCallback.onStart at once or shows a confirmation popup. Confirming configures a
 * DownloadClient, builds a DownloadRequest, shows a TsmDownDialog and registers progressListener.
 * progressListener turns each download status into a PayResultInfo and posts it on the default
 * EventBus, where DownloadTsmState updates or closes the dialog. The client, request, actionState,
 * downloadFinished and suppressDismiss are static, so every DownloadTsmState shares one download
 * session.
 */
package com.nearme.wallet.bank.helper;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.fenrenia.oaps.OapsRequests;
import com.fenrenia.oaps.api.AppLauncher;
import com.fenrenia.oaps.api.download.DownloadClient;
import com.fenrenia.oaps.api.download.DownloadConfig;
import com.fenrenia.oaps.api.download.DownloadInfo;
import com.fenrenia.oaps.api.download.DownloadListener;
import com.fenrenia.oaps.api.download.DownloadRequest;
import com.fenrenia.oaps.compat.launch.DebugLogger;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.fenrenia.oaps.api.download.DownloadStatus;
import com.heytap.nearx.uikit.widget.dialog.NearRotatingSpinnerDialog;
import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.OapsConfig;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.event.BankInfoPlaceholder;
import com.nearme.wallet.bank.event.TitleHolder;
import com.nearme.wallet.common.hepler.AppInfoUtil;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class DownloadTsmHelper {

    /**
     * Lazily created singleton. The volatile field plus the second null check inside the lock stop
     * two threads from each building an instance.
     */
    private volatile static DownloadTsmHelper instance;
    private DownloadTsmHelper() {
    }

    public static DownloadTsmHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadTsmHelper.class) {
                if (instance == null) {
                    instance = new DownloadTsmHelper();
                }
            }
        }
        return instance;
    }
    
    /**
     * True when the package manager reports the tool package as installed on this device.
     */
    public static boolean isCupToolInstalled() {
        return AppInfoUtil.isPackageInstalled(AppUtil.getAppContext(), "com.unionpay.tsmservice");
    }
    
    /**
     * Compares the installed version code with the latest code cached in WalletSPHelper, reading a
     * different key on Android 10 (Q) and above. An empty cached value means no upgrade. A cached
     * value that is not an integer is logged and also means no upgrade. Example: installed 120
     * with cached "125" gives true, with "120" gives false, with "12a" gives false.
     */
    public static boolean isCupToolUpgradeNeeded() {
        int versionDisplay = AppInfoUtil.getVersionCodeOf(AppUtil.getAppContext(), "com.unionpay.tsmservice");
        LogUtil.w("DownloadTsmHelper", "cup tool version is :" + versionDisplay);
        String latestVersion = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            latestVersion = WalletSPHelper.getVersionCodeOfNewCupToolsForAndroidQ();

        } else {
            latestVersion = WalletSPHelper.getVersionNameOfNewCupTools();
        }
        boolean isUpgrade = false;
        if (!TextUtils.isEmpty(latestVersion)) {
            int latestVersionCode = 0;
            try {
                // Surrounding spaces and values outside the int range also fail here, and end up
                // in the catch.
                latestVersionCode = Integer.valueOf(latestVersion);
            } catch (Exception e) {
                LogUtil.w("DownloadTsmHelper", "checkCupTsmToolsNeedUpgrade" + e.getMessage());
                return false;
            }
            isUpgrade = latestVersionCode > versionDisplay;
        }
        return isUpgrade;
    }

    /**
     * Set when the FINISHED status arrives. The FAILED branch reads it to tell an install failure
     * from a download failure.
     */
    private static boolean downloadFinished = false;
    /**
     * Decides what the download dialog's cancel listener does. "CANCEL" aborts the task, "RETRY"
     * queries the same request again, and "CLOSE" marks that install success was already posted.
     */
    static String actionState = "CANCEL";
    /**
     * Client and request from the latest confirm click. The cancel and retry listeners always use
     * whichever pair was stored last.
     */
    static DownloadClient downloadTask = null;
    static DownloadRequest downloadRequest = null;
    /**
     * One-shot flag read by TsmDownDialog.dismiss(). When it is true, the next dismiss is
     * swallowed and the flag is cleared.
     */
    public static boolean suppressDismiss = false;
    /**
     * Turns each DownloadInfo update into a PayResultInfo for DownloadTsmState. The work is moved
     * onto the main thread through ThreadUtils.runOnMain, which is also where the toasts below are
     * shown and actionState is changed.
     */
    private static DownloadListener progressListener = new DownloadListener() {

        @Override
        public void onDownloadChange(final DownloadInfo info) {
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("onChange-----updatetrue");
                    // A null update is dropped without posting anything.
                    if(info == null){
                        return;
                    }
                    int status = info.status;
                    int errorCode;
                    // resultCode defaults to 17, so the started, finished and failed branches,
                    // which never overwrite it, are all shown by the dialog as progress updates:
                    // errorCode carries the percentage and errorMessage the button text.
                    PayResultInfo resultInfo = new PayResultInfo();
                    // 17 下载中, 19 安装中, 18 安装成功
                    resultInfo.resultCode = 17;
                    // The int cast drops the fraction of progress, so 42.9 is reported as 42%.
                    if (DownloadStatus.STARTED.index() == status) {
                        // 任务开始下载
                        resultInfo.errorCode = (int) info.progress;
                        resultInfo.resultMessage = AppUtil.getAppContext().getResources().getString(R.string.downloading_tsm);
                        resultInfo.errorMessage = AppUtil.getAppContext().getResources().getString(com.nearme.wallet.R.string.cancel);
                        actionState = "CANCEL";
                    } else if (DownloadStatus.FINISHED.index() == status) {
                        // 下载完成
                        downloadFinished = true;
                        // Finished and installing both report 100, so the bar stays full while
                        // installation runs.
                        resultInfo.errorCode = 100;
                        resultInfo.resultMessage = AppUtil.getAppContext().getResources().getString(R.string.downloadtsm_complete);
                        resultInfo.errorMessage = AppUtil.getAppContext().getResources().getString(com.nearme.wallet.R.string.cancel);
                        actionState = "CANCEL";
                    } else if (DownloadStatus.INSTALLING.index() == status) {
                        // 下载完成开始安装
                        resultInfo.errorCode = 100;
                        resultInfo.resultMessage = AppUtil.getAppContext().getResources().getString(R.string.installing);
                        resultInfo.errorMessage = AppUtil.getAppContext().getResources().getString(com.nearme.wallet.R.string.cancel);
                        resultInfo.resultCode = 19;
                        actionState = "CANCEL";
                    } else if (DownloadStatus.INSTALLED.index() == status) {
                        // 安装完成时
                        if (!"CLOSE".equals(actionState)) {
                            resultInfo.errorCode = 100;
                            resultInfo.resultMessage = AppUtil.getAppContext().getResources().getString(R.string.install_success);
                            resultInfo.errorMessage = AppUtil.getAppContext().getResources().getString(com.nearme.wallet.R.string.cancel);
                            resultInfo.resultCode = 18;
                            actionState = "CLOSE";
                        }
                    } else if (DownloadStatus.FAILED.index() == status) {
                        // 任务下载失败
                        errorCode = info.errorCode;
                        LogUtil.i("onFail-----" + errorCode);
                        // A failure keeps resultCode 17, so the dialog shows the failure text with
                        // the progress reached, such as "(37%)", and the button switches to the
                        // retry text.
                        resultInfo.errorCode = (int) info.progress;
                        if (-10002 == errorCode) {
                            //wifi检测
                            resultInfo.resultMessage = AppUtil.getAppContext().getResources().getString(R.string.download_no_wifi);
                            resultInfo.errorMessage = AppUtil.getAppContext().getResources().getString(R.string.balance_retry);
                            // A toast is shown as well as the dialog text, so the message is still
                            // seen when no download dialog is visible.
                            ToastUtils.showToast(AppUtil.getAppContext(), R.string.download_no_wifi);
                        } else if (-10003 == errorCode) {
                            //空间不足
                            if (downloadFinished) {
                                //下载完安装空间不足
                                resultInfo.resultMessage = AppUtil.getAppContext().getResources().getString(R.string.install_no_space);
                                resultInfo.errorMessage = AppUtil.getAppContext().getResources().getString(R.string.balance_retry);
                                ToastUtils.showToast(AppUtil.getAppContext(), R.string.install_no_space);
                            } else {
                                //下载中空间不足
                                resultInfo.resultMessage = AppUtil.getAppContext().getResources().getString(R.string.download_no_space);
                                resultInfo.errorMessage = AppUtil.getAppContext().getResources().getString(R.string.balance_retry);
                                ToastUtils.showToast(AppUtil.getAppContext(), R.string.download_no_space);
                            }
                        } else {
                            // Any other error code is sorted only by whether FINISHED was seen
                            // before. After it, the failure is treated as an installation failure.
                            if (downloadFinished) {
                                //安装失败
                                resultInfo.resultMessage = AppUtil.getAppContext().getResources().getString(R.string.install_fail);
                                resultInfo.errorMessage = AppUtil.getAppContext().getResources().getString(R.string.balance_retry);
                                ToastUtils.showToast(AppUtil.getAppContext(), R.string.install_fail);
                            } else {
                                //下载失败
                                resultInfo.resultMessage = AppUtil.getAppContext().getResources().getString(R.string.download_fail);
                                resultInfo.errorMessage = AppUtil.getAppContext().getResources().getString(R.string.balance_retry);
                                ToastUtils.showToast(AppUtil.getAppContext(), R.string.download_fail);
                            }
                        }
                        // RETRY makes the next cancel of the download dialog query downloadRequest
                        // again instead of aborting.
                        actionState = "RETRY";

                    } else {
                        // Any other status posts nothing and leaves actionState unchanged.
                        return;
                    }
                    // Delivered to every registered DownloadTsmState, not only the one whose
                    // dialog started the download.
                    EventBus.getDefault().post(resultInfo);
                }
            });
        }
    };
    /**
     * Shows the confirmation popup unless one of this state's three dialogs is already visible.
     * The context must be a BaseActivity, because its simple class name is turned into the
     * statistics page id. Cancel calls downloadCallback.onStop; confirm starts the download
     * session. Both clicks are reported under popup id pop2000.
     */
    public static void showDownloadPopup(final DownloadTsmState downloadTsmState, final String title, final String cancelButtonText, final String confirmText) {
        // The listeners keep only this weak reference, so each of them checks get() for null
        // before touching the state.
        final WeakReference<DownloadTsmState> weakState = new WeakReference<>(downloadTsmState);
        if (!isAnyDialogShowing(weakState.get())) {
            final String pageName = ((BaseActivity) weakState.get().context).getClass().getSimpleName();
            final String pageId = AppStatisticManager.getInstance().getPageId(pageName);
            weakState.get().popupDialog = new AlertDialog.Builder(weakState.get().context)
                    .setTitle(title)
                    .setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The statistics click is recorded only while the state is still
                            // reachable.
                            if (weakState != null && weakState.get() != null) {
                                if (null != weakState.get().downloadCallback) {
                                    weakState.get().downloadCallback.onStop();
                                }
                                AppStatisticManager.getInstance().onPopViewClick(pageId, "pop2000", title, "view2", cancelButtonText, "");
                            }
                        }
                    }).setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (weakState != null && weakState.get() != null) {
                                final DownloadTsmState target = weakState.get();
                                AppLauncher.setChannelInfo(OapsConfig.getOapsKey(), OapsConfig.getOapsSecret());

                                DownloadConfig config = new DownloadConfig();
                                config.appId = "YOUR_APP_ID";
                                config.appKey = "YOUR_APP_KEY";
                                config.dmcLevel = 3;
                                config.dataAllowed = true;
                                // Replaces the shared static client on every confirm, together
                                // with downloadRequest below.
                                downloadTask = DownloadClient.Holder.getInstance().init(target.context, config);
                                DebugLogger.enable();
                                DownloadRequest.Builder builder = new DownloadRequest.Builder();
                                builder.targetPackage = "com.unionpay.tsmservice";
                                builder.channel = "toolkit_zl";
                                builder.version = "2/1/1";
                                // The request is assembled on the builder that prepare() returns.
                                // The built result is stored in the static downloadRequest, which
                                // the retry path queries again.
                                DownloadRequest.Builder defaults = builder.prepare();
                                defaults.extra = ThirdBrandContant.getDecodeConstant("Y29tLm9wcG8ubW9iYWQ=");
                                defaults.traceId = "trace_id_zl";
                                downloadRequest = defaults.addParam("zl_ext", "zl_ext_value").build();
                                // When startDownload() returns false, no download dialog is shown
                                // and no listener is registered; the user gets
                                // showUnableDownloadDialog instead.
                                if (downloadTask.startDownload()) {
                                    //如果符合下载请求，开始询问任务是否存在
                                    final WeakReference<DownloadTsmState> weakState = new WeakReference<>(target);
                                    // A download dialog already showing for this state is reused,
                                    // but the listener is still registered and the request still
                                    // queried below.
                                    if (null == weakState.get().downloadDialog || !weakState.get().downloadDialog.isShowing()) {
                                        final String pageName = ((BaseActivity) weakState.get().context).getClass().getSimpleName();
                                        final String title = weakState.get().context.getResources().getString(R.string.downloading_tsm);
                                        weakState.get().downloadDialog = new TsmDownDialog(weakState.get().context, new DialogInterface.OnCancelListener() {
                                                    @Override
                                                    public void onCancel(DialogInterface dialog) {
                                                        // In CANCEL state the listener sends a type 3 query
                                                        // for the tool package through the shared client,
                                                        // tells the caller through onStop, and dismisses. In
                                                        // RETRY state it only queries downloadRequest again.
                                                        // In CLOSE state neither branch runs.
                                                        if (actionState.equals("CANCEL")) {
                                                            // checkInitialized runs on the shared client before
                                                            // the cancel query is issued.
                                                            downloadTask.checkInitialized();
                                                            DownloadRequest.Builder cancelBuilder = new DownloadRequest.Builder();
                                                            cancelBuilder.targetPackage = "com.unionpay.tsmservice";
                                                            cancelBuilder.type = 3;
                                                            downloadTask.query(cancelBuilder.build(), OapsRequests.createCallback(downloadTask.context));
                                                            if (weakState != null && weakState.get() != null && null != weakState.get().downloadCallback) {
                                                                weakState.get().downloadCallback.onStop();
                                                                AppStatisticManager.getInstance().onPopViewClick(pageName, "pop2001", title, "view1", "CANCEL", "");
                                                            }
                                                            dialog.dismiss();
                                                        } else if (actionState.equals("RETRY")) {
                                                            // Makes the next TsmDownDialog.dismiss() return
                                                            // without closing, so the dialog can stay up for the
                                                            // retry.
                                                            suppressDismiss = true;
                                                            if (downloadTask != null) {
                                                                downloadTask.query(downloadRequest);
                                                            }
                                                        }
                                                    }
                                                });

                                        // The dialog is made non-cancelable below, so Back is
                                        // handled here. A Back press forces actionState to CANCEL
                                        // before cancel(), so even in RETRY or CLOSE state it
                                        // aborts the task and calls onStop, then posts
                                        // TitleHolder("1"). Returning true consumes the key; other
                                        // keys fall through.
                                        weakState.get().downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                boolean isDownloadDialogShown = false;
                                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                                    actionState = "CANCEL";
                                                    weakState.get().downloadDialog.cancel();
                                                    EventBus.getDefault().post(new TitleHolder("1"));
                                                    isDownloadDialogShown = true;
                                                }
                                                return isDownloadDialogShown;
                                            }
                                        });

                                        // Starts at 0%; DownloadTsmState replaces the title as
                                        // events arrive.
                                        weakState.get().downloadDialog.setTitle(title + "(0%)");
                                        weakState.get().downloadDialog.setCancelable(false);
                                        weakState.get().downloadDialog.show();
                                        // Exposure for the download dialog is reported only when a
                                        // new one is shown here.
                                        reportPopExposure(pageName, "pop2001", title);
                                    }
                                    // The listener is added again on every confirm.
                                    // query(downloadRequest) then asks the client about the task,
                                    // and status changes come back through progressListener.
                                    downloadTask.registerListener(progressListener);
                                    downloadTask.query(downloadRequest);
                                } else {
                                    showUnableDownloadDialog(target);
                                }
                                // Reported whether or not the download could start.
                                AppStatisticManager.getInstance().onPopViewClick(pageId, "pop2000", title, "view1", confirmText, "");
                            }
                        }
                    }).create();
            weakState.get().popupDialog.show();
            // pop2000 exposure is keyed by the page id, while the pop2001 exposure above passes
            // the page class name.
            reportPopExposure(pageId, "pop2000", title);
        }
    }


    /**
     * Same flow as showDownloadPopup, except the popup is made non-cancelable, so Back and outside
     * touches leave it open and only its two buttons close it.
     */
    public static void showNonCancelableDownloadPopup(final DownloadTsmState downloadTsmState, final String title, final String cancelButtonText, final String confirmText) {
        final WeakReference<DownloadTsmState> weakState = new WeakReference<>(downloadTsmState);
        if (!isAnyDialogShowing(weakState.get())) {
            final String pageName = ((BaseActivity) weakState.get().context).getClass().getSimpleName();
            final String pageId = AppStatisticManager.getInstance().getPageId(pageName);
            weakState.get().popupDialog = new AlertDialog.Builder(weakState.get().context)
                    .setTitle(title)
                    .setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (weakState != null && weakState.get() != null) {
                                if (null != weakState.get().downloadCallback) {
                                    weakState.get().downloadCallback.onStop();
                                }
                                AppStatisticManager.getInstance().onPopViewClick(pageId, "pop2000", title, "view2", cancelButtonText, "");
                            }
                        }
                    }).setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (weakState != null && weakState.get() != null) {
                                final DownloadTsmState target = weakState.get();
                                AppLauncher.setChannelInfo(OapsConfig.getOapsKey(), OapsConfig.getOapsSecret());

                                DownloadConfig config = new DownloadConfig();
                                config.appId = "YOUR_APP_ID";
                                config.appKey = "YOUR_APP_KEY";
                                config.dmcLevel = 3;
                                config.dataAllowed = true;
                                downloadTask = DownloadClient.Holder.getInstance().init(target.context, config);
                                DebugLogger.enable();
                                DownloadRequest.Builder builder = new DownloadRequest.Builder();
                                builder.targetPackage = "com.unionpay.tsmservice";
                                builder.channel = "toolkit_zl";
                                builder.version = "2/1/1";
                                DownloadRequest.Builder defaults = builder.prepare();
                                defaults.extra = ThirdBrandContant.getDecodeConstant("Y29tLm9wcG8ubW9iYWQ=");
                                defaults.traceId = "trace_id_zl";
                                downloadRequest = defaults.addParam("zl_ext", "zl_ext_value").build();
                                if (downloadTask.startDownload()) {
                                    //如果符合下载请求，开始询问任务是否存在
                                    final WeakReference<DownloadTsmState> weakState = new WeakReference<>(target);
                                    if (null == weakState.get().downloadDialog || !weakState.get().downloadDialog.isShowing()) {
                                        final String pageName = ((BaseActivity) weakState.get().context).getClass().getSimpleName();
                                        final String title = weakState.get().context.getResources().getString(R.string.downloading_tsm);
                                        weakState.get().downloadDialog = new TsmDownDialog(weakState.get().context, new DialogInterface.OnCancelListener() {
                                                    @Override
                                                    public void onCancel(DialogInterface dialog) {
                                                        if (actionState.equals("CANCEL")) {
                                                            downloadTask.checkInitialized();
                                                            DownloadRequest.Builder cancelBuilder = new DownloadRequest.Builder();
                                                            cancelBuilder.targetPackage = "com.unionpay.tsmservice";
                                                            cancelBuilder.type = 3;
                                                            downloadTask.query(cancelBuilder.build(), OapsRequests.createCallback(downloadTask.context));
                                                            if (weakState != null && weakState.get() != null && null != weakState.get().downloadCallback) {
                                                                weakState.get().downloadCallback.onStop();
                                                                AppStatisticManager.getInstance().onPopViewClick(pageName, "pop2001", title, "view1", "CANCEL", "");
                                                            }
                                                            dialog.dismiss();
                                                        } else if (actionState.equals("RETRY")) {
                                                            suppressDismiss = true;
                                                            if (downloadTask != null) {
                                                                downloadTask.query(downloadRequest);
                                                            }
                                                        }
                                                    }
                                                });

                                        weakState.get().downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                boolean isDownloadDialogShown = false;
                                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                                    actionState = "CANCEL";
                                                    weakState.get().downloadDialog.cancel();
                                                    EventBus.getDefault().post(new TitleHolder("1"));
                                                    isDownloadDialogShown = true;
                                                }
                                                return isDownloadDialogShown;
                                            }
                                        });

                                        weakState.get().downloadDialog.setTitle(title + "(0%)");
                                        weakState.get().downloadDialog.setCancelable(false);
                                        weakState.get().downloadDialog.show();
                                        reportPopExposure(pageName, "pop2001", title);
                                    }
                                    downloadTask.registerListener(progressListener);
                                    downloadTask.query(downloadRequest);
                                } else {
                                    showUnableDownloadDialog(target);
                                }
                                AppStatisticManager.getInstance().onPopViewClick(pageId, "pop2000", title, "view1", confirmText, "");
                            }
                        }
                    }).create();
            weakState.get().popupDialog.setCancelable(false);

            weakState.get().popupDialog.show();
            reportPopExposure(pageId, "pop2000", title);

        }

    }
    /**
     * When the tool is installed and current, control goes straight back through
     * downloadCallback.onStart(). When it is installed but older than the cached latest code, an
     * upgrade popup is shown; when it is missing, an install popup is shown. downloadTsmState is
     * dereferenced directly, so it must not be null.
     */
    public static void checkCupToolStatus(final DownloadTsmState downloadTsmState) {
        if (isCupToolInstalled()) {
            if (isCupToolUpgradeNeeded()) {
                showDownloadPopup(downloadTsmState, downloadTsmState.context.getString(R.string.common_upgrade_cup_tips), downloadTsmState.context.getString(com.nearme.wallet.R.string.cancel), downloadTsmState.context.getString(R.string.upgrade));
            } else {
                if (null != downloadTsmState.downloadCallback) {
                    downloadTsmState.downloadCallback.onStart();
                }
            }
        } else {
            showDownloadPopup(downloadTsmState, downloadTsmState.context.getString(R.string.common_install_cup_tips), downloadTsmState.context.getString(com.nearme.wallet.R.string.cancel), downloadTsmState.context.getString(R.string.install));
        }
    }
    /**
     * True when the state's download, unable-to-download or confirmation dialog is visible. The
     * state itself must be non-null.
     */
    private static boolean isAnyDialogShowing(DownloadTsmState downloadTsmState) {
        if ((downloadTsmState.downloadDialog != null && downloadTsmState.downloadDialog.isShowing()) || (downloadTsmState.unableDownloadDialog != null && downloadTsmState.unableDownloadDialog.isShowing()) || (downloadTsmState.popupDialog != null && downloadTsmState.popupDialog.isShowing())) {
            return true;
        }
        return false;
    }

    private static void reportPopExposure(String pageId, String popId, String view) {
        AppStatisticManager.getInstance().onPopViewExposure(pageId, popId, view);
    }


    /**
     * Shown when the client refuses to start a download. It explains that the tool can't be
     * downloaded now and offers to launch a target through AppLauncher. It returns early while the
     * download dialog or a previous instance of this dialog is visible. Being non-cancelable, it
     * closes only through its buttons.
     */
    public static void showUnableDownloadDialog(final DownloadTsmState downloadTsmState) {
        final WeakReference<DownloadTsmState> weakState = new WeakReference<>(downloadTsmState);
        boolean flag = weakState.get().downloadDialog != null && weakState.get().downloadDialog.isShowing();
        if (flag || (weakState.get().unableDownloadDialog != null && weakState.get().unableDownloadDialog.isShowing())) {
            return;
        }
        weakState.get().unableDownloadDialog = new AlertDialog.Builder(weakState.get().context)
                .setTitle(R.string.unable_download_cup_tool_now).
                        setMessage(R.string.leave_for_softstore_new).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Both buttons post BankInfoPlaceholder and a TitleHolder: "1" for close,
                        // "2" for the go button. Both then call onStop.
                        EventBus.getDefault().post(new BankInfoPlaceholder());
                        EventBus.getDefault().post(new TitleHolder("1"));
                        if (weakState != null && weakState.get() != null && weakState.get().downloadCallback != null) {
                            weakState.get().downloadCallback.onStop();
                        }
                    }
                }).setPositiveButton(R.string.go_to_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new BankInfoPlaceholder());
                        EventBus.getDefault().post(new TitleHolder("2"));
                        AppLauncher.Builder launcher = AppLauncher.newBuilder();
                        // The context is read from the strong parameter captured by this listener,
                        // not from weakState.
                        launcher.context = downloadTsmState.context;
                        // The launch uses source oaps, target mk, path /home and method 10, with
                        // setGoBack set.
                        launcher.setSource("oaps")
                                .setTarget("mk")
                                .setPath("/home")
                                .setMethod("10")
                                .setGoBack()
                                .build()
                                .launch();
                        if (weakState != null && weakState.get() != null && weakState.get().downloadCallback != null) {
                            weakState.get().downloadCallback.onStop();
                        }
                    }
                }).setCancelable(false).create();
        weakState.get().unableDownloadDialog.show();

    }

    /**
     * Spinner dialog whose dismiss() honours the static suppressDismiss flag. Because the flag is
     * static, it applies to whichever TsmDownDialog is dismissed next.
     */
    public static class TsmDownDialog extends NearRotatingSpinnerDialog {

        public TsmDownDialog(Context context,DialogInterface.OnCancelListener cancelListener) {
            super(context, true,cancelListener);
        }

        @Override
        public void dismiss() {
            // The flag is consumed, so only one dismiss is skipped and the following one closes
            // normally.
            if (suppressDismiss) {
                suppressDismiss = false;
                return;
            }
            super.dismiss();
        }
    }

}
