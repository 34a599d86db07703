/*
 * Standalone loading-page presenter that makes sure the TSM service is installed and current. It
 * then opens the page named by a nextPageUrl carried inside a deeplink in the launching intent.
 * The constructor registers it on the default EventBus and onDestroy unregisters it, so a
 * BankCardResultEvent posted meanwhile closes the loading view. Download status arrives through
 * the callback it installs on TsmDownloadManager. Navigation is held back while the app is in the
 * background and replayed by onNoData, and failures leave a retryAction tag that onRetry
 * dispatches on.
 */
package com.nearme.wallet.bank.attachnfcpay.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.fenrenia.oaps.api.download.DownloadStatus;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.router.Router;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.TsmDownloadManager;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.helper.DownloadTsmHelper;
import com.nearme.wallet.bank.helper.PayAttachJumpHelper;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ThreadUtils;

import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载银联控件后, 用 nextPageUrl 对应的路由打开下一个页面
 */
public final class DownloadThenNextPagePresenter implements CupLoadingContract.CupLoadingPresenter {
    private static final String TAG = "DownloadThenNextPageImpl";

    protected CupLoadingContract.CupLoadingView view;

    /**
     * When empty, navigateToNextPage only dismisses the loading view.
     */
    private String nextPageUrl = "";

    /**
     * Set when navigation was attempted while the app was in the background, and cleared inside
     * the delayed task in onNoData.
     */
    private boolean pendingNavigation = false;
    protected String retryAction = "";

    // guards against handling the INSTALLED status more than once.
    protected boolean installed = false;

    public DownloadThenNextPagePresenter(CupLoadingContract.CupLoadingView view) {
        this.view = view;
        // The isRegistered check avoids registering the same object twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void parseIntent(Intent intent) {
        // Starting from an empty Uri means that when no extra holds a deeplink, nextPageUrl ends
        // up empty.
        Uri deeplink = Uri.parse("");

        if (intent.getExtras() != null) {
            Set<String> keySet = intent.getExtras().keySet();
            // Every String extra containing Router.SCHEME overwrites deeplink, so if several
            // match, the one visited last in the Bundle's key order wins.
            for (String key : keySet) {
                if (intent.getExtras().get(key) instanceof String) {
                    String value = intent.getExtras().getString(key, "");
                    if (!TextUtils.isEmpty(value) && value.contains(Router.SCHEME)) {
                        deeplink = Uri.parse(value);
                    }
                }
            }
        }

        try {
            // getQueryParameter already percent-decodes, and URLDecoder.decode decodes once more,
            // so %253F ends up as ? and any + becomes a space. Any exception here leaves
            // nextPageUrl empty.
            String url = deeplink.getQueryParameter("nextPageUrl");

            nextPageUrl = TextUtils.isEmpty(url) ? "" : URLDecoder.decode(url, "utf-8");
        } catch (Exception e) {
            LogUtil.w(TAG, "parse nextPageUrl fail:" + e.toString());
            nextPageUrl = "";
        }

    }

