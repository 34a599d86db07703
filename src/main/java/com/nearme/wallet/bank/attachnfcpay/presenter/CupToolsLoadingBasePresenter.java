/*
 * Shared flow for loading pages that need the TSM service before card work can go on.
 * checkCupToolsInstalled chooses between downloading, asking for app store permission and moving
 * on. A finished install or an up-to-date service leads to checkNfc, which reports that NFC is
 * off, or initialises the tools through CupToolsManager, or goes straight on when NFC is
 * unsupported. Each of the four error helpers puts the view into a retry state, stores a
 * retryAction tag and sends an exposure event. Subclasses supply getTitle and openNextPage, the
 * last step of the chain.
 */
package com.nearme.wallet.bank.attachnfcpay.presenter;

import android.content.Context;
import android.view.View;

import com.fenrenia.oaps.api.download.DownloadStatus;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.TsmDownloadManager;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.helper.DownloadTsmHelper;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.unionpay.tsmservice.UPTsmAddon;

import java.util.HashMap;
import java.util.Map;

/**
 * base presenter for download and write card loading page.
 */
public abstract class CupToolsLoadingBasePresenter implements CupLoadingContract.CupLoadingPresenter {

    private static final String TAG = "DownloadCupToolsLoadingImpl";

    /**
     * The status and error helpers log and return when this is null, but downloadCupTools and
     * initCupTools need it to be non-null.
     */
    protected CupLoadingContract.CupLoadingView view;

    protected UPTsmAddon tsmAddon;


    // "check_soft_store_again", "download_try_again", "write_try_again", "check_nfc_try_again"
    protected String retryAction = "";

    /**
     * Holds the latest message given to showWriteCardError. It is protected and is not read in
     * this class.
     */
    protected String writeError = "";


    // guards against handling the INSTALLED status more than once.
    protected boolean installed = false;



    public CupToolsLoadingBasePresenter(CupLoadingContract.CupLoadingView view) {
        this.view = view;
    }

    public final void setRetryAction(String action) {
        retryAction = action;
    }

    @Override
    public String getRetryAction() {
        return retryAction;
    }

    @Override
    public void checkCupTools() {
        checkCupToolsInstalled();
    }

    /**
     * Clearing installed lets the next INSTALLED status from the download callback run checkNfc
     * again. Without it, a second completed download on the same presenter would be ignored.
     */
    @Override
    public void resetInstallFlag() {
        installed = false;
    }

