/*
 * Runs the SMS verification step of adding a bank card for QR payment. It fetches an SMS code and
 * then, once the user confirms it, runs a chain of asynchronous checks that ends by submitting the
 * add-card request. Card data is encrypted through the TSM add-on from CupToolsManager before it
 * goes into any network request, and the encrypted results are written into request objects kept
 * in fields. Each stage starts the next from its own callback: wipe-out check, exception-card
 * query, an optional card-BIN check, encryption, an optional phone check, the add-card submit, and
 * then a password-set query triggered by an EventBus event. The view is held weakly, and the
 * listeners check it first and return once it has been cleared.
 */
package com.nearme.wallet.bank.openaccount.msgverify;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.DeviceUtil;
import com.nearme.event.TextPair;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BankUtils;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.AttachState;
import com.nearme.wallet.bank.attachnfcpay.PayAttachResultActivity;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.event.BankLogoPlaceholder;
import com.nearme.wallet.bank.event.PairHolder;
import com.nearme.wallet.bank.net.CardBinQrCheckReq;
import com.nearme.wallet.bank.net.PSWHasSetRequest;
import com.nearme.wallet.bank.net.QrCheckWipeOutReq;
import com.nearme.wallet.bank.net.TsmQrAddCardReq;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.nearme.wallet.bank.payment.WalletPaySettingActivity;
import com.nearme.wallet.bank.payment.net.TsmOpenSmsRequest;
import com.nearme.wallet.bank.transaction.PswHasSetTransaction;
import com.nearme.wallet.bank.utils.BankCardOperator;
import com.nearme.wallet.bank.dialog.WipeOutBankCardDialogDelegate;
import com.nearme.wallet.common.util.DeviceIdentifier;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.domain.req.ChipheredCardInfo;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;
import com.nearme.wallet.qp.domain.req.AddQrCardReqVO;
import com.nearme.wallet.qp.domain.req.CardBinQrCheckReqVoV2;
import com.nearme.wallet.qp.domain.req.ExtraBankCardVerifyReqVo;
import com.nearme.wallet.qp.domain.rsp.AddCardRspVo;
import com.nearme.wallet.qp.domain.rsp.CardBinCheckRspVoV2;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.nearme.wallet.utils.CipherKeys;
import com.nearme.wallet.utils.RsaHelper;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.request.CheckUserPhoneNumberRequestParams;
import com.unionpay.tsmservice.request.EncryptDataRequestParams;
import com.unionpay.tsmservice.result.CheckPhoneNumberResult;
import com.unionpay.tsmservice.result.EncryptDataResult;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter side of MsgVerifyContract, and the code relies on a fixed order of calls.
 * initFromIntent loads the card request and registers with EventBus. requestVerifyCode sends the
 * SMS and initialises the TSM add-on. verifyCode casts its argument to TsmQrAddCardReq, the type
 * buildVerifyRequest returns, and starts the chain. hideLoading tears everything down. The
 * handlers read bankCardVerifyReq without a null check, so initFromIntent must have run before any
 * of them.
 */
public class VerifyCodeMsgPresenter implements MsgVerifyContract.VerifyContractPresenter {
    final static String TAG = VerifyCodeMsgPresenter.class.getSimpleName();
    /**
     * Holds the card and card-holder details read from the "reqInfo" intent extra in
     * initFromIntent. The flow both reads and changes it: CheckCardBinListener writes the issuer
     * id into it, and HasSetPswListener writes qrTokenId before passing it to the next page. Its
     * bank card type string decides the branch taken. "3" is what isUnionPayCard treats as
     * UnionPay, while "1" and "2" choose which plaintext layout gets encrypted.
     */
    ExtraBankCardVerifyReqVo bankCardVerifyReq;
    /**
     * Set to true in only one place: requestVerifyCode, once CupToolsManager reports that init is
     * complete. Nothing in this class sets it back to false. While it is false, verifyCode refuses
     * to go on and asks the user to fetch the code again, because the later steps all encrypt
     * through getTsmAddon. Once it is true, later code fetches skip the init call and go straight
     * to realSendFetchVerifyCodeReq.
     */
    boolean cupToolsReady = false;
    /**
     * 倒计时时间戳
     */
    private static long checkTimestamp;

    /**
     * 未处于绑卡步骤
     */
    private int STEP_NONE = 0;

    /**
     * 绑卡成功
     */
    private int STEP_BIND = 1;

    /**
     * 记录当前步骤
     */
    private int currentStep = 0;

    /**
     * UI控制
     */
    WeakReference<MsgVerifyContract.OpenAccountMsgVerifyView> viewRef;

    /**
     * 用户点击获取验证码的请求
     */
    TsmOpenSmsRequest openSmsRequest;

    /**
     * 查询是否存在其他用户卡片的回调
     */
    private UiTransactionListener<Boolean> qrCheckWipeOutListener = new
            UiTransactionListener<Boolean>() {
        // First link of the verify chain, dispatched by verifyCode. A true response, which the log
        // calls another user's card, opens the wipe-out dialog, and the chain goes no further from
        // here. A false or null response moves on to queryExceptionCards, whose result arrives in
        // nextStepQueryListener.
        @Override
        public void onTransactionSuccessUI(final int requestId, final int requestCode,
                                           final Object request, final Boolean response) {
            super.onTransactionSuccessUI(requestId, requestCode, request, response);

            if (null == viewRef || null == viewRef.get()) {
                LogUtil.w(TAG, "qrCheckWipeOutListener#onTransactionSuccessUI#null == mView " +
                        "|| null == mView.get()");
                return;
            }

            // The explicit null test means a response with no body is handled like false, so the
            // chain still continues to the exception-card query.
            if (response != null && response) {
                LogUtil.w(TAG, "qr query wipe out success: exist other user's card,need wipe out ");
                // STEP_NONE is set before the dialog so that wipeOutListener will show its success
                // or failure toast. Those callbacks stay silent while currentStep is STEP_BIND,
                // which only openBindCardListener sets.
                currentStep = STEP_NONE;
                ((BankBaseActivity) viewRef.get().getContext()).getCardHelper(wipeOutListener)
                        .createDialog(new WeakReference<>(wipeOutListener)).show();
                // Loading is hidden only on this branch. The other branch keeps the indicator that
                // verifyCode showed visible while the exception-card query runs.
                viewRef.get().hideLoading3();
            } else {
                LogUtil.w(TAG, "qr query wipe out success,then we need check no pin card exists");
                // Both the context and the listener are passed inside WeakReference wrappers.
                // nextStepQueryListener is a field, so it stays strongly reachable for as long as
                // this presenter is, even though only a weak reference to it is handed over.
                BankCardOperator.getInstance().queryExceptionCards(
                        new WeakReference<Context>(viewRef.get()
                                .getContext()), new WeakReference<UiTransactionListener>(nextStepQueryListener));
            }
        }

        // Any failure of the wipe-out check ends the chain. Loading is hidden, and when the
        // failure carries a response, that response is cast to String and shown as a toast. Unlike
        // the later stages, no statistics are reported here.
        @Override
        public void onTransactionFailedUI(final int requestId, final int errorCode,
                                          final Object object, final Object response) {
            super.onTransactionFailedUI(requestId, errorCode, object, response);
            if (null == viewRef || null == viewRef.get()) {
                LogUtil.w(TAG, "qrCheckWipeOutListener#onTransactionFailedUI#null == mView " +
                        "|| null == mView.get()");
                return;
            }
            viewRef.get().hideLoading3();
            if (response != null) {
                LogUtil.w(TAG, "qr query wipe out fail:" + String.valueOf(response));
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast((String) response, 0);
            }
        }
    };

