/*
 * Runs the card-number step of binding a UnionPay card. It readies the CupToolsManager tools,
 * loads the device's bank cards and the user's real-name info, and on submit runs a chain of
 * checks before the number is encrypted and its BIN is checked. Submit either reads the CPLC on
 * NFC devices or asks the server whether cards must be wiped out. If no wipe-out dialog is needed,
 * exception cards are checked, then encryptBankCardNo hands off to CardBinEncryptCallback, and
 * CardBinCheckCallback opens the auth page. onDestroy nulls the shared view, so most callbacks
 * check it first; start registers with EventBus and onDestroy unregisters.
 */
package com.nearme.wallet.bank.openaccount.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.apdu.ApduCallback;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.job.CplcJob;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.dialog.WipeOutBankCardDialogDelegate;
import com.nearme.wallet.bank.attachnfcpay.AttachState;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.net.BankCardListReq;
import com.nearme.wallet.bank.net.QrCheckWipeOutReq;
import com.nearme.wallet.bank.openaccount.CheckCardBinActivity;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.nearme.wallet.bank.utils.BankCardOperator;
import com.nearme.wallet.common.hepler.AppInfoUtil;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.domain.RealNameRspVo;
import com.nearme.wallet.domain.ReqWalletRealNameRequest;
import com.nearme.wallet.domain.req.UserBankCardShardReq;
import com.nearme.wallet.domain.rsp.UserBankCardShardRspVO;
import com.nearme.wallet.qp.domain.rsp.CardBinCheckRspVoV2;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.nearme.wallet.utils.KeyGuardHelper;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ToastUtils;
import com.unionpay.tsmservice.request.EncryptDataRequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class AttachPayCheckCardBinPresenter
implements CheckCardBinContract.OpenAccountPresenter {
    /**
     * Card number from the latest submitCardInfo call. encryptBankCardNo reads it as the data to
     * encrypt, CardBinEncryptCallback sends it in plain form on the QR path, and
     * CardBinCheckCallback forwards it to the auth page.
     */
    String bankCardNo;
    /**
     * Listener for the BIN check request. It is package-visible so CardBinEncryptCallback can pass
     * it to RequestDispatcher and rebuild it when it is null.
     */
    CardBinCheckCallback cardBinCallback = new CardBinCheckCallback();
    /**
     * These hold submitCardInfo's idCard and realName arguments respectively; CardBinCheckCallback
     * forwards them unchanged under the attachMaskPhoneNum and attachPhoneNum keys.
     */
    private String attachMaskPhoneNum;
    private String attachPhoneNum;
    private CupToolsManager cupManager;
    /**
     * Listener for the init started in start. It only logs, so nothing on the screen waits for
     * this init to finish.
     */
    private CupToolsManager.CupInitListener cupInitCallback = new CupToolsManager.CupInitListener(){

        @Override
        public final void onProgressChanged(int progress) {
        }

        @Override
        public final void onInitError(String errorMsg) {
            LogUtil.w("AttachPayCheckCardBinImpl", "initCallBack#init cup tool fail:" + errorMsg);
        }

        @Override
        public final void onInitComplete() {
            LogUtil.w("AttachPayCheckCardBinImpl", "initCallBack#init cup tool success");
            if (AttachPayCheckCardBinPresenter.this.view == null) {
                return;
            }
        }
    };
    /**
     * Listener for the re-init that submitCardInfo starts when the tools are not ready. On success
     * it resumes the submit flow with the same NFC or QR branch; on error it only clears loading,
     * and the flow stops until the user submits again.
     */
    private CupToolsManager.CupInitListener cupInitNextCallback = new CupToolsManager.CupInitListener(){

        @Override
        public final void onProgressChanged(int progress) {
        }

        @Override
        public final void onInitError(String errorMsg) {
            LogUtil.w("AttachPayCheckCardBinImpl", "initCallBackThenNextStep#init cup tool fail:" + errorMsg);
            if (AttachPayCheckCardBinPresenter.this.view == null) {
                return;
            }
            AttachPayCheckCardBinPresenter.this.view.setLoading(false);
        }

        @Override
        public final void onInitComplete() {
            LogUtil.w("AttachPayCheckCardBinImpl", "initCallBackThenNextStep#init cup tool success");
            if (AttachPayCheckCardBinPresenter.this.view == null) {
                return;
            }
            // On NFC devices, only lockOthers runs here, with the activity and CPLC. Within this
            // class, the chain picks up again only in onNeedWipeOutEventCome.
            if (NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
                new GetCplcTask(){

                    @Override
                    public final void onCplcResult(String cplc) {
                        // The context is cast to BankBaseActivity and wrapped in a WeakReference,
                        // so a slow CPLC read does not by itself keep the activity reachable.
                        BankCardOperator.getInstance().lockOthers(new WeakReference<BankBaseActivity>((BankBaseActivity)AttachPayCheckCardBinPresenter.this.view.getContext()), cplc);
                    }
                }.start();
                return;
            }
            // Devices without NFC ask the server directly whether a wipe-out is needed, and
            // qrWipeOutQueryCallback takes the flow from there.
            RequestDispatcher.getInstance(AttachPayCheckCardBinPresenter.this.view.getContext());
            RequestDispatcher.execute(new QrCheckWipeOutReq(), AttachPayCheckCardBinPresenter.this.qrWipeOutQueryCallback);
        }
    };
    /**
     * True between onResume and onPause. onNeedWipeOutEventCome drops events while it is false;
     * they are not queued for later.
     */
    private boolean resumed = false;
    /**
     * Fills the view's card list from queryBankCards. A null response and a failed request both
     * pass null to setBankCards, so the view must accept null.
     */
    private UiTransactionListener<UserBankCardShardRspVO> bankCardListCallback = new UiTransactionListener(){

        @Override
        public final void onTransactionSuccessUI(int type, int transId, Object status, Object data) {
            UserBankCardShardRspVO vo = (UserBankCardShardRspVO)data;
            super.onTransactionSuccessUI(type, transId, status, vo);
            LogUtil.d("AttachPayCheckCardBinImpl", "onTransactionSuccessUI code :" + status + ",result:" + vo);
            if (AttachPayCheckCardBinPresenter.this.view == null) return;
            if (vo != null) {
                ((CheckCardBinActivity)AttachPayCheckCardBinPresenter.this.view).setBankCards(vo.getUserBankCardShards());
                return;
            }
            ((CheckCardBinActivity)AttachPayCheckCardBinPresenter.this.view).setBankCards((List)null);
        }

        @Override
        public final void onTransactionFailedUI(int type, int handlerId, Object status, Object failedReason) {
            super.onTransactionFailedUI(type, handlerId, status, failedReason);
            LogUtil.e("AttachPayCheckCardBinImpl", "onTransactionFailedUI code = " + status + ", failedReason:" + failedReason);
            if (AttachPayCheckCardBinPresenter.this.view == null) return;
            ((CheckCardBinActivity)AttachPayCheckCardBinPresenter.this.view).setBankCards((List)null);
        }
    };
    /**
     * Outcome of the wipe-out dialog. Every outcome, success included, is recorded as a failed
     * attempt of this step, because the BIN check was not reached.
     */
    private WipeOutBankCardDialogDelegate.WipeOutCallback wipeOutCallback = new WipeOutBankCardDialogDelegate.WipeOutCallback(){

        @Override
        public final void onCancel() {
            LogUtil.w("AttachPayCheckCardBinImpl", "user cancel wipeout.");
            AttachPayCheckCardBinPresenter.this.recordResult(false, "cancel wipe out all card.");
        }

        @Override
        public final void onWipeOutSuccess() {
            LogUtil.w("AttachPayCheckCardBinImpl", "user success wipeout.");
            AppUtil.getAppContext();
            ToastUtils.showToast(AppUtil.getAppContext().getString(R.string.nfc_remove_success_tips));
            AttachPayCheckCardBinPresenter.this.recordResult(false, "success wipe out all card.");
        }

        @Override
        public final void onWipeOutFailed(String errorMessage) {
            LogUtil.w("AttachPayCheckCardBinImpl", "user fail wipeout.");
            AppUtil.getAppContext();
            // Example: errorMessage "timeout" shows the failed-tips text followed directly by
            // "timeout". A null or empty message adds nothing.
            ToastUtils.showToast(AppUtil.getAppContext().getString(R.string.nfc_remove_failed_tips) + (TextUtils.isEmpty((CharSequence)errorMessage) ? "" : errorMessage));
            AttachPayCheckCardBinPresenter.this.recordResult(false, "fail wipe out all card.");
        }
    };
    /**
     * Result of QrCheckWipeOutReq. True shows the wipe-out dialog and clears loading. False or
     * null moves on to the exception-card query.
     */
    private UiTransactionListener<Boolean> qrWipeOutQueryCallback = new UiTransactionListener(){

        @Override
        public final void onTransactionSuccessUI(int type, int transId, Object status, Object data) {
            Boolean needWipeOut = (Boolean)data;
            super.onTransactionSuccessUI(type, transId, status, needWipeOut);
            if (AttachPayCheckCardBinPresenter.this.view == null) return;
            // A null result is treated the same as false: no wipe-out is needed.
            if (needWipeOut != null && needWipeOut.booleanValue()) {
                LogUtil.w("AttachPayCheckCardBinImpl", "qr query wipe out success: need wipe out ");
                ((BankBaseActivity)AttachPayCheckCardBinPresenter.this.view.getContext()).getCardHelper(AttachPayCheckCardBinPresenter.this.wipeOutCallback).createDialog(new WeakReference<WipeOutBankCardDialogDelegate.WipeOutCallback>(AttachPayCheckCardBinPresenter.this.wipeOutCallback)).show();
                AttachPayCheckCardBinPresenter.this.view.setLoading(false);
                return;
            }
            LogUtil.w("AttachPayCheckCardBinImpl", "qr query wipe out success: do not need wipe out");
            if (AttachPayCheckCardBinPresenter.this.view == null) return;
            // The query holds nextStepQueryCallback only weakly, so it must stay a field of this
            // presenter to remain reachable until the answer arrives.
            BankCardOperator.getInstance().queryExceptionCards(new WeakReference<Context>(AttachPayCheckCardBinPresenter.this.view.getContext()), new WeakReference<UiTransactionListener>(AttachPayCheckCardBinPresenter.this.nextStepQueryCallback));
        }

        @Override
        public final void onTransactionFailedUI(int type, int handlerId, Object status, Object failedReason) {
            super.onTransactionFailedUI(type, handlerId, status, failedReason);
            // A failure after onDestroy is ignored. A null reason
            // only hides the loading state.
            if (AttachPayCheckCardBinPresenter.this.view == null) return;
            AttachPayCheckCardBinPresenter.this.view.setLoading(false);
            if (failedReason != null) {
                String reason = (String)failedReason;
                LogUtil.w("AttachPayCheckCardBinImpl", "qr query wipe out fail:" + reason);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(reason, 0);
                AttachPayCheckCardBinPresenter.this.recordResult(false, "qr query wipe out fail:" + reason);
                return;
            }
        }
    };
    private UiTransactionListener<Boolean> deleteCardQueryCallback = new UiTransactionListener(){

        @Override
        public final void onTransactionSuccessUI(int type, int transId, Object status, Object data) {
            Boolean needDelete = (Boolean)data;
            super.onTransactionSuccessUI(type, transId, status, needDelete);
            if (needDelete.booleanValue()) {
                ((BankBaseActivity)AttachPayCheckCardBinPresenter.this.view.getContext()).getCardHelper(AttachPayCheckCardBinPresenter.this.wipeOutCallback).createDialog(new WeakReference<WipeOutBankCardDialogDelegate.WipeOutCallback>(AttachPayCheckCardBinPresenter.this.wipeOutCallback)).show();
                AttachPayCheckCardBinPresenter.this.view.setLoading(false);
            }
        }

        @Override
        public final void onTransactionFailedUI(int type, int handlerId, Object status, Object failedReason) {
            super.onTransactionFailedUI(type, handlerId, status, failedReason);
            if (AttachPayCheckCardBinPresenter.this.view == null) {
                return;
            }
            if (failedReason != null) {
                LogUtil.w("AttachPayCheckCardBinImpl", "query need delete bank card:" + (String)failedReason);
            }
        }
    };
    /**
     * Last gate before encryption. True shows the wipe-out dialog and ends the flow. False goes on
     * to encryptBankCardNo, which uses the bankCardNo saved by submitCardInfo.
     */
    private UiTransactionListener<Boolean> nextStepQueryCallback = new UiTransactionListener(){

        @Override
        public final void onTransactionSuccessUI(int type, int transId, Object status, Object data) {
            Boolean needWipeOut = (Boolean)data;
            super.onTransactionSuccessUI(type, transId, status, needWipeOut);
            if (AttachPayCheckCardBinPresenter.this.view == null) {
                return;
            }
            if (needWipeOut.booleanValue()) {
                ((BankBaseActivity)AttachPayCheckCardBinPresenter.this.view.getContext()).getCardHelper(AttachPayCheckCardBinPresenter.this.wipeOutCallback).createDialog(new WeakReference<WipeOutBankCardDialogDelegate.WipeOutCallback>(AttachPayCheckCardBinPresenter.this.wipeOutCallback)).show();
                AttachPayCheckCardBinPresenter.this.view.setLoading(false);
                return;
            }
            AttachPayCheckCardBinPresenter.this.encryptBankCardNo();
        }

        @Override
        public final void onTransactionFailedUI(int type, int handlerId, Object status, Object failedReason) {
            super.onTransactionFailedUI(type, handlerId, status, failedReason);
            if (AttachPayCheckCardBinPresenter.this.view == null) {
                return;
            }
            // Loading is cleared on every failure while the view exists. A toast and a statistics
            // record appear only when a reason is given.
            AttachPayCheckCardBinPresenter.this.view.setLoading(false);
            if (failedReason != null) {
                String reason = (String)failedReason;
                LogUtil.w("AttachPayCheckCardBinImpl", "next step query need delete bank card:" + reason);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(reason, 0);
                AttachPayCheckCardBinPresenter.this.recordResult(false, "query need delete bank card fail:" + reason);
                return;
            }
        }
    };
    /**
     * Shows the result of requestRealName. A failure passes null to showRealNameInfo and then
     * toasts the reason, if there is one.
     */
    private UiTransactionListener<RealNameRspVo> realNameCallback = new UiTransactionListener(){

        @Override
        public final void onTransactionSuccessUI(int type, int transId, Object status, Object result) {
            RealNameRspVo vo = (RealNameRspVo)result;
            super.onTransactionSuccessUI(type, transId, status, vo);
            if (AttachPayCheckCardBinPresenter.this.view == null) {
                LogUtil.e("AttachPayCheckCardBinImpl", "mView is null");
                return;
            }
            ((CheckCardBinActivity)AttachPayCheckCardBinPresenter.this.view).showRealNameInfo(vo);
        }

        @Override
        public final void onTransactionFailedUI(int type, int handlerId, Object status, Object failedReason) {
            super.onTransactionFailedUI(type, handlerId, status, failedReason);
            if (AttachPayCheckCardBinPresenter.this.view == null) {
                LogUtil.e("AttachPayCheckCardBinImpl", "mView is null");
                return;
            }
            ((CheckCardBinActivity)AttachPayCheckCardBinPresenter.this.view).showRealNameInfo(null);
            if (failedReason != null) {
                String reason = (String)failedReason;
                LogUtil.i("AttachPayCheckCardBinImpl", reason);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(reason, 0);
                return;
            }
        }
    };
    /**
     * Set in the constructor and nulled by onDestroy; callbacks that arrive later see null and
     * stop. The view object itself is cast to CheckCardBinActivity and BankBaseActivity, and its
     * context to BankBaseActivity, so these casts require that activity as the view.
     */
    CheckCardBinContract.OpenAccountView view;
    private String extraInfo;

    private AttachPayCheckCardBinPresenter(CheckCardBinContract.OpenAccountView view) {
        this.view = view;
    }

    /**
     * The constructor is private, so presenters are created only through this factory.
     */
    public static CheckCardBinContract.OpenAccountPresenter create(CheckCardBinContract.OpenAccountView view) {
        return new AttachPayCheckCardBinPresenter(view);
    }

    @Override
    public final void start(Intent intent) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (this.view != null) {
            KeyGuardHelper.addShowWhenLockedFlag((Activity)this.view.getContext());
        }
        // The manager is a shared singleton fetched lazily. submitCardInfo reads its progress
        // without a null check, so start must run before submitCardInfo.
        if (this.cupManager == null) {
            this.cupManager = CupToolsManager.getInstance();
        }
        this.cupManager.initCupTools(this.view.getContext(), this.cupInitCallback);
    }

    @Override
    public final void onResume() {
        // When the view is gone, resumed stays false, so EventBus events after onDestroy remain
        // ignored.
        if (this.view == null) {
            return;
        }
        this.resumed = true;
    }

    @Override
    public final void onPause() {
        this.resumed = false;
    }

    @Override
    public final void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Nulling the view is how pending callbacks and tasks learn the page is gone. They are not
        // cancelled; they check the view when they run.
        this.view = null;
    }

    @Override
    public final void requestRealName() {
        ReqWalletRealNameRequest req = new ReqWalletRealNameRequest(null);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(req, this.realNameCallback);
    }

    @Override
    public final void fetchCplc() {
        // With the feature enabled, the CPLC comes from an APDU CplcJob and the card query uses
        // stage 2. Otherwise the query uses an empty CPLC and stage 4. An APDU error is only
        // logged, so in that case the card list is never filled.
        if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
            ApduManager.getInstance().submitJob(new CplcJob(), new ApduCallback(){

                @Override
                public final void onError(Object data) {
                    LogUtil.e("AttachPayCheckCardBinImpl", "get cplc fail :" + data);
                }

                @Override
                public final void onSuccess(Object data) {
                    String cplc = (String)data;
                    AttachPayCheckCardBinPresenter.this.queryBankCards(cplc, 2);
                }
            });
            return;
        }
        this.queryBankCards("", 4);
    }

    /**
     * Builds a device-filtered card list request for bizType "1" with an empty subType.
     * bankCardListCallback receives the result.
     */
    private void queryBankCards(String cplc, long stage) {
        UserBankCardShardReq req = new UserBankCardShardReq();
        req.setBizType("1");
        req.setSubType("");
        req.setCplc(cplc);
        req.setStage(stage);
        req.setFilter("DEVICE");
        BankCardListReq listRequest = new BankCardListReq(req);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(listRequest, this.bankCardListCallback);
    }

    @Override
    public final void submitCardInfo(String cardNo, String virtualNo, String realName, String idCard, String bankCardType) {
        if (this.view == null) {
            return;
        }
        this.bankCardNo = cardNo;
        this.attachPhoneNum = realName;
        this.attachMaskPhoneNum = idCard;
        this.extraInfo = bankCardType;
        // Progress is compared as text, case-insensitively, through toString. The package check
        // sends an uninstalled service down the init path whatever the progress value is.
        if ("1".equalsIgnoreCase(this.cupManager.progress.toString()) || !AppInfoUtil.isPackageInstalled(AppUtil.getAppContext(), "com.unionpay.tsmservice")) {
            this.view.setLoading(true);
            this.cupManager.initCupTools(this.view.getContext(), this.cupInitNextCallback);
            this.recordResult(false, this.view.getContext().getString(R.string.initing_cup_apk));
            return;
        }
        if ("2".equalsIgnoreCase(this.cupManager.progress.toString())) {
            ToastUtil.getInstance(AppUtil.getAppContext()).showToast(this.view.getContext().getString(R.string.initing_cup_apk), 0);
            this.recordResult(false, this.view.getContext().getString(R.string.initing_cup_apk));
            return;
        }
        // Loading goes on before branching. It is cleared by the callback or event handler that
        // ends the chain, or when a wipe-out dialog is shown.
        this.view.setLoading(true);
        // This branch matches cupInitNextCallback.onInitComplete, so a change to one needs the
        // same change in the other.
        if (NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
            new GetCplcTask(){

                @Override
                public final void onCplcResult(String cplc) {
                    BankCardOperator.getInstance().lockOthers(new WeakReference<BankBaseActivity>((BankBaseActivity)AttachPayCheckCardBinPresenter.this.view.getContext()), cplc);
                }
            }.start();
            return;
        }
        RequestDispatcher.getInstance(this.view.getContext());
        RequestDispatcher.execute(new QrCheckWipeOutReq(), this.qrWipeOutQueryCallback);
    }

    @Override
    public final void onSupportBankClick() {
        BankStatisticManager.getInstance().onStateViewClick("902000", "10002", "view4", "\u652f\u6301\u7684\u94f6\u884c");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", "10002");
        params.put("bizType", "UnionPay");
        BankStatisticManager.getInstance().onPageExposure("902000", "10003", "LoadingWebActivity", params);
        if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
            Navigator.navigate(this.view.getContext(), WalletSPHelper.getSupportPayBankUrl());
            return;
        }
        Navigator.navigate(this.view.getContext(), WalletSPHelper.getSupportQrBankUrl());
    }

    @Override
    public final void onBackClick() {
        if (this.view != null) {
            WipeOutBankCardDialogDelegate delegate = ((BankBaseActivity)this.view).getCardHelper(this.wipeOutCallback);
            if (delegate.activity != null) {
                // back is blocked while cards are being removed
                if (delegate.activity.isLoadingNow() && delegate.deleting) {
                    ToastUtils.showToast(AppUtil.getAppContext(), R.string.nfc_consume_forceremove_backpresee);
                    return;
                }
                delegate.activity.onBackPressed();
            }
        }
    }

    @Override
    public final void onReturnClick() {
        BankStatisticManager.getInstance().onStateViewClick("902000", "10002", "view1", "\u8fd4\u56de");
        if (this.view != null) {
            this.view.finish();
        }
    }

    @Override
    public final void onOcrClick() {
        BankStatisticManager.getInstance().onStateViewClick("902000", "10002", "view3", "OCR");
    }

    /**
     * Handles the event for finished UnionPay auth. It sets result code 302 when enabled and 303
     * otherwise, then closes the page. No threadMode is given, so EventBus calls it on the posting
     * thread.
     */
    @Subscribe
    public final void onReceiveCupAuthFinishEvent(AttachState event) {
        ((BankBaseActivity)this.view.getContext()).setResult(event.enabled ? 302 : 303);
        this.view.finish();
    }

    /**
     * Reports one "next step" attempt. Example: recordResult(false, "cancel wipe out all card.")
     * sends result "fail:cancel wipe out all card.". inputMethod is added only while the view
     * exists.
     */
    void recordResult(boolean success, String fail) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bizType", "UnionPay");
        params.put("result", success ? "success" : "fail:" + fail);
        if (this.view != null) {
            params.put("inputMethod", this.view.getInputMethod());
        }
        BankStatisticManager.getInstance().onStateViewClick("902000", "10002", "view2", "\u4e0b\u4e00\u6b65", params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNeedWipeOutEventCome(BankCardOperator.CardStatusEvent needWipeOutEvent) {
        if (this.view == null || !this.resumed) {
            return;
        }
        if (needWipeOutEvent != null) {
            if (needWipeOutEvent.errorState) {
                LogUtil.w("AttachPayCheckCardBinImpl", "query interface whether need wipe out occurs exception");
                this.view.setLoading(false);
                return;
            }
            if (needWipeOutEvent.enabled) {
                LogUtil.w("AttachPayCheckCardBinImpl", "we need wipe out.");
                ((BankBaseActivity)this.view.getContext()).getCardHelper(this.wipeOutCallback).createDialog(new WeakReference<WipeOutBankCardDialogDelegate.WipeOutCallback>(this.wipeOutCallback)).show();
                this.view.setLoading(false);
                return;
            }
            LogUtil.w("AttachPayCheckCardBinImpl", "no other user's card,then we need check exception cards exists.");
            BankCardOperator.getInstance().queryExceptionCards(new WeakReference<Context>(this.view.getContext()), new WeakReference<UiTransactionListener>(this.nextStepQueryCallback));
            return;
        }
        LogUtil.w("AttachPayCheckCardBinImpl", "needWipeOutEvent == null\uff0cwe need check exception cards exists.");
        BankCardOperator.getInstance().queryExceptionCards(new WeakReference<Context>(this.view.getContext()), new WeakReference<UiTransactionListener>(this.nextStepQueryCallback));
    }

    @Override
    public final void onPageVisit(Map<String, String> map) {
        map.put("category", "902000");
        map.put("bizType", "UnionPay");
    }

    /**
     * Wraps the one card number in a list for the TSM add-on. The asynchronous answer goes to a
     * new CardBinEncryptCallback, which reads bankCardNo and cardBinCallback from this presenter.
     * Only a synchronous exception is handled here.
     */
    private void encryptBankCardNo() {
        ArrayList<String> encryptList = new ArrayList<String>();
        encryptList.add(this.bankCardNo);
        EncryptDataRequestParams encrytParams = new EncryptDataRequestParams();
        encrytParams.setData(encryptList);
        try {
            CupToolsManager.getTsmAddon().encryptData(encrytParams, new CardBinEncryptCallback(this));
            return;
        }
        catch (Exception e) {
            // Synchronous failures to reach the TSM add-on are shown as a network failure and
            // recorded; the loading state is cleared here.
            this.view.setLoading(false);
            ToastUtil.getInstance(AppUtil.getAppContext()).showToast(this.view.getContext().getString(R.string.common_network_fail), 0);
            LogUtil.w("AttachPayCheckCardBinImpl", "checkCardBin exception:" + e.toString());
            this.recordResult(false, "encrypt bank card num fail");
        }
    }

    /**
     * Page-tracking settings: visits are reported automatically, the page is not ignored, and its
     * id "10002" matches the statistics calls above.
     */
    @Override
    public final boolean autoVisit() {
        return true;
    }

    @Override
    public final boolean isIgnorePage() {
        return false;
    }

    @Override
    public final String pageId() {
        return "10002";
    }

    /**
     * Final step of the chain. On success it clears loading, opens /bank/authbankcard with the
     * saved card number, the two phone fields, the card type and the response, then records
     * success. On failure it clears loading and, if a reason is given, toasts and records it.
     */
    public final class CardBinCheckCallback
    extends UiTransactionListener {
        @Override
        public final void onTransactionSuccessUI(int reqType, int transType, Object payloadInformation, Object result) {
            CardBinCheckRspVoV2 rsp = (CardBinCheckRspVoV2)result;
            // The response is logged before the view check, so this log line still appears after
            // onDestroy.
            LogUtil.w("AttachPayCheckCardBinImpl", "check card bin request success:" + rsp.toString());
            if (AttachPayCheckCardBinPresenter.this.view == null) {
                return;
            }
            super.onTransactionSuccessUI(reqType, transType, payloadInformation, rsp);
            AttachPayCheckCardBinPresenter.this.view.setLoading(false);
            // virtualCardNo is sent empty here, whatever virtualNo submitCardInfo received. The
            // card type comes from the response as text.
            new Navigator.RouteBuilder().putString("bankCardType", String.valueOf(rsp.getCardType())).putString("virtualCardNo", "").putString("bankCardNo", bankCardNo).putString("attachPhoneNum", attachPhoneNum).putString("attachMaskPhoneNum", attachMaskPhoneNum).putParcelable("card_bin_check_rsp_vo", rsp).start(AttachPayCheckCardBinPresenter.this.view.getContext(), "/bank/authbankcard");
            AttachPayCheckCardBinPresenter.this.recordResult(true, "");
        }

        @Override
        public final void onTransactionFailedUI(int reqType, int transType, Object payloadInformation, Object failedInfo) {
            super.onTransactionFailedUI(reqType, transType, payloadInformation, failedInfo);
            if (AttachPayCheckCardBinPresenter.this.view == null) {
                return;
            }
            AttachPayCheckCardBinPresenter.this.view.setLoading(false);
            if (failedInfo != null) {
                String reason = (String)failedInfo;
                LogUtil.w("AttachPayCheckCardBinImpl", "check card bin request fail:" + reason);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(reason, 0);
                AttachPayCheckCardBinPresenter.this.recordResult(false, "check card bin fail" + reason);
                return;
            }
        }
    }
}
