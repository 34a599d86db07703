/*
 * Drives the bank-card check page of the account-opening flow, and its callbacks push results back
 * into the view. start registers it on EventBus and copies the intent's retUrl and bizFrom extras
 * into static AppConstants fields, which later pick the step sent with the card check and the
 * support-bank URL. requestRealName and fetchCplc start network requests whose UI callbacks feed
 * the view, cast to CheckCardBinActivity. submitCardInfo saves the card details in fields and
 * posts a CheckCardBinRequest; on success the callback reads those fields back to open
 * BankCardInfoCheckActivity. onDestroy unregisters and clears the view, which the callbacks check
 * before touching it.
 */
package com.nearme.wallet.bank.openaccount.mvp;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.nearme.annotation.ModuleBinding;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.constants.AppConstants;
import com.nearme.nfc.apdu.ApduCallback;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.job.CplcJob;
import com.nearme.network.RequestDispatcher;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.DeviceFeatures;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bank.net.BankCardListReq;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.bank.openaccount.BankCardInfoCheckActivity;
import com.nearme.wallet.bank.openaccount.CheckCardBinActivity;
import com.nearme.wallet.bank.openaccount.FlagHolder;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.domain.RealNameRspVo;
import com.nearme.wallet.domain.ReqWalletRealNameRequest;
import com.nearme.wallet.domain.req.UserBankCardShardReq;
import com.nearme.wallet.domain.rsp.UserBankCardShardRspVO;
import com.nearme.wallet.st.domain.req.CGBCardBinCheckEncReqVO;
import com.nearme.wallet.st.domain.rsp.CGBCardBinCheckRspVO;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.nearme.wallet.utils.Navigator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc:开户校验银行卡
 */
public final class OpenAccountCheckCardBinImpl implements CheckCardBinContract.OpenAccountPresenter {

    private static final String TAG = "OpenAccountCheckCardBinImpl";
    /**
     * cardNum and the four fields below are written by submitCardInfo and read back only in
     * cardBinCheckCallback's success path. A second submit before the first reply arrives
     * overwrites them, so the next page gets the latest values.
     */
    private String cardNum = "";
    private String attachPhoneNum;
    private String attachMaskPhoneNum;
    private String virtualCardNo = "";
    private String selectedCardLastDigits;
    /**
     * Set to null by onDestroy; callbacks that arrive after that return early instead of updating
     * a closed page.
     */
    private CheckCardBinContract.OpenAccountView view;


    /**
     * Private, so create is the only way to build a presenter.
     */
    private OpenAccountCheckCardBinImpl(CheckCardBinContract.OpenAccountView view) {
        this.view = view;
    }

    public static CheckCardBinContract.OpenAccountPresenter create(CheckCardBinContract.OpenAccountView view) {
        return new OpenAccountCheckCardBinImpl(view);
    }


    @Override
    public void start(Intent intent) {
        // The isRegistered guard keeps a repeated start from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Static, shared state read later by submitCardInfo and onSupportBankClick. It is null
        // when the intent has no retUrl extra, which both readers treat as empty.
        AppConstants.defaultName = intent.getStringExtra("retUrl");
        // Without bizFrom the title is reset to "" so a value left by an earlier launch does not
        // change the step choice.
        if (intent.hasExtra("bizFrom")) {
            AppConstants.defaultTitle = intent.getStringExtra("bizFrom");
        } else {
            AppConstants.defaultTitle = "";
        }
    }


    @Override
    public void requestRealName() {
        ReqWalletRealNameRequest request = new ReqWalletRealNameRequest(null);
        // The instance returned here is discarded; the request is sent by the static execute call
        // on the next line.
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(request, realNameCallback);
    }