    @Override
    public void onNoData() {
        // The flag is cleared inside the task, just before navigating, one second later on the
        // main thread. If the app is in the background again by then, navigateToNextPage sets it
        // once more.
        if (pendingNavigation) {
            ThreadUtils.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    pendingNavigation = false;
                    navigateToNextPage();
                }
            }, 1000);
        }
    }

    @Override
    public void onRetry() {
        if (view == null) {
            return;
        }
        // A matching tag is cleared and the view is reset to the downloading message at 0
        // progress. download_try_again and install_try_again restart the download, while
        // check_soft_store_again re-runs the full install check. updateState runs even when no tag
        // matches.
        if ("download_try_again".equals(retryAction)) {
            retryAction = "";
            view.showMessage(view.getContext().getString(R.string.downloading_cup_tools), 0);
            view.setSubtitle("");
            view.setRetryButtonVisibility(View.INVISIBLE);

            downloadCupTools();
        } else if ("install_try_again".equals(retryAction)) {
            retryAction = "";
            view.showMessage(view.getContext().getString(R.string.downloading_cup_tools), 0);
            view.setSubtitle("");
            view.setRetryButtonVisibility(View.INVISIBLE);
            downloadCupTools();
        } else if ("check_soft_store_again".equals(retryAction)) {
            retryAction = "";
            view.showMessage(view.getContext().getString(R.string.downloading_cup_tools), 0);
            view.setSubtitle("");
            view.setRetryButtonVisibility(View.INVISIBLE);
            checkCupToolsInstalled();
        }
        view.updateState();
    }

    @Override
    public void checkCupTools() {
        checkCupToolsInstalled();
    }

    @Override
    public String getRetryAction() {
        return retryAction;
    }

    @Override
    public void onDestroy() {
        // The constructor registers this presenter with the EventBus singleton, which keeps a
        // reference to each registered subscriber until it is unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackClick() {
        // 点击返回
        BankStatisticManager.getInstance().onStateViewClick("909000", "11000", "view1", "返回");
    }

    /**
     * 检查手机上 是否安装 空间, 是否是需要升级的版本, 如果不安装则下载, 如果需要升级则下载
     */
    private void checkCupToolsInstalled() {
        // This is the same decision tree as in CupToolsLoadingBasePresenter, except that an
        // installed, current service leads straight to navigation with no NFC check.
        if (view == null) {
            return;
        }
        try {
            if (!TsmDownloadManager.getInstance().isTsmServiceInstalled()) {
                if (TsmDownloadManager.getInstance().checkDownloadSupport(view.getContext())) {
                    downloadCupTools();
                } else {
                    // Needs the view's context to be a BankBaseActivity; a ClassCastException
                    // lands in the catch below and is only logged.
                    DownloadTsmHelper.getInstance().showUnableDownloadDialog(((BankBaseActivity) view.getContext()).onInitData(null));
                    requestSoftStoreAuth();
                }
            } else {
                if (DownloadTsmHelper.getInstance().isCupToolUpgradeNeeded()) {
                    if (TsmDownloadManager.getInstance().checkDownloadSupport(view.getContext())) {
                        downloadCupTools();
                    } else {
                        DownloadTsmHelper.getInstance().showUnableDownloadDialog(((BankBaseActivity) view.getContext()).onInitData(null));
                        requestSoftStoreAuth();
                    }
                } else {
                    view.setStatusText("");
                    view.setSubtitle("");
                    view.setRetryButtonVisibility(View.INVISIBLE);
                    // already installed and up to date, go on to the next page.
                    navigateToNextPage();
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
        }
    }

    private void downloadCupTools() {
        TsmDownloadManager downloadManager = TsmDownloadManager.getInstance();
        // Replaces any callback already set on the shared TsmDownloadManager instance, so only
        // this presenter hears later statuses.
        downloadManager.callback = new TsmDownloadManager.DownloadCallback() {

            private double progressScale = 100.0;
            private double maxPercent = 100.0;

            @Override
            public void onStatus(com.fenrenia.oaps.api.download.DownloadInfo downloadInfo) {
                if (null == view) {
                    return;
                }
                if (downloadInfo != null) {
                    if (DownloadStatus.STARTED.index() == downloadInfo.status) {
                        // With both scales at 100 the percent equals progress, and the int cast
                        // drops any fraction.
                        double percent = (downloadInfo.progress * progressScale) / maxPercent;
                        double finished = downloadInfo.progress;
                        double totalSize = downloadInfo.totalLength / 1024;
                        double speed = downloadInfo.speed;
                        view.showMessage(view.getContext().getString(R.string.downloading_cup_tools), (int) percent);
                        // Remaining time is (100 - progress) / 100 × (totalLength / 1024) / speed.
                        // Progress 75, a size of 4096 after the division and speed 256 give 0.25 ×
                        // 4096 / 256 = 4, shown as 4 seconds.
                        view.setSubtitle(view.getContext().getString(R.string.rest_time) + formatRemainTime(view.getContext(), (maxPercent - finished) / 100.0 * totalSize / speed));
                        view.setRetryButtonVisibility(View.INVISIBLE);
                    } else if (DownloadStatus.INSTALLING.index() == downloadInfo.status) {
                        view.setStatusText(view.getContext().getString(R.string.downloading_cup_tools));
                        view.setSubtitle(view.getContext().getString(R.string.rest_one_minute));
                        view.setRetryButtonVisibility(View.INVISIBLE);
                    } else if (DownloadStatus.INSTALLED.index() == downloadInfo.status) {
                        // resetInstallFlag does nothing here, so once set the flag stays true for
                        // this presenter. Later INSTALLED statuses are ignored, including those
                        // after a retried download.
                        if (installed) {
                            return;
                        }
                        installed = true;
                        view.showMessage(view.getContext().getString(R.string.install_success), 100);
                        view.setSubtitle("");
                        view.setRetryButtonVisibility(View.INVISIBLE);

                        navigateToNextPage();
                    } else if (DownloadStatus.FAILED.index() == downloadInfo.status) {
                        showDownloadError();
                    } else if (DownloadStatus.UNINITIALIZED.index() == downloadInfo.status) {
                        view.showMessage(view.getContext().getString(R.string.adding_bank_card), 0);
                        view.setSubtitle("");
                        view.setRetryButtonVisibility(View.INVISIBLE);
                    }
                }

            }

            @Override
            public void onNoData() {
                showDownloadError();
            }
        };
        downloadManager.startDownload(view.getContext());
    }

    /**
     * Tags check_soft_store_again, which onRetry maps to a fresh install check. No statistics are
     * sent here.
     */
    private void requestSoftStoreAuth() {
        if (null == view) {
            return;
        }
        view.setStatusText(view.getContext().getString(R.string.get_soft_store_auth));
        view.setSubtitle("");
        view.setRetryButtonVisibility(View.VISIBLE);
        view.setButtonText(view.getContext().getString(R.string.retry));
        retryAction = "check_soft_store_again";
        view.updateState();
    }

    /**
     * Both a FAILED status and the callback's onNoData end here. The download_try_again tag makes
     * onRetry start the download again.
     */
    public void showDownloadError() {
        if (null == view) {
            return;
        }
        view.setStatusText(view.getContext().getString(R.string.dowload_cup_error));
        view.setSubtitle("");
        view.setButtonText(view.getContext().getString(R.string.retry));
        view.setRetryButtonVisibility(View.VISIBLE);
        retryAction = "download_try_again";
        view.updateState();
    }

    /**
     * Splits seconds into parts, so 3725.4 becomes 1 hour, 2 minutes and 5 seconds. A seconds part
     * below one is shown as 1.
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

    /**
     * While the app is in the background it only records pendingNavigation for onNoData. In the
     * foreground, an empty nextPageUrl dismisses the loading view; otherwise Navigator opens the
     * URL.
     */
    private void navigateToNextPage() {
        if (null == view) {
            return;
        }
        if (AppUtil.isAppForeGround(AppUtil.getAppContext())) {
            if (TextUtils.isEmpty(nextPageUrl)) {
                view.dismissLoading();
            } else {
                Navigator.open(view.getContext(), nextPageUrl);
            }
        } else {
            pendingNavigation = true;
        }
    }

    @Override
    public boolean isIgnorePage() {
        return false;
    }

    @Override
    public String pageId() {
        return "11000";
    }

    @Override
    public boolean autoVisit() {
        return true;
    }

    @Override
    public void onPageVisit(Map<String, String> allStatMap) {
        allStatMap.put("pageName", "CupLoadingActivity");
    }

    /**
     * Delivered on the main thread while registered. Any BankCardResultEvent closes the loading
     * view, whatever its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveJumpEvent(PayAttachJumpHelper.BankCardResultEvent event) {
        if (null != view) {
            view.dismissLoading();
        }
    }


    @Override
    public void resetInstallFlag() {

    }
}