    /**
     * 检查手机上 是否安装 空间, 是否是需要升级的版本, 如果不安装则下载, 如果需要升级则下载
     */
    protected final void checkCupToolsInstalled() {
        // Returns before touching TsmDownloadManager when no view is attached, because every
        // branch below needs its context.
        if (view == null) {
            LogUtil.w(TAG, "checkCupToolsInstalled: view is null");
            return;
        }
        try {
            // A missing service and an outdated service are handled alike. If TsmDownloadManager
            // reports download support, the service is downloaded. Otherwise the
            // unable-to-download dialog is shown and the page waits on check_soft_store_again.
            if (!TsmDownloadManager.getInstance().isTsmServiceInstalled()) {
                if (TsmDownloadManager.getInstance().checkDownloadSupport(view.getContext())) {
                    downloadCupTools();
                } else {
                    // The cast needs the view's context to be a BankBaseActivity. Any other
                    // context throws ClassCastException, which the catch below only logs, so
                    // requestSoftStoreAuth is then skipped.
                    DownloadTsmHelper.getInstance().showUnableDownloadDialog(((BankBaseActivity)view.getContext()).onInitData(null));
                    requestSoftStoreAuth();
                }
            } else {
                if (DownloadTsmHelper.getInstance().isCupToolUpgradeNeeded()) {
                    if (TsmDownloadManager.getInstance().checkDownloadSupport(view.getContext())) {
                        downloadCupTools();
                    } else {
                        DownloadTsmHelper.getInstance().showUnableDownloadDialog(((BankBaseActivity)view.getContext()).onInitData(null));
                        requestSoftStoreAuth();
                    }
                } else {
                    view.clearStatus();
                    view.setStatusText(getTitle());
                    view.setSubtitle("");
                    view.setRetryButtonVisibility(View.INVISIBLE);
                    checkNfc();
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
        }
    }




    /**
     * Assigning callback replaces the one held by the shared TsmDownloadManager instance, so
     * status updates go only to the presenter that started the latest download.
     */
    public final void downloadCupTools() {
        TsmDownloadManager downloadManager = TsmDownloadManager.getInstance();
        downloadManager.callback = new TsmDownloadManager.DownloadCallback() {

            private double startPercent = 40.0;
            private double maxPercent = 100.0;
            @Override
            public void onStatus(com.fenrenia.oaps.api.download.DownloadInfo downloadInfo) {
                if (null == view) {
                    LogUtil.w(TAG, "downloadCUPTools: view is null");
                    return;
                }
                if (downloadInfo != null) {
                    if (DownloadStatus.STARTED.index() == downloadInfo.status) {
                        double finished = downloadInfo.progress;
                        double totalSize = downloadInfo.totalLength / 1024;
                        double speed = downloadInfo.speed;
                        view.clearStatus();
                        view.setStatusText(view.getContext().getString(R.string.downloading_cup_tools) + downloadInfo.progress + "%");
                        // Remaining time is (100 - progress) / 100 × totalSize / speed. With
                        // progress 40, totalSize 2048 and speed 128 that is 0.6 × 2048 / 128 =
                        // 9.6, which formatRemainTime shows as 9 seconds. A speed of 0 gives
                        // infinity and an empty time text.
                        view.setSubtitle(view.getContext().getString(R.string.rest_time) + formatRemainTime(view.getContext(), (maxPercent - finished) / 100.0 * totalSize / speed));
                        view.setRetryButtonVisibility(View.INVISIBLE);
                    } else if (DownloadStatus.INSTALLING.index() == downloadInfo.status) {
                        view.setStatusText(view.getContext().getString(R.string.downloading_cup_tools));
                        view.setSubtitle(view.getContext().getString(R.string.rest_one_minute));
                        view.setRetryButtonVisibility(View.INVISIBLE);
                    } else if (DownloadStatus.INSTALLED.index() == downloadInfo.status) {
                        // Only the first INSTALLED status is acted on until resetInstallFlag
                        // clears the flag. This stops checkNfc, and with it tool initialisation
                        // and openNextPage, from running twice for one install.
                        if (installed) {
                            return;
                        }
                        installed = true;
                        view.clearStatus();
                        view.setStatusText(view.getContext().getString(R.string.install_complete_and_binding_cup));
                        view.setSubtitle("");
                        view.setRetryButtonVisibility(View.INVISIBLE);

                        LogUtil.w(TAG, "prepare to checkNfc" + downloadInfo.toString());
                        // download success, should check nfc next.
                        checkNfc();
                    } else if (DownloadStatus.FAILED.index() == downloadInfo.status) {
                        // The literal goes into the exposure event as failReason. The page itself
                        // shows the fixed download error text.
                        showDownloadError("onChange download fail");
                    } else if (DownloadStatus.UNINITIALIZED.index() == downloadInfo.status) {
                        view.clearStatus();
                        view.setStatusText(view.getContext().getString(R.string.preparing_for_install));
                        view.setSubtitle("");
                        view.setRetryButtonVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onNoData() {
                // Getting no download data is treated the same as a failed download, but with its
                // own failReason text.
                showDownloadError("下载失败");
            }
        };
        downloadManager.startDownload(view.getContext());
    }

    /**
     * Shows the app store permission prompt with a retry button and tags check_soft_store_again.
     * It then reports an exposure whose failReason is that same prompt, read from the application
     * context.
     */
    private void requestSoftStoreAuth() {
        if (null == view) {
            LogUtil.w(TAG, "needGetSoftStoreAuth: view is null");
            return;
        }
        view.clearStatus();
        view.setStatusText(view.getContext().getString(R.string.get_soft_store_auth));
        view.setSubtitle("");
        view.setRetryButtonVisibility(View.VISIBLE);
        view.setButtonText(view.getContext().getString(R.string.retry));
        retryAction = "check_soft_store_again";
        view.updateState();

        Map<String, String> map = new HashMap<>();
        map.put("failReason", AppUtil.getAppContext().getString(R.string.get_soft_store_auth));
        map.put("pageName", "CupLoadingActivity");
        BankStatisticManager.getInstance().onPageExposure("902000", "10005", "CupLoadingActivity", map);
    }


    /**
     * Retry state tagged download_try_again. errorMsg reaches only the statistics map.
     */
    public final void showDownloadError(String errorMsg) {
        if (null == view) {
            LogUtil.w(TAG, "needDownloadAgain: view is null");
            return;
        }
        view.clearStatus();
        view.setStatusText(view.getContext().getString(R.string.dowload_cup_error));
        view.setSubtitle("");
        view.setButtonText(view.getContext().getString(R.string.retry));
        view.setRetryButtonVisibility(View.VISIBLE);
        retryAction = "download_try_again";
        view.updateState();

        Map<String, String> map = new HashMap<>();
        map.put("failReason", errorMsg);
        map.put("pageName", "CupLoadingActivity");
        BankStatisticManager.getInstance().onPageExposure("902000", "10005", "CupLoadingActivity", map);
    }

    /**
     * This is the only error helper that is not final, so subclasses may replace it. It stores
     * errorMsg in writeError before tagging write_try_again.
     */
    public void showWriteCardError(String errorMsg) {
        if (null == view) {
            LogUtil.w(TAG, "needWriteCardAgainneedWriteCardAgain: view is null");
            return;
        }
        view.clearStatus();
        view.setStatusText(view.getContext().getString(R.string.write_card_cup_error));
        view.setSubtitle("");
        view.setRetryButtonVisibility(View.VISIBLE);
        view.setButtonText(view.getContext().getString(R.string.retry));
        writeError = errorMsg;
        retryAction = "write_try_again";
        view.updateState();

        Map<String, String> map = new HashMap<>();
        map.put("failReason", errorMsg);
        map.put("pageName", "CupLoadingActivity");
        BankStatisticManager.getInstance().onPageExposure("902000", "10005", "CupLoadingActivity", map);
    }



    /**
     * The button is labelled to open NFC and retry, and the state is tagged check_nfc_try_again.
     */
    public final void showOpenNfcError() {
        if (null == view) {
            LogUtil.w(TAG, "needOpenNfc: view is null");
            return;
        }
        view.clearStatus();
        view.setStatusText(view.getContext().getString(R.string.please_open_nfc));
        view.setSubtitle("");
        view.setButtonText(view.getContext().getString(R.string.open_nfc_and_retry));
        view.setRetryButtonVisibility(View.VISIBLE);
        retryAction = "check_nfc_try_again";
        view.updateState();

        Map<String, String> map = new HashMap<>();
        map.put("failReason", AppUtil.getAppContext().getString(R.string.please_open_nfc));
        map.put("pageName", "CupLoadingActivity");
        BankStatisticManager.getInstance().onPageExposure("902000", "10005", "CupLoadingActivity", map);
    }


    /**
     * There are three outcomes. If NFC is supported but neither on nor auto-openable, the NFC
     * error is shown. If it is supported and usable, the tools are initialised. If it is not
     * supported, initialisation is skipped and openNextPage runs at once.
     */
    public final void checkNfc() {
        if (view == null) {
            LogUtil.w(TAG, "checkNfc: view is null");
            return;
        }
        
        // 支持NFC ,显示NFC是否开启, 如果不支持则不弹出选择框
        if (NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
            if (!NfcSettingHelper.isNfcEnabledOrAutoOpenable(view.getContext(), true)) {
                showOpenNfcError();
            } else {
                initCupTools();
            }
        } else {
            openNextPage();
        }

    }


    /**
     * The addon reference is read before initialisation starts. An init error becomes a write-card
     * error with a prefixed message, completion hands over to openNextPage, and progress updates
     * are ignored.
     */
    private void initCupTools() {
        tsmAddon = CupToolsManager.getInstance().getTsmAddon();
        CupToolsManager.getInstance().initCupToolsFromGreenRoadWithStats(view.getContext(), new CupToolsManager.CupInitListener() {
            @Override
            public void onProgressChanged(int i) {

            }

            @Override
            public void onInitError(String s) {
                LogUtil.w(TAG, "init cup tool fail:" + s);
                showWriteCardError("init cup tool fail:" + s);
            }

            @Override
            public void onInitComplete() {
                LogUtil.w(TAG, "onCupInitComplete");
                openNextPage();
            }
        });
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Does nothing; BankCardVerifyPresenter calls it before re-running checkCupTools.
     */
    @Override
    public void onRetry() {
    }

    public abstract void openNextPage();

    public abstract String getTitle();

    /**
     * Splits seconds into hours, minutes and seconds using the R.string.hout, minute and second
     * texts. For 3725.4: 1 hour leaves 125.4, 2 minutes leave 5.4, then 5 seconds. Zero hours or
     * minutes are left out, but a seconds part below one is shown as 1, so 120 gives 2 minutes and
     * 1 second.
     */
    public static String formatRemainTime(Context context, double remainSecond) {
        StringBuilder sb = new StringBuilder();
        // 下载速度为 0 时剩余时间为无穷大
        if (Double.isInfinite(remainSecond)) {
            return "";
        }
        if (remainSecond >= 3600) {
            int hour = (int) (remainSecond / 3600.0);
            remainSecond -= hour * 3600;
            sb.append(hour).append(context.getString(R.string.hout));
        }
        if (remainSecond >= 60) {
            int minute = (int) (remainSecond / 60.0);
            remainSecond -= minute * 60;
            sb.append(minute).append(context.getString(R.string.minute));
        }
        int second = (int) remainSecond;
        if (second != 0) {
            sb.append(second).append(context.getString(R.string.second));
        } else {
            sb.append("1").append(context.getString(R.string.second));
        }
        return sb.toString();
    }
}
