/*
 * Presenter for a loading page that wipes bank card data from the device. The string field state
 * records which step failed or finished, and onRetry switches on it, so the one button either
 * repeats that step or closes the page. A run goes through checkDownloadAndNfc, which downloads or
 * upgrades the TSM service if needed, then checkNfc, then initCupTools, then queryExistingCards.
 * The reply to that query is handled by PinCardQueryListener, which starts a wipe or a lock
 * through BankCardOperator. Wipe progress and results come back as EventBus events on the main
 * thread. onDestroy clears view and unregisters, and the async callbacks check view for null,
 * either directly or through the method they call.
 */
package com.nearme.wallet.bank.attachnfcpay.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fenrenia.oaps.api.download.DownloadStatus;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.event.LabeledCode;
import com.nearme.event.TextPair;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.TsmDownloadManager;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.helper.DownloadTsmHelper;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.nearme.wallet.bank.utils.BankCardOperator;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class WipeOutLoadingImpl
        implements CupLoadingContract.CupLoadingPresenter {
    static final String TAG = "WipeOutLoadingImpl";
    private int retryCount = 0;
    /**
     * Set to null by onDestroy; any code that runs after that must check it first.
     */
    protected CupLoadingContract.CupLoadingView view;
    /**
     * Stops checkNfc from being started twice when both the direct path in checkDownloadAndNfc and
     * the INSTALLED download status reach it. Only the constructor sets it back to false.
     */
    protected boolean checkingNfc;
    /**
     * 记录重试的动作，下一次点击按钮时需重新执行上一次动作
     */
    protected String state = "";
    /**
     * queryExistingCards passes this listener only through a WeakReference, so this field is what
     * keeps it reachable while the presenter exists.
     */
    private UiTransactionListener<Boolean> queryCallback = new PinCardQueryListener(this);
    public WipeOutLoadingImpl(CupLoadingContract.CupLoadingView view) {
        this.view=view;
        checkingNfc = false;
        // parseIntent also registers. EventBus throws if an object that is already registered
        // registers again, so both places check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 接收需要擦除事件
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedWipeOutEventCome(BankCardOperator.CardStatusEvent event) {
        if (view == null) {
            LogUtil.w("onNeedWipeOutEventCome  view is null");
            return;
        }
        // There are three outcomes: an error state shows the retry error, enabled starts a wipe,
        // and anything else counts as finished with nothing to wipe.
        if (event != null) {
            if (event.errorState) {
                LogUtil.w(TAG, "query interface weather need wipeout occurs exception/");
                showWipeOutError();
            } else if (event.enabled) {
                //need wipe out.
                LogUtil.w(TAG, "we need wipe out.");
                new GetCplcTask() {
                    @Override
                    public void onCplcResult(final String s) {
                        // Reading view once into a local means the null check and the getContext
                        // call use the same reference, even if onDestroy runs in between.
                        final CupLoadingContract.CupLoadingView currentView = view;
                        if (currentView == null) {
                            LogUtil.w(TAG, "onCplcResult: view is null");
                            return;
                        }
                        BankCardOperator.getInstance().wipeCard(new WeakReference<BankBaseActivity>((BankBaseActivity)currentView.getContext()), s);
                    }
                }.start();
            } else {
                //need not wipe out.
                 view.showMessage(view.getContext().getString(R.string.wipe_out_success), 100);
                view.setSubtitle("");
                view.setRetryButtonVisibility(View.VISIBLE);
                view.setButtonText(AppUtil.getAppContext().getString(R.string.complete));
                state = "complete";
                view.updateState();

                LogUtil.w(TAG, "we need not wipe out .");
            }
        } else {
            // A null event is treated the same as "no wipe needed", and the button becomes
            // "complete".
            view.showMessage(view.getContext().getString(R.string.wipe_out_success), 100);
            view.setSubtitle("");
            view.setRetryButtonVisibility(View.VISIBLE);
            view.setButtonText(AppUtil.getAppContext().getString(R.string.complete));
            state = "complete";
            LogUtil.w(TAG, "needWipeOutEvent == null，we need not wipe out ");
        }
    }

    /**
     * Only LabeledCode events labelled "WIPEOUT" move the bar; events with any other label are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fetchProgressEvent(LabeledCode event) {
        if (view == null) {
            LogUtil.w(TAG, "fetchProgressEvent null == mView");
            return;
        }
        if (!"WIPEOUT".equals(event.label)) {
            LogUtil.w(TAG, "fetchProgressEvent !WIPEOUT.equals(event.event)");
            return;
        }
        // The code maps from 0..100 onto 40..100 of the bar, above the 0..40 used for download.
        // For example, code 50 gives 40 + 0.5 × 60 = 70. The float cast keeps code/100 from being
        // cut to 0 by integer division.
        final int progress = (int) (40f + ((float) event.code) / 100f * 60f);
        view.showMessage(AppUtil.getAppContext().getString(R.string.wiping_out_bank_card_data), progress);
        view.setSubtitle(view.getContext().getString(R.string.rest_time_one_minute));
        view.setRetryButtonVisibility(View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDeviceStatusChange(TextPair textPair) {
        if (view == null) {
            LogUtil.w(TAG, "after fetch card status,null == mView");
            return;
        }
        // Only "success" and "fail" in textPair.first change the page; any other value is ignored.
        if ("success".equals(textPair.first)) {
            view.showMessage(view.getContext().getString(R.string.wipe_out_success), 100);
            view.setSubtitle("");
            view.setRetryButtonVisibility(View.VISIBLE);
            view.setButtonText(AppUtil.getAppContext().getString(R.string.complete));
            state = "complete";
            view.updateState();
            LogUtil.w(TAG, "wipe out success ,and fetch card status success:"
                    + "threadName:" + Thread.currentThread().getName()
                    + " object:" + this);
        } else if ("fail".equals(textPair.first)) {
            // The wipe is done, but reading the card status failed. The page goes to
            // "wipe_out_again", and the toast adds textPair.second only when it is not empty.
            showWipeOutError();
            //擦除完成 ，但是获取状态失败
            ToastUtil.getInstance(AppUtil.getAppContext()).showToast(AppUtil.getAppContext().getString(R.string.query_card_status_fail)
                    + ((TextUtils.isEmpty(textPair.second)) ? "" : textPair.second),
                    Toast.LENGTH_SHORT);
            LogUtil.w(TAG, "wipe out success,but fetch card status fail.");
        }

    }

    @Override
    public void parseIntent(Intent intent) {
        // Makes the page start in "start_to_check", so the first button press runs the full check,
        // from the download step onward.
        view.updateState();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        view.setButtonText(AppUtil.getAppContext().getString(R.string.start_clean));
        view.setStatusText(AppUtil.getAppContext().getString(R.string.wipe_out_invalid_bank_card));
        view.setSubtitle("");
        state = "start_to_check";
    }

    @Override
    public void checkCupTools() {
    }

    @Override
    public void onNoData() {
    }

    @Override
    public void resetInstallFlag() {
    }

    @Override
    public void onDestroy() {
        // view is cleared before unregistering, so any callback that is still pending sees null
        // and stops.
        view = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackClick() {

    }

    /**
     * Repeats the step recorded in state. Each branch clears state first, so taps made while that
     * step runs do nothing.
     */
    @Override
    public void onRetry() {
        if (view == null) {
            return;
        }
        if (("complete").equals(state)) {
            view.dismissLoading();
            return;
        }
        // These three states all restart the whole flow from the TSM install check.
        if (("start_to_check").equals(state)
                || "download_try_again".equals(state)
                || "install_try_again".equals(state)) {
            //筛选 能下载和能不能下载的标准
            // 自动在下载
            view.finishView();
            state = "";
            view.setRetryButtonVisibility(View.INVISIBLE);
            checkDownloadAndNfc();
        } else if ("check_nfc_try_again".equals(state)) {
            view.finishView();
            state = "";
            // 切换NFC通道与默认支付应用后，延迟2秒再检查NFC状态
            NfcSettingHelper.switchNfcToEseChannel(view.getContext());
            NfcSettingHelper.changeDefaultPaymentApp(view.getContext());
            ThreadUtils.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view == null) {
                        return;
                    }
                    // The wipe continues (bar at 40) only if NFC is on or can be opened, eSE mode
                    // is active and this app is the default payment app. Otherwise a settings
                    // screen opens and the prompt returns, which sets state back to
                    // "check_nfc_try_again".
                    if (NfcSettingHelper.isNfcEnabledOrAutoOpenable(view.getContext(), true)) {
                        if (NfcSettingHelper.isEseModeActive(view.getContext())
                                && NfcSettingHelper.isDefaultPaymentApp(view.getContext())) {
                            view.showMessage(view.getContext().getString(R.string.wiping_out_bank_card_data), 40);
                            view.setSubtitle(view.getContext().getString(R.string.rest_time_one_minute));
                            view.setRetryButtonVisibility(View.INVISIBLE);
                            checkNfc();
                        } else {
                            ToastUtils.showToast(view.getContext(), R.string.nfc_card_support_change_default_fail_retry);
                            NfcSettingHelper.openNfcPaymentSettings(view.getContext());
                            showOpenNfcPrompt();
                        }
                    } else {
                        ToastUtils.showToast(view.getContext(), R.string.nfc_card_support_change_default_fail_retry);
                        NfcSettingHelper.openNfcSettings(view.getContext());
                        showOpenNfcPrompt();
                    }
                }
            }, 2000);
        } else if ("wipe_out_again".equals(state)) {
            view.finishView();
            state = "";
            view.showMessage(view.getContext().getString(R.string.adding_bank_card), 40);
            view.setSubtitle(view.getContext().getString(R.string.rest_time_one_minute));
            view.setRetryButtonVisibility(View.INVISIBLE);
            //查询手机上的推进来的卡
            // 擦除各种状态的卡，一般包括 非当前用户的卡，状态非正常的卡。
            new GetCplcTask() {
                @Override
                public void onCplcResult(String cplcStr) {
                    checkNfc();
                }
            }.start();
        } else if ("check_soft_store_again".equals(state)) {
            // Resets the bar to 0 because the flow starts again with the download check.
            view.finishView();
            state = "";
            view.showMessage(view.getContext().getString(R.string.downloading_cup_tools), 0);
            view.setSubtitle("");
            view.setRetryButtonVisibility(View.INVISIBLE);
            checkDownloadAndNfc();
        }

    }

    @Override
    public String getRetryAction() {
        return state;
    }

    /**
     * Checks in order: whether the TSM service is installed, then whether CupTools needs an
     * upgrade, then NFC. In each of the first two cases it either downloads, or shows the "cannot
     * download" dialog plus the store-auth error, and then returns. Any exception from these
     * checks is caught and logged.
     */
    private void checkDownloadAndNfc() {
        if (view == null) {
            return;
        }
        try {
            if (!TsmDownloadManager.getInstance().isTsmServiceInstalled()) {
                if (TsmDownloadManager.getInstance().checkDownloadSupport(view.getContext())) {
                    //自动开始下载
                    startDownload();
                } else {
                    // Casts view's context to BankBaseActivity, so this path needs the page to be
                    // hosted by one.
                    DownloadTsmHelper.getInstance().showUnableDownloadDialog(((BankBaseActivity) view.getContext()).onInitData(null));
                    showSoftStoreAuthError();
                }
                return;
            }
            if (DownloadTsmHelper.getInstance().isCupToolUpgradeNeeded()) {
                if (TsmDownloadManager.getInstance().checkDownloadSupport(view.getContext())) {
                    startDownload();
                } else {
                    DownloadTsmHelper.getInstance().showUnableDownloadDialog(((BankBaseActivity) view.getContext()).onInitData(null));
                    showSoftStoreAuthError();
                }
                return;
            }
            // When checkingNfc is already set, the NFC check is not started again.
            if (checkingNfc) {
                return;
            }
            checkingNfc = true;
            view.setStatusText(view.getContext().getString(R.string.wiping_out_bank_card_data));
            view.setSubtitle("");
            view.setRetryButtonVisibility(View.INVISIBLE);
            //检查nfc 库存状态
            LogUtil.w(TAG, "prepare to checkNfc");
            checkNfc();
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
        }
    }

    /**
     * The download fills 0..40 of the bar; the wipe later fills 40..100.
     */
    private void startDownload() {
        //位移进度开始读取
        double startProgress = 40.0;
        double endProgress = 100.0;
        TsmDownloadManager tsmDownloadManager = TsmDownloadManager.getInstance();
        // The callback is a field on the TsmDownloadManager singleton, so each call replaces the
        // one set before and only the latest presenter gets status updates.
        tsmDownloadManager.callback = new TsmDownloadManager.DownloadCallback() {
            @Override
            public void onStatus(com.fenrenia.oaps.api.download.DownloadInfo downloadInfo) {
                if (view == null) {
                    return;
                }
                if (downloadInfo != null) {
                    int progress = downloadInfo.status;
                    if (DownloadStatus.STARTED.index() == progress) {
                        // For example, download progress 50 shows 40 × 50 / 100 = 20 on the bar.
                        view.showMessage(view.getContext().getString(R.string.downloading_cup_tools), (int) ((startProgress * downloadInfo.progress) / endProgress));
                        // Time left is the fraction still to go × the length in KB ÷ speed. For
                        // example, progress 50, 2000 KB and speed 100 give 0.5 × 2000 / 100 = 10.
                        // A speed of 0 gives Infinity, which formatRestTime shows as "".
                        double hasReceiveRate = (endProgress - downloadInfo.progress) / (double) 100 * (double) (downloadInfo.totalLength / 1024) / (double) downloadInfo.speed;
                        view.setSubtitle(view.getContext().getString(R.string.rest_time) + formatRestTime(view.getContext(), hasReceiveRate));
                        view.setRetryButtonVisibility(View.INVISIBLE);
                    } else if (DownloadStatus.INSTALLING.index() == progress) {
                        view.setStatusText(view.getContext().getString(R.string.downloading_cup_tools));
                        view.setSubtitle(view.getContext().getString(R.string.rest_one_minute));
                        view.setRetryButtonVisibility(View.INVISIBLE);
                    } else if (DownloadStatus.INSTALLED.index() == progress) {
                        // Installed, so the wipe can start: the bar jumps to 40 and the NFC check
                        // begins, unless it has already started.
                        if (checkingNfc) {
                            return;
                        }
                        checkingNfc = true;
                        view.showMessage(view.getContext().getString(R.string.wiping_out_bank_card_data), 40);
                        view.setSubtitle("");
                        view.setRetryButtonVisibility(View.INVISIBLE);
                        LogUtil.w(TAG, "prepare to checkNfc" + downloadInfo.toString());
                        checkNfc();
                    } else if (DownloadStatus.FAILED.index() == progress) {
                        showDownloadError();
                    } else if (DownloadStatus.UNINITIALIZED.index() == progress) {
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
        // The download is started only after the callback is in place, so the first status update
        // is not missed.
        tsmDownloadManager.startDownload(view.getContext());
    }

    /**
     * 格式化剩余时间
     *
     * @param context  上下文
     * @param restTime 剩余时间
     * @return 剩余时间描述
     */
    public static String formatRestTime(Context context, double restTime) {
        StringBuilder stringBuilder = new StringBuilder();
        // An infinite value returns "" right away, so no time is shown. NaN gets past this test,
        // is cast to 0 seconds and is shown as 1 second.
        if (Double.isInfinite(restTime)) {
            return "";
        }
        // Hours and minutes are taken off in turn. For example, 3725.4 gives 1 hour, then 125.4
        // gives 2 minutes, then 5.4 gives 5 seconds, each with its resource label.
        if (restTime >= 3600) {
            int hour = (int) (restTime / 3600);
            restTime = restTime - hour * 3600;
            stringBuilder.append(hour).append(context.getString(R.string.hout));
        }
        if (restTime >= 60) {
            int minute = (int) (restTime / 60);
            restTime = restTime - minute * 60;
            stringBuilder.append(minute).append(context.getString(R.string.minute));
        }
        int second = (int) restTime;
        if (second != 0) {
            stringBuilder.append(second).append(context.getString(R.string.second));
        } else {
            // If the whole seconds left are 0, it shows 1 second, so the text never reads zero.
            stringBuilder.append("1").append(context.getString(R.string.second));
        }
        return stringBuilder.toString();
    }

    private void showSoftStoreAuthError() {
        if (view == null) {
            LogUtil.w(TAG, "needGetSoftStoreAuth: view is null");
            return;
        }
        view.setStatusText(view.getContext().getString(R.string.wipe_error_soft_store_auth));
        view.setSubtitle("");
        view.setRetryButtonVisibility(View.VISIBLE);
        view.setButtonText(view.getContext().getString(R.string.retry));
        // The next press runs checkDownloadAndNfc again, with the bar reset to 0.
        state = "check_soft_store_again";
        view.updateState();
    }

    public void checkNfc() {
        if (view == null) {
            LogUtil.w(TAG, "checkNfc: view is null");
            return;
        }
        // On a device without NFC support it returns without changing the text or the state.
        if (!NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
            return;
        }
        if (!NfcSettingHelper.isNfcEnabledOrAutoOpenable(view.getContext(), true)) {
            showOpenNfcPrompt();
        } else {
            initCupTools();
        }
    }

    public void showOpenNfcPrompt() {
        if (view == null) {
            LogUtil.w(TAG, "needOpenNfc: view is null");
            return;
        }
        view.setStatusText(view.getContext().getString(R.string.please_open_nfc));
        view.setSubtitle("");
        view.setButtonText(view.getContext().getString(R.string.open_nfc_and_retry));
        view.setRetryButtonVisibility(View.VISIBLE);
        // The next press goes to the branch that switches the NFC channel and default payment app,
        // then checks again after 2000 ms.
        state = "check_nfc_try_again";
        view.updateState();
    }

    public void showDownloadError() {
        if (view == null) {
            LogUtil.w(TAG, "needDownloadAgain: view is null");
            return;
        }
        view.setStatusText(view.getContext().getString(R.string.dowload_cup_error));
        view.setSubtitle("");
        view.setButtonText(view.getContext().getString(R.string.retry));
        view.setRetryButtonVisibility(View.VISIBLE);
        // onRetry handles "download_try_again" the same as "start_to_check", so the whole flow
        // restarts.
        state = "download_try_again";
        view.updateState();

    }

    private void initCupTools() {
        // A successful init moves on to the card query; an init error shows the wipe-out error.
        // Progress updates from the init are not used.
        CupToolsManager.getInstance().initCupToolsFromGreenRoadWithStats(view.getContext(), new CupToolsManager.CupInitListener() {
            @Override
            public void onInitComplete() {
                LogUtil.w(TAG, "onCupInitComplete");
                 queryExistingCards();
            }

            @Override
            public void onProgressChanged(int i) {

            }

            @Override
            public void onInitError(String s) {
                LogUtil.w(TAG, "init cup tool fail:"+s);
                showWipeOutError();
            }
        });
    }

    public void showWipeOutError() {
        if (view == null) {
            LogUtil.w(TAG, "needWipeOutAgain: view is null");
            return;
        }
        view.setStatusText(view.getContext().getString(R.string.wipe_out_bank_card_error));
        view.setSubtitle("");
        view.setRetryButtonVisibility(View.VISIBLE);
        view.setButtonText(view.getContext().getString(R.string.retry));
        // The next press rereads the CPLC and then runs checkNfc again.
        state = "wipe_out_again";
        view.updateState();
    }
    /**
     * The page-tracking hooks return fixed values, and onPageVisit does nothing with the map it
     * gets.
     */
    @Override
    public String pageId() {
        return "";
    }

    @Override
    public boolean autoVisit() {
        return false;
    }

    @Override
    public boolean isIgnorePage() {
        return false;
    }

    @Override
    public void onPageVisit(final Map<String, String> map) {

    }

    public void queryExistingCards() {
        if (view == null) {
            return;
        }
        // Both the context and the listener are passed as WeakReferences. PinCardQueryListener
        // handles the reply.
        BankCardOperator.getInstance().queryExceptionCards(new WeakReference<Context>(view.getContext()),new WeakReference<UiTransactionListener>(queryCallback));
    }
}