    /**
     * 用户点下一步的回调
     */
    private UiTransactionListener<Boolean> nextStepQueryListener = new UiTransactionListener<Boolean>() {
        // Second link, reached from queryExceptionCards. True means a card needs removing, so the
        // same wipe-out dialog as in qrCheckWipeOutListener is shown. False splits by card type.
        // Type "3" first encrypts only the card number for a card-BIN check, whose answer lands in
        // cardBinCheckListener. Every other type encrypts the full verification string at once and
        // goes on to submit addCardReq.
        @Override
        public void onTransactionSuccessUI(final int requestId, final int requestCode,
                                           final Object request, final Boolean response) {
            super.onTransactionSuccessUI(requestId, requestCode, request, response);
            if (null == viewRef || null == viewRef.get()) {
                LogUtil.w(TAG, "nextStepQueryNeedDeleteListener#onTransactionSuccessUI#null == mView || null == mView.get()");
                return;
            }
            if (response) {
                currentStep = STEP_NONE;
                ((BankBaseActivity) viewRef.get().getContext()).getCardHelper(wipeOutListener)
                        .createDialog(new WeakReference<>(wipeOutListener)).show();
                viewRef.get().hideLoading3();
            } else {
                //银联卡，银联有额外的短信验证
                if (isUnionPayCard()) {
                    // Only the plain card number goes into this list. The SMS code and identity
                    // fields are encrypted later, in CheckCardBinListener, after the BIN check has
                    // returned the issuer id.
                    final List<String> cardInfoList = new ArrayList<>();
                    cardInfoList.add(bankCardVerifyReq.getBankCardNo());

                    EncryptDataRequestParams encryptDataRequestParams =
                            new EncryptDataRequestParams();
                    encryptDataRequestParams.setData(cardInfoList);
                    try {
                        // 银联卡获取卡BIN信息
                        CupToolsManager.getInstance().getTsmAddon()
                                .encryptData(encryptDataRequestParams,
                                        new ITsmCallback() {
                                            // The add-on returns an EncryptDataResult under the
                                            // "result" key of the Bundle. Its first encrypted
                                            // entry matches the single card number that was put in
                                            // the list. If the result is null, no BIN check
                                            // request is built or sent.
                                            @Override
                                            public void onResult(Bundle result) throws
                                                    RemoteException {
                                                if (null == viewRef || null == viewRef.get()) {
                                                    LogUtil.w(TAG, "checkCardBin#encryptData#onResult#null == mView || null == mView.get()");
                                                    return;
                                                }
                                                EncryptDataResult encryptDataRequestParams =
                                                        result.getParcelable("result");
                                                if (encryptDataRequestParams != null) {
                                                    final List<String> encryptedData =
                                                            encryptDataRequestParams
                                                                    .getEncryptData();
                                                    // The BIN check request carries the card number in
                                                    // two forms: encrypted by RsaHelper with
                                                    // CipherKeys.getKey(), and as the ciphered PAN
                                                    // produced by the TSM add-on.
                                                    CardBinQrCheckReqVoV2 reqVo = new
                                                            CardBinQrCheckReqVoV2();
                                                    reqVo.setCardNo(RsaHelper.encrypt(bankCardVerifyReq.getBankCardNo(),
                                                            CipherKeys.getKey()));
                                                    reqVo.setCipheredPan(encryptedData.get(0));
                                                    CardBinQrCheckReq qrCheckReq = new
                                                            CardBinQrCheckReq(reqVo);
                                                    // RequestDispatcher.getInstance is called with the
                                                    // view's context, and its return value is dropped
                                                    // before the static execute call. The same two-call
                                                    // pattern comes before every dispatch in this
                                                    // presenter.
                                                    RequestDispatcher.getInstance(viewRef.get().getContext());
                                                    RequestDispatcher.execute(qrCheckReq,
                                                            cardBinCheckListener);
                                                }
                                            }

                                            @Override
                                            public IBinder asBinder() {
                                                return null;
                                            }

                                            // An encryption error for the BIN check shows the
                                            // generic network-failure toast. reportNextStep runs
                                            // before the view check, so the failure is recorded in
                                            // statistics even after the page has gone.
                                            @Override
                                            public void onError(String errorCode,
                                                                String errorDesc) throws
                                                    RemoteException {
                                                LogUtil.w(TAG, "checkCardBin encrypt fail:" +
                                                        errorCode + "\t" +
                                                        errorDesc);
                                                reportNextStep(false, "checkCardBin encrypt fail:" +
                                                        errorCode + "\t" + errorDesc);
                                                if (null == viewRef || null == viewRef.get()) {
                                                    LogUtil.w(TAG, "checkCardBin#encryptData#onError#null == mView || null == mView.get()");
                                                    return;
                                                }
                                                ToastUtil.getInstance(AppUtil.getAppContext())
                                                        .showToast(viewRef.get().getContext()
                                                                .getString(R.string.common_network_fail),
                                                                0);

                                            }
                                        });
                    } catch (Exception e) {
                        // Handles exceptions thrown synchronously by getTsmAddon or encryptData
                        // before any callback arrives. The user sees the same network-failure
                        // toast as on the onError path, and a failed next step is reported with
                        // the exception text.
                        ToastUtil.getInstance(AppUtil.getAppContext())
                                .showToast(viewRef.get().getContext().getString(R.string.common_network_fail), 0);
                        LogUtil.w(TAG, "checkCardBin exception:" + e.toString());
                        reportNextStep(false, "checkCardBin exception:" +
                                e.toString());
                    }
                } else {
                    try {
                        final List<String> cardInfoList = new ArrayList<>();
                        // Plaintext layout for types "1" and "3": the card number, the phone, the
                        // literal "01", the id number, the real name and the SMS code, joined by
                        // "|". With card C, phone P, id I, name N and code 123456, this gives
                        // C|P|01|I|N|123456.
                        if ("1".equals(bankCardVerifyReq
                                .getBankCardType()) || "3".equals(bankCardVerifyReq
                                .getBankCardType
                                ())) {
                            cardInfoList.add(
                                    bankCardVerifyReq.getBankCardNo() + "|"
                                            + bankCardVerifyReq.getPhoneNo()
                                            + "|01|" + bankCardVerifyReq.getIdNo() + "|"
                                            + bankCardVerifyReq.getRealName() + "|"
                                            + verifyCode);
                        } else if ("2".equals(bankCardVerifyReq.getBankCardType())) {
                            // Type "2" adds the expiry as a seventh field, giving
                            // C|P|01|I|N|123456|E for expiry E. Any other type leaves the list
                            // empty, and then neither card-info branch in the callback below sets
                            // a value.
                            cardInfoList.add(
                                    bankCardVerifyReq.getBankCardNo() + "|"
                                            + bankCardVerifyReq.getPhoneNo()
                                            + "|01|" + bankCardVerifyReq.getIdNo() + "|"
                                            + bankCardVerifyReq.getRealName() + "|"
                                            + verifyCode + "|" + bankCardVerifyReq.getExpired
                                            ());
                        }
                        EncryptDataRequestParams encryptDataRequestParams =
                                new EncryptDataRequestParams();
                        encryptDataRequestParams.setData(cardInfoList);
                        CupToolsManager.getInstance().getTsmAddon()
                                .encryptData(encryptDataRequestParams,
                                        new ITsmCallback() {
                                            @Override
                                            public void onResult(Bundle result) throws
                                                    RemoteException {
                                                // Runs when encryption finishes. The first encrypted
                                                // entry becomes the card info of addCardReq, the
                                                // same object that verifyCode stored, so the later
                                                // submit sends it. For type "2", the CVN2 from
                                                // bankCardVerifyReq is copied alongside it without
                                                // going through encryptData.
                                                if (null == viewRef || null == viewRef.get()) {
                                                    LogUtil.w(TAG, "realSendCodeVerifyReq#encryptData#onResult#null == mView || null == mView.get()");
                                                    return;
                                                }
                                                EncryptDataResult encryptDataRequestParams =
                                                        result.getParcelable("result");
                                                if (null != encryptDataRequestParams) {
                                                    List<String> encryptedData =
                                                            encryptDataRequestParams
                                                                    .getEncryptData();
                                                    ChipheredCardInfo cardInfo =
                                                            new ChipheredCardInfo();
                                                    if (null != encryptedData && ("1".equals
                                                            (bankCardVerifyReq
                                                                    .getBankCardType()) || "3"
                                                            .equals(bankCardVerifyReq
                                                                    .getBankCardType())
                                                    )) {
                                                        cardInfo.setCardInfo(encryptedData
                                                                .get(0));
                                                    } else if (null != encryptedData &&
                                                            "2".equals(bankCardVerifyReq
                                                                    .getBankCardType())) {
                                                        cardInfo.setCardInfo(encryptedData
                                                                .get(0));
                                                        cardInfo.setCvn2(bankCardVerifyReq
                                                                .getCvnTwo());
                                                    }

                                                    // setCvn2 receives null instead of an empty string
                                                    // whenever the CVN2 is empty or unset. That happens
                                                    // for types "1" and "3", because only the type "2"
                                                    // branch calls setCvn2 on cardInfo.
                                                    addCardReq.setCardInfo(cardInfo
                                                            .getCardInfo());
                                                    addCardReq.setCvn2
                                                            (TextUtils
                                                                    .isEmpty(cardInfo
                                                                            .getCvn2
                                                                                    ()) ?
                                                                    null :
                                                                    cardInfo.getCvn2());
                                                }

                                                // The phone-number check is optional. When
                                                // BankCardOperator says it is not supported,
                                                // addCardReq is submitted straight away and no phone
                                                // score is set here. When it is supported, its
                                                // outcome affects only the score field: both its
                                                // result path and its error path still submit
                                                // addCardReq.
                                                if (BankCardOperator
                                                        .isCheckPhoneNumSupported()) {
                                                    CheckUserPhoneNumberRequestParams
                                                            checkUserPhoneNumberRequestParams =
                                                            new CheckUserPhoneNumberRequestParams();
                                                    checkUserPhoneNumberRequestParams
                                                            .setPhoneNumber(bankCardVerifyReq
                                                                    .getPhoneNo());

                                                    CupToolsManager.getInstance()
                                                            .getTsmAddon()
                                                            .checkUserPhoneNumber
                                                                    (checkUserPhoneNumberRequestParams
                                                                            , new ITsmCallback() {
                                                                                @Override
                                                                                public void onResult
                                                                                        (Bundle
                                                                                                 bundle
                                                                                        )
                                                                                        throws
                                                                                        RemoteException {
                                                                                    LogUtil.w(TAG,
                                                                                            "checkUserPhoneNumber" +
                                                                                                    "  onResult");
                                                                                    // The score is BankUtils.getUnionPayPhoneScore
                                                                                    // applied to the verify status from the check
                                                                                    // result. A missing result gives an empty score
                                                                                    // instead of stopping the submit.
                                                                                    CheckPhoneNumberResult
                                                                                            checkPhoneNumberResult
                                                                                            = bundle
                                                                                            .getParcelable
                                                                                                    ("result");
                                                                                    String phoneNumbersScore;
                                                                                    if
                                                                                            (checkPhoneNumberResult
                                                                                                    !=
                                                                                                    null
                                                                                                    )
                                                                                        phoneNumbersScore
                                                                                                =
                                                                                                BankUtils
                                                                                                        .getUnionPayPhoneScore(checkPhoneNumberResult
                                                                                                                .getVerifyStatus());
                                                                                    else
                                                                                        phoneNumbersScore
                                                                                                =
                                                                                                "";

                                                                                    addCardReq
                                                                                            .setPhoneNumberScore(phoneNumbersScore);

                                                                                    LogUtil
                                                                                            .w
                                                                                                    (
                                                                                                            TAG,
                                                                                                            "union "
                                                                                                                    +
                                                                                                                    "pay"
                                                                                                                    +
                                                                                                                    " " +
                                                                                                                    ""
                                                                                                                    +
                                                                                                                    "phoneNumbersScore"
                                                                                                                    +
                                                                                                                    " " +
                                                                                                                    ": "
                                                                                                                    +
                                                                                                                    phoneNumbersScore);
                                                                                    // The view call showLoading2 and the dispatch are
                                                                                    // posted to the main thread with
                                                                                    // ThreadUtils.runOnMain, rather than run inside the
                                                                                    // add-on callback.
                                                                                    ThreadUtils.runOnMain(
                                                                                            new
                                                                                                    Runnable() {
                                                                                                        @Override
                                                                                                        public
                                                                                                        void
                                                                                                        run
                                                                                                                () {
                                                                                                            viewRef
                                                                                                                    .get()
                                                                                                                    .showLoading2();
                                                                                                            RequestDispatcher.getInstance(viewRef.get().getContext());
                                                                                                            RequestDispatcher.execute(addCardReq,
                                                                                                                    openBindCardListener);
                                                                                                        }
                                                                                                    });


                                                                                }

                                                                                @Override
                                                                                public
                                                                                IBinder
                                                                                asBinder
                                                                                        () {
                                                                                    return null;
                                                                                }

                                                                                // A failed phone check is recorded twice, once as a
                                                                                // verify failure and once as a failed next step.
                                                                                // Binding still continues: the score is set to an
                                                                                // empty string and addCardReq is submitted anyway.
                                                                                @Override
                                                                                public
                                                                                void
                                                                                onError
                                                                                        (
                                                                                                String
                                                                                                        errorCode,
                                                                                                String
                                                                                                        errorDesc)
                                                                                        throws
                                                                                        RemoteException {
                                                                                    LogUtil.w(TAG,
                                                                                            "checkUserPhoneNumber" +
                                                                                                    " " +
                                                                                                    "" +
                                                                                                    "fail:"
                                                                                                    +
                                                                                                    errorCode
                                                                                                    +
                                                                                                    "\t"
                                                                                                    +
                                                                                                    errorDesc);
                                                                                    reportVerifyFail
                                                                                            ("checkUserPhoneNumber" +
                                                                                                    " " +
                                                                                                    ""
                                                                                                    +
                                                                                                    "fail:"
                                                                                                    +
                                                                                                    errorCode
                                                                                                    +
                                                                                                    "\t"
                                                                                                    +
                                                                                                    errorDesc);
                                                                                    reportNextStep
                                                                                            (false,
                                                                                                    "checkUserPhoneNumber" +
                                                                                                            " " +
                                                                                                            ""
                                                                                                            +
                                                                                                            "fail:"
                                                                                                            +
                                                                                                            errorCode
                                                                                                            +
                                                                                                            "\t"
                                                                                                            +
                                                                                                            errorDesc
                                                                                            );
                                                                                    addCardReq
                                                                                            .setPhoneNumberScore("");
                                                                                    ThreadUtils
                                                                                            .runOnMain(
                                                                                                    new
                                                                                                            Runnable() {
                                                                                                                @Override
                                                                                                                public
                                                                                                                void
                                                                                                                run() {
                                                                                                                    viewRef
                                                                                                                            .get()
                                                                                                                            .showLoading2();
                                                                                                                    RequestDispatcher.getInstance(viewRef.get().getContext());
                                                                                                                    RequestDispatcher.execute(addCardReq,
                                                                                                                            openBindCardListener);
                                                                                                                }
                                                                                                            });

                                                                                }
                                                                            }
                                                                    );
                                                } else {
                                                    // Path for when the phone check is not supported. It
                                                    // uses the same main-thread submit, and the phone
                                                    // score is never set by this presenter.
                                                    ThreadUtils.runOnMain(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            viewRef.get().showLoading2();
                                                            RequestDispatcher.getInstance(viewRef.get().getContext());
                                                            RequestDispatcher.execute(addCardReq,
                                                                    openBindCardListener);
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public IBinder asBinder() {
                                                return null;
                                            }

                                            // If encrypting the full verification string fails,
                                            // the chain stops. A verify failure and a failed next
                                            // step are recorded, both labelled as an encryption
                                            // failure followed by the error code and description.
                                            @Override
                                            public void onError(String errorCode,
                                                                String errorDesc) throws
                                                    RemoteException {
                                                LogUtil.w(TAG, errorCode +
                                                        "\t" +
                                                        errorDesc);
                                                reportVerifyFail("加密数据失败" + errorCode +
                                                        "\t" +
                                                        errorDesc);
                                                reportNextStep(false, "加密数据失败" + errorCode +
                                                        "\t" +
                                                        errorDesc);
                                            }
                                        });

                    } catch (Exception e) {
                        // Synchronous failures from getTsmAddon or encryptData are reported with
                        // the same encryption-failure label as the onError path, using the
                        // exception's string form.
                        LogUtil.w(TAG, e.toString());
                        reportVerifyFail("加密数据失败" + e);
                        reportNextStep(false, "加密数据失败" + e);
                    }
                }

            }
        }

        // A failed exception-card query hides loading and shows the response as a toast when there
        // is one. The chain ends here without any statistics.
        @Override
        public void onTransactionFailedUI(final int requestId, final int errorCode, final Object
                object, final Object response) {
            super.onTransactionFailedUI(requestId, errorCode, object, response);
            if (null == viewRef || null == viewRef.get()) {
                LogUtil.w(TAG, "nextStepQueryNeedDeleteListener#onTransactionFailedUI#null == mView || null == mView.get()");
                return;
            }
            viewRef.get().hideLoading3();
            if (response != null) {
                LogUtil.w(TAG, "next step query need delete bank card:" + String
                        .valueOf(response));
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast((String) response, 0);
            }
        }
    };

    /**
     * Passed both to getCardHelper and, as a weak reference, to createDialog, by the two wipe-out
     * branches. All three callbacks do something only while currentStep is STEP_NONE, which both
     * branches set before showing the dialog. Once a bind has set STEP_BIND, the callbacks simply
     * return. None of them restarts the verify chain; the user has to confirm the code again.
     */
    private WipeOutBankCardDialogDelegate.WipeOutCallback wipeOutListener = new
            WipeOutBankCardDialogDelegate.WipeOutCallback() {
                @Override
                public void onWipeOutSuccess() {
                    if (null == viewRef || null == viewRef.get()) {
                        LogUtil.w(TAG, "wipeOutListener#onSuccess#null == mView || null == mView.get()");
                        return;
                    }
                    if (currentStep == STEP_NONE) {
                        LogUtil.w(TAG, "user success wipeout.");
                        ToastUtils.showToast(AppUtil.getAppContext()
                                .getString(R.string.nfc_remove_success_tips));
                    }
                }

                @Override
                public void onCancel() {
                    if (null == viewRef || null == viewRef.get()) {
                        LogUtil.w(TAG, "wipeOutListener#onCancel#null == mView || null == mView.get()");
                        return;
                    }
                    if (currentStep == STEP_NONE) {
                        LogUtil.w(TAG, "user cancel wipeout.");
                    }
                }

                @Override
                public void onWipeOutFailed(String error) {
                    if (null == viewRef || null == viewRef.get()) {
                        LogUtil.w(TAG, "wipeOutListener#onFail#null == mView || null == mView.get()");
                        return;
                    }
                    if (currentStep == STEP_NONE) {
                        LogUtil.w(TAG, "user fail wipeout.");
                        ToastUtils.showToast(AppUtil.getAppContext()
                                .getString(R.string.nfc_remove_failed_tips) + (TextUtils
                                .isEmpty(error) ? "" : error));
                    }
                }

            };

    private UiTransactionListener<Boolean> openSmsListener = new
            UiTransactionListener<Boolean>() {
                // Receives the result of the SMS-code request sent by realSendFetchVerifyCodeReq.
                // Loading is hidden either way, and only a true response shows the code-fetched
                // toast. Unlike most listeners here, it does not call super.
                @Override
                public void onTransactionSuccessUI(final int requestId, final int requestCode,
                                                   final Object request, final Boolean response) {
                    if (null == viewRef || null == viewRef.get()) {
                        LogUtil.w(TAG, "openSmsListener#onTransactionSuccessUI#null == mView || null == mView.get()");
                        return;
                    }
                    LogUtil.d(TAG);
                    viewRef.get().hideLoading3();
                    if (response) {
                        ToastUtil.getInstance(viewRef.get().getContext())
                                .showToast(AppUtil.getAppContext()
                                        .getString(R.string.fetch_verify_code_success), 0);
                    }
                }

                // On failure, the response text is logged, shown as a toast, and reported as a
                // verify failure with a get-code-failed prefix. A failure with no response only
                // hides loading.
                @Override
                public void onTransactionFailedUI(final int requestId, final int errorCode, final
                Object request, final Object response) {
                    if (null == viewRef || null == viewRef.get()) {
                        LogUtil.w(TAG, "openSmsListener#onTransactionFailedUI#null == mView || null == mView.get()");
                        return;
                    }

                    viewRef.get().hideLoading3();
                    if (response != null) {
                        LogUtil.i(TAG, (String) response);
                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast((String) response, 0);
                        reportVerifyFail("获取验证码失败:" + String.valueOf(response));
                    }
                }

            };

    /**
     * 用户请求绑卡时的回调
     */
    UiTransactionListener<AddCardRspVo> openBindCardListener = new
            UiTransactionListener<AddCardRspVo>() {
                // Final network step. The add-card response counts as a bind only when the card
                // reference id, last digits, QR token and QR token id are all non-empty. In that
                // case the reference id and token id are kept for HasSetPswListener, currentStep
                // becomes STEP_BIND, and initAndNotifyCardList is asked to refresh the card list.
                // The presenter carries on in receiveDeviceStatusChange when a TextPair event
                // arrives.
                @Override
                public void onTransactionSuccessUI(final int requestId, final int requestCode,
                                                   final Object request, final AddCardRspVo
                                                           response) {
                    // 响应中含付款码token，不打印内容
                    LogUtil.i("tsm=openBindCard-----" + (null == response ? "null" : "received"));
                    if (null == viewRef || null == viewRef.get()) {
                        LogUtil.w(TAG, "openBindCardListener#onTransactionSuccessUI#null == mView || null == mView.get()");
                        return;
                    }
                    if (!TextUtils.isEmpty(response.getCardReferenceId()) &&
                            !TextUtils.isEmpty(response.getLastDigits()) && !TextUtils.isEmpty(response.getQrToken
                            ()) && !TextUtils.isEmpty(response.getQrTokenId())) {
                        cardReferenceId = response.getCardReferenceId();
                        qrTokenId = response.getQrTokenId();
                        currentStep = STEP_BIND;
                        BankCardOperator.getInstance().initAndNotifyCardList(new WeakReference<Context>((BankBaseActivity) viewRef.get().getContext()));
                    }
                }

                // A rejected add-card request hides loading and shows the server message as a
                // toast. It records that message both as a verify failure and as a failed next
                // step, each with a payment-code-request-failed prefix.
                @Override
                public void onTransactionFailedUI(final int requestId, final int errorCode, final
                Object object, final Object response) {
                    if (null == viewRef || null == viewRef.get()) {
                        LogUtil.w(TAG, "openBindCardListener#onTransactionFailedUI#null == mView || null == mView.get()");
                        return;
                    }
                    viewRef.get().hideLoading3();
                    if (response != null) {
                        LogUtil.i(TAG, (String) response);
                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast((String) response, 0);
                        reportVerifyFail("申请付款码失败:" + String.valueOf(response));
                        reportNextStep(false, "申请付款码失败:" +
                                String.valueOf(response));
                    }
                }
            };
    /**
     * SMS code typed by the user. buildVerifyRequest stores it, and the encryption steps read it
     * later as the last plaintext field. It must be set before verifyCode starts the chain, which
     * holds when buildVerifyRequest is called first.
     */
    private String verifyCode;
    /**
     * Add-card request built by buildVerifyRequest and stored by verifyCode. Later stages fill it
     * in place: the issuer id from the BIN check, card info and CVN2 from encryption, and the
     * phone score from the phone check. This same object is then dispatched to
     * openBindCardListener.
     */
    private TsmQrAddCardReq addCardReq;

    /**
     * Location as "latitude/longitude", written by the location callback started in initFromIntent
     * and read by buildVerifyRequest, possibly on different threads, which is why it is volatile.
     * It starts empty, so a verify request built before a location arrives sends "".
     */
    volatile String extensiveDeviceLocation = "";

    /**
     * One listener instance, reused for every card-BIN check. It is declared after the listeners
     * that refer to it, and that causes no problem because they read the field only when their
     * callbacks run.
     */
    CheckCardBinListener cardBinCheckListener = new CheckCardBinListener();

    /**
     * cardReferenceId and qrTokenId are both filled by openBindCardListener from a complete
     * add-card response, and stay empty until then. HasSetPswListener posts both in a PairHolder
     * for type "3", and copies the token id into bankCardVerifyReq before choosing the next page.
     */
    private String cardReferenceId = "";
    private String qrTokenId = "";

    /**
     * Continues the UnionPay path after the card-BIN check. It copies the returned issuer id into
     * bankCardVerifyReq and addCardReq, then encrypts the full verification string. After that it
     * runs the optional phone check and the submit in the same way as the non-UnionPay branch of
     * nextStepQueryListener.
     */
    public final class CheckCardBinListener extends UiTransactionListener<CardBinCheckRspVoV2> {
        @Override
        public void onTransactionSuccessUI(final int requestId, final int requestCode, final
        Object request, final CardBinCheckRspVoV2 response) {
            LogUtil.w(TAG, "check card bin success:" + response.toString());
            if (null == viewRef || null == viewRef.get()) {
                LogUtil.w(TAG, "CUPCheckCardBinListener#onTransactionSuccessUI#null == mView || null == mView.get()");
                return;
            }
            super.onTransactionSuccessUI(requestId, requestCode, request, response);
            // The issuer id has to be in addCardReq before the submit. buildVerifyRequest copied
            // whatever value bankCardVerifyReq held at that time, and this overwrites it with the
            // BIN check's answer.
            bankCardVerifyReq.setIssuerId(response.getIssuerId());
            addCardReq.setIssuerId(bankCardVerifyReq.getIssuerId());

            try {
                final List<String> cardInfoList = new ArrayList<>();
                // Same two layouts as in nextStepQueryListener. This listener is reached only from
                // the type "3" branch, so the "1"/"3" layout is the one actually built here.
                if ("1".equals(bankCardVerifyReq.getBankCardType()) || "3".equals(bankCardVerifyReq
                        .getBankCardType())) {
                    cardInfoList.add(bankCardVerifyReq.getBankCardNo() + "|" +
                            bankCardVerifyReq
                                    .getPhoneNo() + "|01|" + bankCardVerifyReq.getIdNo() + "|"
                            + bankCardVerifyReq
                            .getRealName() + "|" + verifyCode);
                } else if ("2".equals(bankCardVerifyReq.getBankCardType())) {
                    cardInfoList
                            .add(bankCardVerifyReq.getBankCardNo() + "|"
                                    + bankCardVerifyReq.getPhoneNo()
                                    + "|01|" + bankCardVerifyReq.getIdNo() + "|"
                                    + bankCardVerifyReq.getRealName() + "|"
                                    + verifyCode + "|" + bankCardVerifyReq
                                    .getExpired());
                }

                EncryptDataRequestParams encryptDataRequestParams =
                        new EncryptDataRequestParams();
                encryptDataRequestParams.setData(cardInfoList);
                CupToolsManager.getInstance().getTsmAddon()
                        .encryptData(encryptDataRequestParams,
                                new ITsmCallback() {
                                    @Override
                                    public void onResult(Bundle result) throws RemoteException {
                                        if (null == viewRef || null == viewRef.get()) {
                                            LogUtil.w(TAG, "realSendCodeVerifyReq#encryptData#onResult#null == mView || null == mView.get()");
                                            return;
                                        }
                                        EncryptDataResult encryptDataRequestParams = result
                                                .getParcelable("result");
                                        // If encryption returns no result, card info and CVN2 keep
                                        // the empty strings set by buildVerifyRequest, but the
                                        // phone check and the submit below still go ahead.
                                        if (null != encryptDataRequestParams) {
                                            List<String> encryptedData = encryptDataRequestParams
                                                    .getEncryptData();
                                            ChipheredCardInfo cardInfo = new ChipheredCardInfo();
                                            if (null != encryptedData && ("1".equals
                                                    (bankCardVerifyReq
                                                            .getBankCardType
                                                                    ()) || "3".equals
                                                    (bankCardVerifyReq.getBankCardType
                                                            ()))) {
                                                cardInfo.setCardInfo(encryptedData.get(0));
                                            } else if (null != encryptedData &&
                                                    "2".equals(bankCardVerifyReq.getBankCardType
                                                            ())) {
                                                cardInfo.setCardInfo(encryptedData.get(0));
                                                cardInfo.setCvn2(bankCardVerifyReq.getCvnTwo());
                                            }
                                            addCardReq.setCardInfo(cardInfo.getCardInfo());
                                            addCardReq.setCvn2
                                                    (TextUtils
                                                            .isEmpty(cardInfo.getCvn2()) ? null :
                                                            cardInfo.getCvn2());
                                        }

                                        // The phone check and submit mirror the non-UnionPay
                                        // branch, and the issuer id set above travels with
                                        // addCardReq in the same submit.
                                        if (BankCardOperator.isCheckPhoneNumSupported()) {
                                            CheckUserPhoneNumberRequestParams
                                                    checkUserPhoneNumberRequestParams = new
                                                    CheckUserPhoneNumberRequestParams();
                                            checkUserPhoneNumberRequestParams
                                                    .setPhoneNumber(bankCardVerifyReq.getPhoneNo
                                                            ());

                                            CupToolsManager.getInstance().getTsmAddon()
                                                    .checkUserPhoneNumber
                                                            (checkUserPhoneNumberRequestParams,
                                                                    new ITsmCallback() {
                                                                        @Override
                                                                        public void onResult
                                                                                (Bundle bundle)
                                                                                throws
                                                                                RemoteException {
                                                                            LogUtil.w(TAG,
                                                                                    "checkUserPhoneNumber" +
                                                                                            "  onResult");
                                                                            CheckPhoneNumberResult checkPhoneNumberResult = bundle
                                                                                    .getParcelable
                                                                                            ("result");
                                                                            String
                                                                                    phoneNumbersScore;
                                                                            if
                                                                                    (checkPhoneNumberResult
                                                                                            !=
                                                                                            null
                                                                                            )
                                                                                phoneNumbersScore
                                                                                        =
                                                                                        BankUtils
                                                                                                .getUnionPayPhoneScore(checkPhoneNumberResult
                                                                                                        .getVerifyStatus());
                                                                            else
                                                                                phoneNumbersScore
                                                                                        =
                                                                                        "";

                                                                            addCardReq
                                                                                    .setPhoneNumberScore(phoneNumbersScore);

                                                                            LogUtil
                                                                                    .w
                                                                                            (
                                                                                                    TAG,
                                                                                                    "union pay "
                                                                                                            + "phoneNumbersScore : "
                                                                                                            + phoneNumbersScore);
                                                                            ThreadUtils.runOnMain(
                                                                                    new Runnable
                                                                                            () {
                                                                                        @Override
                                                                                        public
                                                                                        void run
                                                                                                () {
                                                                                            viewRef
                                                                                                    .get()
                                                                                                    .showLoading2();
                                                                                            RequestDispatcher.getInstance(viewRef.get().getContext());
                                                                                            RequestDispatcher.execute(addCardReq,
                                                                                                    openBindCardListener);
                                                                                        }
                                                                                    });
                                                                        }

                                                                        @Override
                                                                        public IBinder asBinder
                                                                                () {
                                                                            return null;
                                                                        }

                                                                        // As in the other branch, a phone-check error is
                                                                        // recorded as a verify failure and a failed next
                                                                        // step, but the bind request still goes out with an
                                                                        // empty score.
                                                                        @Override
                                                                        public void onError
                                                                                (String
                                                                                         errorCode,
                                                                                 String
                                                                                         errorDesc)
                                                                                throws
                                                                                RemoteException {
                                                                            LogUtil.w(TAG,
                                                                                    "checkUserPhoneNumber" +
                                                                                            " fail:" +
                                                                                            errorCode
                                                                                            + "\t" +
                                                                                            errorDesc);
                                                                            reportVerifyFail
                                                                                    ("checkUserPhoneNumber" +
                                                                                            " fail:" +
                                                                                            errorCode +
                                                                                            "\t" +
                                                                                            errorDesc);
                                                                            reportNextStep
                                                                                    (false,
                                                                                            "checkUserPhoneNumber" +
                                                                                                    " fail:" +
                                                                                                    errorCode +
                                                                                                    "\t" +
                                                                                                    errorDesc
                                                                                    );
                                                                            addCardReq
                                                                                    .setPhoneNumberScore("");
                                                                            ThreadUtils.runOnMain(
                                                                                    new Runnable
                                                                                            () {
                                                                                        @Override
                                                                                        public
                                                                                        void run
                                                                                                () {
                                                                                            viewRef
                                                                                                    .get()
                                                                                                    .showLoading2();
                                                                                            RequestDispatcher.getInstance(viewRef.get().getContext());
                                                                                            RequestDispatcher.execute(addCardReq,
                                                                                                    openBindCardListener);
                                                                                        }
                                                                                    });
                                                                        }
                                                                    }
                                                            );
                                        } else {
                                            ThreadUtils.runOnMain(new Runnable() {
                                                @Override
                                                public void run() {
                                                    viewRef.get().showLoading2();
                                                    RequestDispatcher.getInstance(viewRef.get().getContext());
                                                    RequestDispatcher.execute(addCardReq,
                                                            openBindCardListener);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public IBinder asBinder() {
                                        return null;
                                    }

                                    // An encryption failure here ends the UnionPay path even
                                    // though the BIN check already succeeded. It is recorded in
                                    // statistics only, with the same encryption-failure label.
                                    @Override
                                    public void onError(String errorCode,
                                                        String errorDesc) throws RemoteException {
                                        LogUtil.w(TAG, errorCode + "\t" + errorDesc);
                                        reportVerifyFail("加密数据失败" + errorCode + "\t" +
                                                errorDesc);
                                        reportNextStep(false, "加密数据失败" + errorCode + "\t" +
                                                errorDesc);
                                    }
                                });
            } catch (Exception e) {
                LogUtil.w(TAG, e.toString());
                reportVerifyFail("加密数据失败" + e);
                reportNextStep(false, "加密数据失败" + e);
            }
        }

        /**
         * A failed BIN check hides loading, shows the response as a toast and reports a failed
         * next step. Unlike the encryption failures, it records no verify failure.
         */
        @Override
        public void onTransactionFailedUI(int requestId, int errorCode, Object request, Object
                response) {
            super.onTransactionFailedUI(requestId, errorCode, request, response);
            if (null == viewRef || null == viewRef.get()) {
                LogUtil.w(TAG, "CUPCheckCardBinListener#onTransactionFailedUI#null == mView || " +
                        "null == mView.get()");
                return;
            }
            viewRef.get().hideLoading3();
            if (response != null) {
                LogUtil.w(TAG, "check card bin fail:" + String.valueOf(response));
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast((String) response, 0);
                reportNextStep(false, "check card bin fail:" + String.valueOf(response));
            }
        }
    }

    /**
     * Only the view reference is set here. bankCardVerifyReq stays null until initFromIntent runs.
     */
    public VerifyCodeMsgPresenter(MsgVerifyContract.OpenAccountMsgVerifyView view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Encrypts "cardNumber|phone" with the TSM add-on; for card C and phone P, the single entry is
     * C|P. It sets the first encrypted entry as the request's card info and dispatches the request
     * to openSmsListener on the main thread. Both synchronous failures and onError failures are
     * handled only by logging and reportVerifyFail.
     */
    private void realSendFetchVerifyCodeReq(final TsmOpenSmsRequest request) {
        try {
            final List<String> cardInfoList = new ArrayList<>();
            cardInfoList.add(bankCardVerifyReq.getBankCardNo() + "|" + bankCardVerifyReq
                    .getPhoneNo());

            EncryptDataRequestParams encryptDataRequestParams =
                    new EncryptDataRequestParams();
            encryptDataRequestParams.setData(cardInfoList);
            CupToolsManager.getInstance().getTsmAddon()
                    .encryptData(encryptDataRequestParams,
                            new ITsmCallback() {
                                @Override
                                public void onResult(Bundle result) throws RemoteException {
                                    if (null == viewRef || null == viewRef.get()) {
                                        LogUtil.w(TAG, "realSendFetchVerifyCodeReq#encryptData#onResult#null == mView || null == mView.get()");
                                        return;
                                    }
                                    EncryptDataResult encryptDataRequestParams =
                                            result.getParcelable("result");
                                    if (null != encryptDataRequestParams) {
                                        // The encrypted list is read inside the main-thread
                                        // runnable. The runnable checks the view again because it
                                        // may have been cleared between the callback and the
                                        // moment the post runs.
                                        ThreadUtils.runOnMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (null == viewRef || null == viewRef.get()) {
                                                    LogUtil.w(TAG, "realSendFetchVerifyCodeReq#encryptData#onResult#Runnable#null == mView || null == mView.get()");
                                                    return;
                                                }
                                                List<String> encryptedData =
                                                        encryptDataRequestParams
                                                                .getEncryptData();
                                                // Only the first encrypted entry is used, which
                                                // matches the single entry placed in the list.
                                                request.setCardInfo(encryptedData.get(0));
                                                viewRef.get().showLoading2();
                                                RequestDispatcher.getInstance(viewRef.get().getContext());
                                                RequestDispatcher.execute(request,
                                                        openSmsListener);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public IBinder asBinder() {
                                    return null;
                                }

                                @Override
                                public void onError(String errorCode,
                                                    String errorDesc) throws RemoteException {
                                    LogUtil.w(TAG, errorCode + "\t" +
                                            errorDesc);
                                    reportVerifyFail("加密数据失败" + errorCode + "\t" +
                                            errorDesc);
                                }
                            });
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
            reportVerifyFail("加密数据失败" + e);
        }
    }

    /**
     * Entry point for confirming the SMS code. If TSM init has not completed, it shows the
     * please-fetch-again toast and stops, because every later stage encrypts through the add-on.
     * Otherwise it stores the request for the async stages, shows loading, and starts the chain
     * with QrCheckWipeOutReq.
     */
    @Override
    public void verifyCode(final Object tsmQrAddCardReq) {
        if ((null == viewRef) || (null == viewRef.get())) {
            LogUtil.w(TAG, "sendCodeVerifyReq#null == mView || null == mView.get()");
            return;
        }
        if (!cupToolsReady) {
            ToastUtil.getInstance(AppUtil.getAppContext())
                    .showToast(viewRef.get().getContext().getString(R.string.please_fetch_msg_code_again), 0);
            return;
        }
        // The argument must be a TsmQrAddCardReq; any other type fails this cast with a
        // ClassCastException.
        addCardReq = (TsmQrAddCardReq) tsmQrAddCardReq;
        viewRef.get().showLoading2();
        LogUtil.w(TAG, " we need check other user's cards exists.");
        RequestDispatcher.getInstance(viewRef.get().getContext());
        RequestDispatcher.execute(new QrCheckWipeOutReq(), qrCheckWipeOutListener);

    }

    /**
     * Records the get-code click and keeps the request in openSmsRequest. It then either sends the
     * request at once or, when cupToolsReady is false, starts TSM init and sends it from the
     * completion callback. That callback reads the field openSmsRequest at the moment it runs, not
     * the argument of this call.
     */
    @Override
    public void requestVerifyCode(Object tsmOpenSmsRequest) {
        if ((null == viewRef) || (null == viewRef.get())) {
            LogUtil.w(TAG, "sendFetchVerifyCodeReq#null == mView || null == mView.get()");
            return;
        }
        BankStatisticManager.getInstance().onStateViewClick("909000", "11001", "view2", "获取验证码");

        this.openSmsRequest = (TsmOpenSmsRequest) tsmOpenSmsRequest;

        if (cupToolsReady) {
            realSendFetchVerifyCodeReq(openSmsRequest);
        } else {
            CupToolsManager.getInstance().initCupTools(viewRef.get().getContext(), new
                    CupToolsManager.CupInitListener() {
                        @Override
                        public void onProgressChanged(int percentage) {
                            //未处理
                        }

                        // An init failure is recorded with its message as the reason.
                        // cupToolsReady stays false, so verifyCode keeps refusing and the next
                        // requestVerifyCode tries init again.
                        @Override
                        public void onInitError(String msg) {
                            LogUtil.w(TAG, "init cup tool fail:" + String.valueOf(msg));
                            reportVerifyFail(msg);
                        }

                        @Override
                        public void onInitComplete() {
                            // If the view has gone by the time init completes, cupToolsReady is
                            // not set and nothing is sent, so the next call initialises again.
                            if (null == viewRef || null == viewRef.get()) {
                                LogUtil.w(TAG, "sendFetchVerifyCodeReq#tryInitCupTools#onCupInitComplete#null == mView || null == mView.get()");
                                return;
                            }
                            LogUtil.w(TAG, "init cup tool success");
                            cupToolsReady = true;
                            realSendFetchVerifyCodeReq(openSmsRequest);
                        }
                    });
        }

    }

    /**
     * Compares ignoring case, so only type "3" returns true; "1", "2", an empty string or null
     * return false. It drives the branch in nextStepQueryListener and the "from" statistics value,
     * which is "03" when true and "04" otherwise.
     */
    public final boolean isUnionPayCard() {
        if ("3".equalsIgnoreCase(bankCardVerifyReq.getBankCardType())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * checkTimestamp is static, so the value set here is shared by every presenter instance in the
     * process. A new presenter returns whatever an earlier one stored, and 0 if none has.
     */
    @Override
    public void setCountdownTime(long checkTimestamp) {
        this.checkTimestamp = checkTimestamp;
    }

    @Override
    public long getCountdownTime() {
        return checkTimestamp;
    }

    /**
     * Detaches the presenter. Clearing viewRef makes the listeners that check it return early, and
     * unregistering stops receiveDeviceStatusChange from getting events. It undoes the register
     * call made in initFromIntent.
     */
    @Override
    public void hideLoading() {
        viewRef = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loads the request from the "reqInfo" extra and shows the masked phone number as the title.
     * For type "3" it also shows the UnionPay hint and clears the input. It then registers for
     * EventBus events and starts a location lookup whose result feeds extensiveDeviceLocation.
     */
    @Override
    public void initFromIntent(final Intent intent) {
        bankCardVerifyReq = intent.getParcelableExtra("reqInfo");
        viewRef.get().setTitle3(BankUtils.maskMobileNumber(bankCardVerifyReq.getPhoneNo()));
        if ("3".equals(bankCardVerifyReq.getBankCardType())) {
            viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.code_verify_unionpay_tips));
            viewRef.get().clearInput();
        }
        // This registration is what lets receiveDeviceStatusChange receive TextPair events, and
        // hideLoading performs the matching unregister.
        EventBus.getDefault().register(this);
        if ((null == viewRef) || (null == viewRef.get())) {
            LogUtil.w(TAG, "getLocation#null == mView || null == mView.get()");
            return;
        }
        final LocationHelper locationHelper = new LocationHelper();
        locationHelper.callback = new LocationHelper.LocationCallback() {
            @Override
            public void onLocationResult(LocationInfoEntity entity, boolean success) {
                try {
                    if (null != entity) {
                        // Coordinates use the default locale's number format, with at most two
                        // fraction digits, rounding away from zero, and positive values get an
                        // explicit plus sign. Latitude 31.2341 and longitude -121.4705 give
                        // "+31.24/-121.48". A value of exactly 0 gets no sign.
                        NumberFormat formatter = NumberFormat.getNumberInstance();
                        formatter.setMaximumFractionDigits(2);
                        formatter.setRoundingMode(RoundingMode.UP);
                        String longitude = entity.getLongitude() > 0 ? "+" + (formatter.format(entity.getLongitude())) : formatter.format(entity.getLongitude());
                        String latitude = entity.getLatitude() > 0 ? "+" + (formatter.format(entity.getLatitude())) : formatter.format(entity.getLatitude());
                        extensiveDeviceLocation = latitude + '/' +
                                longitude;
                        LogUtil.w(TAG, "location is:" + latitude + "/" + longitude);
                    } else {
                        LogUtil.w(TAG, "get location fail");
                    }
                } catch (Exception e) {
                    LogUtil.w(TAG, "get location fail");
                }
                // stopLocating is called on the first callback whether or not a location came
                // back, and even if formatting threw.
                locationHelper.stopLocating();
            }
        };
        locationHelper.requestLocationWithCache(viewRef.get().getContext());
    }

    @Override
    public void showExitDialog() {
        // Without a view, the call returns and the page is not finished from here.
        if ((null == viewRef) || (null == viewRef.get())) {
            return;
        }
        // Type "3" asks for confirmation first: the continue button only dismisses, and the
        // confirm button posts an AttachState and closes the page. Other types record a back click
        // and close at once.
        if (TextUtils.equals("3", bankCardVerifyReq.getBankCardType())) {
            new AlertDialog.Builder(viewRef.get().getContext())
                    .setTitle(R.string.exit_occuer_exception)
                    .setNegativeButton(R.string.button_contine_open, new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.exit_confirm, new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (null != viewRef) {
                                // This sets the flag on the AttachState instance that is posted
                                // on the next line, so attaching is reported as disabled.
                                AttachState attachState = new AttachState();
                                attachState.enabled = false;
                                EventBus.getDefault().post(attachState);
                                viewRef.get().finishPage();
                            }
                        }
                    }).setCancelable(true).show();

        } else {
            BankStatisticManager.getInstance().onStateViewClick("909000", "11001", "view1", "返回");
            viewRef.get().finishPage();
        }
    }

    /**
     * EventBus delivers each posted TextPair here on the main thread while the presenter is
     * registered. "success" in first starts the password-set query handled by HasSetPswListener.
     * "fail" shows a toast with the optional reason from second and reports a failed next step.
     * Any other value only hides loading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDeviceStatusChange(TextPair deviceStatusChangeEvent) {
        if ((null == viewRef) || (null == viewRef.get())) {
            LogUtil.w(TAG, "after verify code ,receiveDeviceStatusChange method," +
                    "null == mView，deviceStatusChangeEvent.fetchResult：" + deviceStatusChangeEvent.first);
            return;
        }
        viewRef.get().hideLoading3();
        if ("success".equals(deviceStatusChangeEvent.first)) {
            LogUtil.w(TAG, "fetch card status success");
            RequestDispatcher.getInstance(viewRef.get().getContext());
            RequestDispatcher.execute(new PswHasSetTransaction(new PSWHasSetRequest()),
                    new HasSetPswListener());
        } else if ("fail".equals(deviceStatusChangeEvent.first)) {
            ToastUtil.getInstance(viewRef.get().getContext())
                    .showToast(AppUtil.getAppContext().getString(R.string.query_card_status_fail)
                            + (TextUtils.isEmpty(deviceStatusChangeEvent.second) ? ""
                            : deviceStatusChangeEvent.second), 0);
            LogUtil.w(TAG, "fetch card status fail");
            reportNextStep(false, "fetch card status fail");
        }
    }

    /**
     * Last step of a bind. On success it reports a successful next step, posts a default
     * AttachState, and lets the Boolean response choose the next page. False opens
     * WalletPaySettingActivity at stage 1 with needSettingSecret and the full request. True either
     * goes to the result page or, for type "3", posts the token events. In both cases the page is
     * then finished.
     */
    private class HasSetPswListener extends UiTransactionListener<Boolean> {
        @Override
        public void onTransactionSuccessUI(int requestId, int requestCode, Object request,
                                           Boolean response) {
            if ((null == viewRef) || null == viewRef.get()) {
                LogUtil.w(TAG, "HasSetPSWListener#onTransactionSuccessUI#null == mView || null == mView.get()");
                return;
            }
            reportNextStep(true, "");
            EventBus.getDefault().post(new AttachState());
            viewRef.get().hideLoading3();
            if (!response) {
                //密码设置页面，需要绑卡成功时的信息
                bankCardVerifyReq.setQrTokenId(qrTokenId);
                // The pay-setting page receives bankCardVerifyReq with qrTokenId already set, so
                // it has the bind result it needs.
                Intent intent = new Intent(viewRef.get().getContext(), WalletPaySettingActivity.class);
                intent.putExtra("stage", 1);
                intent.putExtra("needSettingSecret", true);
                intent.putExtra("bankCardVerifyReqVo", bankCardVerifyReq);
                viewRef.get().getContext().startActivity(intent);
            } else {
                bankCardVerifyReq.setQrTokenId(!TextUtils.isEmpty(qrTokenId) ? qrTokenId : "");
                // For type "3", no page is opened here. The verify flag is stored through
                // WalletSPHelper, and the reference id and token id go out in a PairHolder event,
                // followed by a BankLogoPlaceholder event.
                if ("3".equals(bankCardVerifyReq.getBankCardType())) {
                    // 银联卡，发送token和referenceId
                    WalletSPHelper.setNeedVerify("QRCODE_HASVERIFY");
                    EventBus.getDefault().post(new PairHolder(cardReferenceId, qrTokenId));
                    EventBus.getDefault().post(new BankLogoPlaceholder());
                } else {
                    //绑定成功
                    Intent intent = new Intent(viewRef.get().getContext(), PayAttachResultActivity
                            .class);
                    // The result page receives the virtual card reference id, the card type and
                    // the QR token id; the token id may be "" if the bind response did not provide
                    // one.
                    intent.putExtra("virtualCardRefId", bankCardVerifyReq.getVirtualCardRefId());
                    intent.putExtra("cardType", bankCardVerifyReq.getBankCardType());
                    intent.putExtra("qrTokenId", bankCardVerifyReq.getQrTokenId());
                    ((BaseActivityEx) viewRef.get()).startActivity(intent);
                }
                // Statistics event with type "1", compared with "2" in reportVerifyFail. "from" is
                // "03" for UnionPay and "04" otherwise.
                Map<String, String> params = new HashMap();
                params.put("type", "1");
                params.put("from", isUnionPayCard() ? "03" : "04");
                StatisticsUtils.sendCustomEvent(params);
            }
            viewRef.get().finishPage();
        }

        /**
         * If the password-set query fails, the user is still sent to PayAttachResultActivity for
         * every card type, including "3", with the same type "1" statistic as the success path.
         * The failure is recorded only through reportNextStep and the toast.
         */
        @Override
        public void onTransactionFailedUI(int requestId, int errorCode, Object request, Object
                response) {
            if ((null == viewRef) || (null == viewRef.get())) {
                LogUtil.w(TAG, "HasSetPSWListener#onTransactionFailedUI#null == mView || null == mView.get()");
                return;
            }
            viewRef.get().hideLoading3();
            if (response != null) {
                LogUtil.i(TAG, (String) response);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast((String) response, 0);
            }
            EventBus.getDefault().post(new AttachState());
            bankCardVerifyReq.setQrTokenId(TextUtils.isEmpty(qrTokenId) ? "" : qrTokenId);
            Intent intent = new Intent(viewRef.get().getContext(), PayAttachResultActivity.class);
            intent.putExtra("virtualCardRefId", bankCardVerifyReq.getVirtualCardRefId());
            intent.putExtra("cardType", bankCardVerifyReq.getBankCardType());
            intent.putExtra("qrTokenId", bankCardVerifyReq.getQrTokenId());
            ((BaseActivityEx) viewRef.get()).startActivity(intent);
            Map<String, String> params = new HashMap();
            params.put("type", "1");
            params.put("from", isUnionPayCard() ? "03" : "04");
            StatisticsUtils.sendCustomEvent(params);
            reportNextStep(false, "查询是否设置过密码，失败");
            viewRef.get().finishPage();
        }
    }

    /**
     * Sends a custom event with type "2", the given reason, and "from" set to "03" or "04" by
     * isUnionPayCard. It reads bankCardVerifyReq, so it depends on initFromIntent having run.
     */
    public void reportVerifyFail(final String msg) {
        Map<String, String> params = new HashMap();
        params.put("type", "2");
        params.put("fail_reason", msg);
        params.put("from", isUnionPayCard() ? "03" : "04");
        StatisticsUtils.sendCustomEvent(params);
    }

    /**
     * Being static, it needs no instance state. It records a next-step click on page 11001 with
     * result "success" or "fail:" followed by the message; for example, reportNextStep(false, "x")
     * gives "fail:x", and success ignores the message.
     */
    static void reportNextStep(final boolean success, final String msg) {
        Map<String, String> data = new HashMap();
        data.put("result", success ? "success" : "fail:" + msg);
        BankStatisticManager.getInstance().onStateViewClick("909000", "11001", "view3", "下一步", data);
    }

    @Override
    public void onPageVisit(Map pageInfo) {
        // Adds the page name and category 909000, the same category that is sent with page 11001
        // in the click statistics.
        pageInfo.put("pageName", "InputVerifyCodeActivity");
        pageInfo.put("category", "909000");
    }

    /**
     * Stores the SMS code and builds the add-card request from bankCardVerifyReq and device data.
     * Card info and CVN2 start as empty strings and are replaced after encryption. The issuer id
     * is whatever bankCardVerifyReq holds now, and the BIN check may overwrite it later. Returns
     * null if the view has gone.
     */
    @Override
    public Object buildVerifyRequest(String verifyCode) {
        if (null == viewRef || null == viewRef.get()) {
            LogUtil.w(TAG, "createCodeVerify#null == mView || null == mView.get()");
            return null;
        }
        this.verifyCode = verifyCode;
        AddQrCardReqVO addQrCardReqVo = new AddQrCardReqVO();
        addQrCardReqVo.setCardInfo("");
        addQrCardReqVo.setCvn2("");
        addQrCardReqVo.setTncStatus("ACCEPTED");
        addQrCardReqVo.setVirtualCardNo(bankCardVerifyReq.getVirtualCardNo());
        addQrCardReqVo.setDeviceName(DeviceIdentifier.getDeviceName());
        addQrCardReqVo.setExtensiveDeviceLocation(extensiveDeviceLocation);
        addQrCardReqVo.setCaptureMethod("manual");
        addQrCardReqVo.setDeviceNumber(BankUtils.getPhoneLast4(viewRef.get().getContext()));
        addQrCardReqVo.setFullDeviceNumber(BankUtils.getPhoneNumber(viewRef.get().getContext()));
        addQrCardReqVo.setDeviceSIMNumber(BankUtils.getDoubleSimType());
        addQrCardReqVo.setMobileNo(bankCardVerifyReq.getPhoneNo());
        addQrCardReqVo.setIssuerId(bankCardVerifyReq.getIssuerId());
        addQrCardReqVo.setCardType(bankCardVerifyReq.getBankCardType());
        addQrCardReqVo.setRealName(bankCardVerifyReq.getRealName());
        addQrCardReqVo.setBankCardNo(bankCardVerifyReq.getBankCardNo());
        addQrCardReqVo.setIdNo(bankCardVerifyReq.getIdNo());

        return new TsmQrAddCardReq(addQrCardReqVo);
    }

    @Override
    public Object buildFetchRequest() {
        if (null == viewRef || null == viewRef.get()) {
            LogUtil.w(TAG, "createFetchReq#null == mView || null == mView.get()");
            return null;
        }
        // Builds the SMS request from the device IMEI and the virtual card number, with an empty
        // third argument. realSendFetchVerifyCodeReq later sets the encrypted card info on it.
        // Returns null if the view has gone.
        return new TsmOpenSmsRequest(DeviceUtil.getIMEI(viewRef.get().getContext()),
                bankCardVerifyReq.getVirtualCardNo(), "");
    }

    /**
     * Page tracking settings: automatic visit reporting is on, the page id is 11001 to match the
     * click statistics, and the page is not ignored.
     */
    @Override
    public boolean autoVisit() {
        return true;
    }

    @Override
    public String pageId() {
        return "11001";
    }

    @Override
    public boolean isIgnorePage() {
        return false;
    }
}