    @Override
    public void fetchCplc() {
        // When the feature is on, the CPLC is read through an APDU job and passed as the cplc
        // parameter. If that read fails, the error is only logged, so no card list is requested
        // and setBankCards is never called. When the feature is off, the list is requested with an
        // empty cplc.
        if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
            ApduManager.getInstance().submitJob(new CplcJob(), new ApduCallback() {
                @Override
                public void onSuccess(Object object) {
                    String info = (String) object;
                    requestBankCardList(info);
                }

                @Override
                public void onError(Object object) {
                    LogUtil.e(TAG, "get cplc fail :" + object);
                }
            });
        } else {
            requestBankCardList("");
        }
    }

    private void requestBankCardList(String info) {
        // Every list request uses the same fixed values: bizType "2", empty subType, stage 1 and
        // filter "NONE". Only cplc varies.
        UserBankCardShardReq shardReq = new UserBankCardShardReq();
        shardReq.setBizType("2");
        shardReq.setSubType("");
        shardReq.setCplc(info);
        shardReq.setStage(1L);
        shardReq.setFilter("NONE");
        BankCardListReq request = new BankCardListReq(shardReq);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(request, bankCardListCallback);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dropping the view reference makes pending network callbacks and a late FlagHolder event
        // return without touching the page.
        view = null;
    }


    @Override
    public void submitCardInfo(String cardNum, String virtualCardNo, String attachPhoneNum,
                             String attachMaskPhoneNum, String selectedCardLastDigits) {

        // The fields are stored before the view check, so they are kept even when the page is
        // already gone.
        this.cardNum = cardNum;
        this.attachPhoneNum = attachPhoneNum;
        this.attachMaskPhoneNum = attachMaskPhoneNum;
        this.virtualCardNo = virtualCardNo;
        this.selectedCardLastDigits = selectedCardLastDigits;
        if (view == null) {
            return;
        }
        try {
            view.setLoading(true);
            CGBCardBinCheckEncReqVO requestVo = new CGBCardBinCheckEncReqVO();
            requestVo.setVirtualCardNo(virtualCardNo);
            requestVo.setCardNo(cardNum);

            // Step selection: if bizFrom is empty, "rp" is used when a retUrl exists and "init"
            // otherwise. bizFrom "1" gives "rp", "2" gives "wealth", and anything else gives
            // "init". For example, no bizFrom but a retUrl gives "rp", and bizFrom "2" gives
            // "wealth".
            if (TextUtils.isEmpty(AppConstants.defaultTitle)) {
                if (!TextUtils.isEmpty(AppConstants.defaultName)) {
                    requestVo.setStep("rp");
                } else {
                    requestVo.setStep("init");
                }
            } else if ("1".equals(AppConstants.defaultTitle)) {
                requestVo.setStep("rp");
            } else if ("2".equals(AppConstants.defaultTitle)) {
                requestVo.setStep("wealth");
            } else {
                requestVo.setStep("init");
            }

            CheckCardBinRequest request = new CheckCardBinRequest(requestVo);

            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(request, cardBinCheckCallback);

        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
            ToastUtil.getInstance(AppUtil.getAppContext()).showToast("请求异常", Toast.LENGTH_SHORT);
            view.setLoading(false);
            reportResult(false, "check card bin fail，" + e.toString());
        }
    }

    @Override
    public void onResume() {
        //ignore
    }

    @Override
    public void onPause() {
        //ignore
    }

    public void onStop() {
        //ignore
    }

    @Override
    public String pageId() {
        // The same "10002" id is passed as the page in every statistic event this class sends.
        return "10002";
    }

    @Override
    public boolean isIgnorePage() {
        return false;
    }

    @Override
    public boolean autoVisit() {
        return true;
    }

    @Override
    public void onPageVisit(Map<String, String> params) {
        // Adds the fixed category and bizType to the parameter map the caller passes in for
        // page-visit statistics.
        params.put("category", "909000");
        params.put("bizType", "Balance");
    }

    @Override
    public void onSupportBankClick() {
        BankStatisticManager.getInstance()
                .onStateViewClick("909000", "10002",
                        "view4", "支持的银行");
        Map<String, String> param = new HashMap<>();
        param.put("from", "10002");
        param.put("bizType", "Balance");
        BankStatisticManager.getInstance()
                .onPageExposure("909000", "10003",
                        "LoadingWebActivity", param);
        // The URL choice differs from the step table in submitCardInfo. Here bizFrom "2" gets
        // "&step=rp" rather than wealth. With empty bizFrom, the suffix is added only when a
        // retUrl exists, and any other bizFrom opens the plain URL.
        if (TextUtils.isEmpty(AppConstants.defaultTitle)) {
            if (TextUtils.isEmpty(AppConstants.defaultName)) {
                Navigator.openUrl(view.getActivity(),
                        WalletSPHelper.getSupportAccountBankUrl());
            } else {
                Navigator.openUrl(view.getActivity(),
                        WalletSPHelper.getSupportAccountBankUrl() + "&step=rp");
            }
        } else {
            if ("1".equals(AppConstants.defaultTitle) ||
                    "2".equals(AppConstants.defaultTitle)) {
                Navigator.openUrl(view.getActivity(),
                        WalletSPHelper.getSupportAccountBankUrl() + "&step=rp");
            } else {
                Navigator.openUrl(view.getActivity(),
                        WalletSPHelper.getSupportAccountBankUrl());
            }
        }
    }

    @Override
    public void onBackClick() {
        BankStatisticManager.getInstance()
                .onStateViewClick("909000", "10002",
                        "view1", "返回");
        if (view != null) {
            view.closePage();
        }
    }

    @Override
    public void onReturnClick() {
        // Behaves exactly like back, including the "view1" click event.
        onBackClick();
    }

    @Override
    public void onOcrClick() {
        BankStatisticManager.getInstance()
                .onStateViewClick("909000", "10002",
                        "view3", "OCR");
    }

    private UiTransactionListener<RealNameRspVo> realNameCallback =
            new UiTransactionListener<RealNameRspVo>() {
                @Override
                public void onTransactionSuccessUI(int requestCode, int resultCode, Object
                        request, RealNameRspVo response) {
                    super.onTransactionSuccessUI(requestCode, resultCode, request, response);
                    if (view == null) {
                        LogUtil.e(TAG, "mView is null");
                        return;
                    }
                    ((CheckCardBinActivity) view).showRealNameInfo(response);

                }

                @Override
                public void onTransactionFailedUI(int requestCode, int errorCode, Object request,
                                                  Object errorMsg) {
                    super.onTransactionFailedUI(requestCode, errorCode, request, errorMsg);
                    if (view == null) {
                        LogUtil.e(TAG, "mView is null");
                        return;
                    }
                    ((CheckCardBinActivity) view).showRealNameInfo((RealNameRspVo) null);
                    if (errorMsg != null) {
                        String errorMsgStr = (String) errorMsg;
                        LogUtil.i(TAG, errorMsgStr);
                        ToastUtil.getInstance(AppUtil.getAppContext())
                                .showToast(errorMsgStr, Toast.LENGTH_SHORT);
                    }
                }
            };

    private UiTransactionListener<UserBankCardShardRspVO> bankCardListCallback =
            new UiTransactionListener<UserBankCardShardRspVO>() {
                @Override
                public void onTransactionSuccessUI(int requestCode, int resultCode, Object
                        request, UserBankCardShardRspVO response) {
                    super.onTransactionSuccessUI(requestCode, resultCode, request, response);
                    if (view == null) {
                        return;
                    }
                    // A null response is handed on as a null list, the same as a failed request.
                    if (response != null) {
                        ((CheckCardBinActivity) view).setBankCards(response.getUserBankCardShards());
                    } else {
                        ((CheckCardBinActivity) view).setBankCards((List) null);
                    }
                }

                @Override
                public void onTransactionFailedUI(int requestCode, int errorCode, Object request,
                                                  Object errorMsg) {
                    super.onTransactionFailedUI(requestCode, errorCode, request, errorMsg);
                    LogUtil.e(TAG, "onTransactionFailedUI code = " + request + ", failedReason:"
                            + errorMsg);
                    if (view == null) {
                        return;
                    }
                    ((CheckCardBinActivity) view).setBankCards((List) null);
                }
            };

    /**
     * Raw listener type, so the response arrives as Object and is cast to CGBCardBinCheckRspVO.
     */
    private UiTransactionListener cardBinCheckCallback = new UiTransactionListener() {
        @Override
        public void onTransactionSuccessUI(int requestId, int resultCode, Object requestVo,
                                           Object response) {
            CGBCardBinCheckRspVO responseVo = (CGBCardBinCheckRspVO) response;
            if (view == null) {
                return;
            }
            view.setLoading(false);
            // The next page gets the check response plus the values saved by submitCardInfo. Empty
            // or null phone numbers are sent as "", while virtualCardNo and the last digits are
            // passed unchanged.
            Intent intent = new Intent(view.getActivity(), BankCardInfoCheckActivity.class);
            intent.putExtra("cardBinCheckRsp", responseVo);
            intent.putExtra("cardNum", cardNum);
            intent.putExtra("attachPhoneNum",
                    TextUtils.isEmpty(attachPhoneNum) ? "" : attachPhoneNum);
            intent.putExtra("attachMaskPhoneNum", TextUtils.isEmpty(attachMaskPhoneNum) ? "" :
                    attachMaskPhoneNum);
            intent.putExtra("virtualCardNo", virtualCardNo);
            intent.putExtra("selectedCardLastDigits", selectedCardLastDigits);
            view.getActivity().startActivity(intent);
            // Success is reported only after the next page has been started.
            reportResult(true, "");
        }

        @Override
        public void onTransactionFailedUI(int requestId, int resultCode, Object requestVo, Object
                errorMsg) {
            // A failure is toasted and reported only when errorMsg is non-null. Loading is cleared
            // whenever the view still exists.
            if (errorMsg != null) {
                String error = (String) errorMsg;
                LogUtil.w(TAG, error);
                ToastUtil.getInstance(AppUtil.getAppContext())
                        .showToast(error, Toast.LENGTH_SHORT);
                reportResult(false, "check card bin fail，" + errorMsg);
            }
            if (view != null) {
                view.setLoading(false);
            }
        }
    };

    /**
     * Runs on the main thread when a FlagHolder event is posted, closing this page if it is still
     * attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOpenAccountFinishEvent(FlagHolder event) {
        LogUtil.w(TAG, "openAccountSuccess");
        if (view != null) {
            view.closePage();
        }
    }

    /**
     * Logged as the "view2" next-step click on page 10002. For example, reportResult(false, "check
     * card bin fail，x") records result "fail:check card bin fail，x", while success records just
     * "success". inputMethod is added only while a view is present.
     */
    private void reportResult(boolean isSuccess, String result) {
        Map<String, String> m = new HashMap<>();
        m.put("bizType", "Balance");
        m.put("result", isSuccess ? "success" : "fail:" + result);
        if (view != null) {
            m.put("inputMethod", view.getInputMethod());
        }
        BankStatisticManager.getInstance()
                .onStateViewClick("909000", "10002",
                        "view2", "下一步", m);
    }


    /**
     * Static nested, so it holds no reference to the presenter. It posts to the path built by
     * BankUrls.buildUrl("st/bank/card/v4/check"), wraps the request object in a ProtoBody, and
     * names CGBCardBinCheckRspVO as the class the reply is parsed into.
     */
    @ModuleBinding(CGBCardBinCheckRspVO.class)
    public static class CheckCardBinRequest extends WalletPostRequest {


        private CGBCardBinCheckEncReqVO gdbCardBinCheckReqVo;

        public CheckCardBinRequest(CGBCardBinCheckEncReqVO gdbCardBinCheckReqVo) {
            this.gdbCardBinCheckReqVo = gdbCardBinCheckReqVo;
        }

        /**
         * Leaves the request object unset; only the one-argument constructor is used by
         * submitCardInfo.
         */
        public CheckCardBinRequest() {
        }

        @Override
        public String getUrl() {
            return BankUrls.buildUrl("st/bank/card/v4/check");
        }

        @Override
        public Class<?> getResponseDtoClass() {
            return CGBCardBinCheckRspVO.class;
        }

        @Override
        public NetRequestBody getRequestBody() {
            return new ProtoBody(gdbCardBinCheckReqVo);
        }
    }

}
