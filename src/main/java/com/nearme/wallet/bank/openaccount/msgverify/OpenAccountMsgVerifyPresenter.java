/*
 * Runs an SMS-verified bank account opening: it fetches an OTP serial number, checks the code the
 * user types, submits the open-account request, and then decides which page comes next. Control
 * passes through chained transaction listeners. An accepted code calls submitOpenAccount. A
 * PROCESSING answer starts a status poll every 2000 ms, up to maxQueryCount answers. A success
 * leads to onOpenAccountSuccess, then a node query and possibly a real-card-number fetch.
 * initFromIntent must run before the build methods, and buildVerifyRequest needs the otpSerialNo
 * stored by a successful fetch.
 */
package com.nearme.wallet.bank.openaccount.msgverify;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.constants.AppConstants;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BankUtils;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.helper.AccountStatusHelper;
import com.nearme.wallet.bank.net.BankCardGetRealReq;
import com.nearme.wallet.bank.net.CGBAccountStatusReq;
import com.nearme.wallet.bank.net.FetchVerifyCodeRequest;
import com.nearme.wallet.bank.net.OtpCodeVerifyReq;
import com.nearme.wallet.bank.openaccount.BankAccountOpenFailActivity;
import com.nearme.wallet.bank.openaccount.BankAccountOpenResultActivity;
import com.nearme.wallet.bank.openaccount.FlagHolder;
import com.nearme.wallet.bank.openaccount.msgverify.MsgVerifyContract.OpenAccountMsgVerifyView;
import com.nearme.wallet.bank.openaccount.msgverify.MsgVerifyContract.VerifyContractPresenter;
import com.nearme.wallet.bank.payment.BalanceAttachPayChooseActivity;
import com.nearme.wallet.bank.payment.WalletPaySettingActivity;
import com.nearme.wallet.bank.payment.net.OpenAccountRequest;
import com.nearme.wallet.bank.transaction.FetchVerifyCodeTransaction;
import com.nearme.wallet.bank.transaction.OtpCodeVerifyTransaction;
import com.nearme.wallet.domain.req.OtpCodeVerifyEncReqVo;
import com.nearme.wallet.domain.req.OtpSerialNoEncReqVO;
import com.nearme.wallet.domain.rsp.AccountOpenInfoRspVo;
import com.nearme.wallet.domain.rsp.OtpCodeVerifyRspVo;
import com.nearme.wallet.domain.rsp.RealBindCardInfoRspVo;
import com.nearme.wallet.domain.rsp.flow.AccountOpenFlowRsp;
import com.nearme.wallet.qp.domain.req.ExtraBankCardVerifyReqVo;
import com.nearme.wallet.st.domain.req.OpenAccountReqVO;
import com.nearme.wallet.st.domain.rsp.OpenAccountRspVO;
import com.nearme.wallet.st.domain.rsp.OtpSerialNoRspVO;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class OpenAccountMsgVerifyPresenter implements VerifyContractPresenter {

    /**
     * Opening credentials read from the launching intent by initFromIntent. They go into the
     * open-account request and into any fail page or PIN-setting page started later.
     */
    String openAccToken;
    String accountUniqueId;
    String pinToken;
    /**
     * Supplies the card number and phone number for both OTP requests. After a node "2" answer it
     * is rewritten with the real card number before the card-writing route.
     */
    ExtraBankCardVerifyReqVo bankCardVerifyReq;
    /**
     * The intent extra keys that initFromIntent reads. jumpToOpenAccountFail reuses the same keys
     * when it passes this state on to the PIN-setting page.
     */
    private final String uniqueIdKey = "uniqueId";
    private final String pinTokenKey = "pinToken";
    private final String bankCardVerifyReqKey = "bankCardVerifyReqVo";
    private final String openAccTokenKey = "openAccToken";
    /**
     * Each request creates a fresh listener and stores it in its field, replacing the listener
     * from the previous request of that kind.
     */
    private OtpCodeVerifyListener otpCodeVerifyListener;
    private OpenAccountListener openAccountListener;
    private OtpSerialNoListener otpSerialNoListener;
    /**
     * Holds the serial number from the last successful code fetch and is null before one.
     * verifyCode refuses a request whose serial number is empty.
     */
    private String otpSerialNo;
    private RealCardListener realCardListener;
    JudgeJumpListener judgeJumpListener;

    /**
     * Counts PROCESSING answers from the status poll. At maxQueryCount (10) the poll stops, giving
     * ten status queries separated by nine 2000 ms waits: roughly 18 seconds plus network time.
     */
    int queryCount = 0;
    private final int maxQueryCount = 10;

    /**
     * Held weakly so the presenter does not keep the page alive. The listener callbacks re-read it
     * and return early when it is null or cleared.
     */
    WeakReference<OpenAccountMsgVerifyView> viewRef;

    public OpenAccountMsgVerifyPresenter(OpenAccountMsgVerifyView view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Handles the OTP check result. A true verify flag goes straight to submitOpenAccount with the
     * loading view still shown. False hides loading and shows the wrong-code toast.
     */
    private final class OtpCodeVerifyListener extends UiTransactionListener {

        @Override
        public void onTransactionSuccessUI(int tag, int transId, Object req, Object rsp) {
            OtpCodeVerifyRspVo mOtpCodeVerifyRspVo = (OtpCodeVerifyRspVo) rsp;
            // A null response, or a response without a verify flag, returns here with no further
            // step.
            if (viewRef == null || viewRef.get() == null || mOtpCodeVerifyRspVo == null
                    || mOtpCodeVerifyRspVo.getVerify() == null) {
                return;
            }
            if (mOtpCodeVerifyRspVo.getVerify().booleanValue()) {
                submitOpenAccount();
            } else {
                viewRef.get().hideLoading3();
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(
                        viewRef.get().getContext().getString(R.string.verify_msg_error),
                        0);
            }
        }

        @Override
        public void onTransactionFailedUI(int tag, int transId, Object req, Object result) {
            // On a transport failure the listener hides loading and shows the returned text as a
            // toast when there is one. The result is cast to String.
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            viewRef.get().hideLoading3();
            if (result != null) {
                String msg = (String) result;
                LogUtil.i("GCBOpenAccountMsgVerifyPresenterImpl", msg);
                ToastUtil.getInstance(AppUtil.getAppContext())
                        .showToast(msg, 0);
            }
        }
    }


    /**
     * Takes the object made by buildVerifyRequest. An empty serial number means no code fetch has
     * succeeded yet, so the user is asked to fetch again and nothing is sent.
     */
    @Override
    public void verifyCode(Object req) {
        OtpCodeVerifyEncReqVo encReqVo = (OtpCodeVerifyEncReqVo) req;
        if (viewRef.get() == null) {
            return;
        }
        if (TextUtils.isEmpty(encReqVo.getOtpSerialNo())) {
            ToastUtil.getInstance(AppUtil.getAppContext()).showToast(
                    viewRef.get().getContext()
                            .getString(R.string.please_fetch_msg_code_again), 0);
            return;
        }

        OtpCodeVerifyReq mReq = new OtpCodeVerifyReq(encReqVo);
        otpCodeVerifyListener = new OtpCodeVerifyListener();

        // Loading shown here is hidden by the listener on failure or on a wrong code. On success
        // the open-account flow hides it later.
        viewRef.get().showLoading2();
        RequestDispatcher.getInstance(AppUtil.getAppContext())
                .execute(new OtpCodeVerifyTransaction(mReq), otpCodeVerifyListener);

    }

    /**
     * Stores the serial number from a code fetch so that the next buildVerifyRequest can attach
     * it. A newer fetch overwrites the older number.
     */
    public final class OtpSerialNoListener extends UiTransactionListener {

        @Override
        public void onTransactionSuccessUI(int tag, int transId, Object req, Object rsp) {
            OtpSerialNoRspVO otpSerialNoRspVO = (OtpSerialNoRspVO) rsp;
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            viewRef.get().hideLoading3();
            otpSerialNo = otpSerialNoRspVO.getOtpSerialNo();

        }

    /**
     * A failed fetch leaves any earlier otpSerialNo in place. It hides loading and toasts the
     * server text when present.
     */
    @Override
    public void onTransactionFailedUI(int tag, int transId, Object req, Object result) {
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        viewRef.get().hideLoading3();
        if (result != null) {
            String msg = (String) result;
            LogUtil.i("GCBOpenAccountMsgVerifyPresenterImpl", msg);
            ToastUtil.getInstance(AppUtil.getAppContext())
                    .showToast(msg, 0);
        }
    }


    }

    /**
     * Sends the fetch request made by buildFetchRequest. The dispatcher here is obtained from the
     * view context, while verifyCode uses the application context.
     */
    @Override
    public void requestVerifyCode(Object req) {
        OtpSerialNoEncReqVO encVo = (OtpSerialNoEncReqVO) req;
        if (viewRef.get() == null) {
            return;
        }

        FetchVerifyCodeRequest mReq = new FetchVerifyCodeRequest(encVo);
        otpSerialNoListener = new OtpSerialNoListener();

        viewRef.get().showLoading2();
        RequestDispatcher.getInstance(viewRef.get().getContext())
                .execute(new FetchVerifyCodeTransaction(mReq), otpSerialNoListener);
    }

    /**
     * The countdown start time lives in a static field of OtpVerifyPresenter, so that presenter
     * shares it and it outlasts this instance.
     */
    @Override
    public void setCountdownTime(long currentTime) {
        OtpVerifyPresenter.lastSendTime = currentTime;
    }

    
    @Override
    public long getCountdownTime() {
        return OtpVerifyPresenter.lastSendTime;
    }

    
    /**
     * Clears the view reference rather than acting on the view. Listener callbacks that check
     * viewRef then return without touching the page.
     */
    @Override
    public void hideLoading() {
        viewRef = null;
    }

    @Override
    public void onPageVisit(Map<String, String> map) {

    }

    /**
     * Must run before buildVerifyRequest, buildFetchRequest and submitOpenAccount, which read
     * these fields. The card request must be present, since its phone number is masked into the
     * title at once.
     */
    @Override
    public void initFromIntent(Intent intent) {
        accountUniqueId = intent.getStringExtra(uniqueIdKey);
        pinToken = intent.getStringExtra(pinTokenKey);
        bankCardVerifyReq = intent.getParcelableExtra(bankCardVerifyReqKey);
        openAccToken = intent.getStringExtra(openAccTokenKey);
        viewRef.get().setTitle3(BankUtils.maskMobileNumber(bankCardVerifyReq.getPhoneNo()));
    }

    /**
     * No dialog is built. The page is finished when a view is still attached.
     */
    @Override
    public void showExitDialog() {
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        viewRef.get().finishPage();
    }

    /**
     * Combines the typed SMS code with the stored serial number and the phone number from the card
     * request. The serial number is null if no fetch has succeeded, which verifyCode then rejects.
     */
    @Override
    public Object buildVerifyRequest(String smsCode) {
        OtpCodeVerifyEncReqVo encReqVo = new OtpCodeVerifyEncReqVo();
        encReqVo.setOtpCode(smsCode);
        encReqVo.setOtpSerialNo(otpSerialNo);
        encReqVo.setMobileNo(bankCardVerifyReq.getPhoneNo());
        return encReqVo;
    }

    /**
     * Builds the code-fetch request from the card number and phone number read in initFromIntent,
     * with a fixed trade type.
     */
    @Override
    public Object buildFetchRequest() {
        OtpSerialNoEncReqVO encReq = new OtpSerialNoEncReqVO();
        encReq.setCardNo(bankCardVerifyReq.getBankCardNo());
        encReq.setMobileNo(bankCardVerifyReq.getPhoneNo());
        encReq.setTradeType("01");
        return encReq;
    }

    @Override
    public String pageId() {
        return "";
    }

    @Override
    public boolean isIgnorePage() {
        return false;
    }

    @Override
    public boolean autoVisit() {
        return false;
    }

    /**
     * Routes the open-account answer. SUCCESS ends through onOpenAccountSuccess. PROCESSING starts
     * the status poll with an immediate query. Any other status goes to jumpToOpenAccountFail with
     * the server's fail code and message.
     */
    public final class OpenAccountListener extends UiTransactionListener {

        @Override
        public void onTransactionSuccessUI(int tag, int transId, Object req, Object result) {

            OpenAccountRspVO mOpenAccountRspVO = (OpenAccountRspVO) result;
            if (viewRef == null || viewRef.get() == null) {
                return;
            }

            // A null status matches neither literal and so reaches the fail branch.
            if ("SUCCESS".equals(mOpenAccountRspVO.getStatus())) {
                onOpenAccountSuccess();
            } else {
                if (TextUtils.equals(mOpenAccountRspVO.getStatus(), "PROCESSING")) {
                    // 查询gcb开户状态。
                    CGBAccountStatusReq cgbAccountStatusReq =
                            new CGBAccountStatusReq(accountUniqueId);
                    // This first status query is sent without delay. Later queries are scheduled
                    // by accountStatusListener itself after each PROCESSING answer.
                    RequestDispatcher.getInstance(viewRef.get().getContext())
                            .execute(cgbAccountStatusReq,
                                    accountStatusListener);
                } else {
                    LogUtil.w("GCBOpenAccountMsgVerifyPresenterImpl",
                            "OpenAccountListener#onTransactionFailedUI#else,jump to fail page，errorCode:"
                                    + mOpenAccountRspVO.getFailCode() + ",errorMsg:" + mOpenAccountRspVO.getErrMsg());
                    jumpToOpenAccountFail(mOpenAccountRspVO.getFailCode(), mOpenAccountRspVO.getErrMsg());
                }
            }
        }

        /**
         * A transport failure goes straight to the fail page. It falls back to the generic server
         * error text when no message came back, and passes the request object's string form as the
         * fail code.
         */
        @Override
        public void onTransactionFailedUI(int tag, int transId, Object req, Object result) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            String errorMsg = AppUtil.getAppContext().getString(R.string.server_exception_msg);
            if (result != null) {
                errorMsg = (String) result;
                LogUtil.i("GCBOpenAccountMsgVerifyPresenterImpl", errorMsg);
            }
            LogUtil.w("GCBOpenAccountMsgVerifyPresenterImpl",
                    "OpenAccountListener#onTransactionFailedUI,jump to fail page，errorCode:" + req
                            + ",errorMsg:" + errorMsg);
            BankAccountOpenFailActivity.start((Activity) viewRef.get().getContext(),
                    bankCardVerifyReq, errorMsg, openAccToken, accountUniqueId, pinToken, String.valueOf(req));
            viewRef.get().finishPage();
        }
    }

    /**
     * An expired PIN sends the user back to the PIN settings page: stage 1 for SET_PIN_EXPIRE,
     * stage 3 for VERIFY_PIN_EXPIRE, with the card request, open token and unique id. Any other
     * code opens the fail page. The current page is finished in each case. Callers check the view
     * first, because it is used directly here.
     */
    private void jumpToOpenAccountFail(String failCode, String errMsg) {
        viewRef.get().hideLoading3();
        LogUtil.i("GCBOpenAccountMsgVerifyPresenterImpl", errMsg);
        if (TextUtils.equals(failCode, "SET_PIN_EXPIRE")) {
            Intent intent = new Intent(viewRef.get().getContext(), WalletPaySettingActivity.class);
            intent.putExtra("stage",
                    1);
            intent.putExtra(bankCardVerifyReqKey, bankCardVerifyReq);
            intent.putExtra(openAccTokenKey, openAccToken);
            intent.putExtra(uniqueIdKey, accountUniqueId);
            viewRef.get().getContext().startActivity(intent);
        } else if (TextUtils.equals(failCode, "VERIFY_PIN_EXPIRE")) {
            Intent intent = new Intent(viewRef.get().getContext(),
                    WalletPaySettingActivity.class);
            intent.putExtra("stage",
                    3);
            intent.putExtra(bankCardVerifyReqKey, bankCardVerifyReq);
            intent.putExtra(openAccTokenKey, openAccToken);
            intent.putExtra(uniqueIdKey, accountUniqueId);
            viewRef.get().getContext().startActivity(intent);
        } else {
            BankAccountOpenFailActivity.start((Activity) viewRef.get().getContext(),
                    bankCardVerifyReq, errMsg, openAccToken, accountUniqueId, pinToken, failCode);
        }
        viewRef.get().finishPage();
    }

    /**
     * Polls the account status until it leaves PROCESSING. SUCCESS ends through
     * onOpenAccountSuccess, and another status goes to jumpToOpenAccountFail. PROCESSING either
     * schedules the next query or gives up at maxQueryCount. It is a field so the delayed runnable
     * can pass this same listener again.
     */
    UiTransactionListener<AccountOpenInfoRspVo> accountStatusListener = new UiTransactionListener<AccountOpenInfoRspVo>() {
        @Override
        public void onTransactionSuccessUI(int tag, int transId,
                                           Object req, AccountOpenInfoRspVo accountOpenInfoRspVo) {
            super.onTransactionSuccessUI(tag, transId, req, accountOpenInfoRspVo);
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            if (TextUtils.equals(accountOpenInfoRspVo.getStatus(), "SUCCESS")) {
                onOpenAccountSuccess();
            } else {
                if (TextUtils.equals(accountOpenInfoRspVo.getStatus(), "PROCESSING")) {
                    // Example: the tenth PROCESSING answer raises queryCount to 10. Since 10 <=
                    // 10, the fail page opens with an empty fail code instead of another query
                    // being scheduled.
                    queryCount++;
                    if (maxQueryCount <= queryCount) {
                        String errorMsg = AppUtil.getAppContext().getString(R.string.server_exception_msg);
                        // The server's message replaces the generic error text only when it is
                        // non-null.
                        if (accountOpenInfoRspVo.getErrMsg() != null) {
                            errorMsg = accountOpenInfoRspVo.getErrMsg();
                            LogUtil.i("GCBOpenAccountMsgVerifyPresenterImpl", errorMsg);
                        }
                        viewRef.get().hideLoading3();
                        LogUtil.w("GCBOpenAccountMsgVerifyPresenterImpl",
                                "accountStatusListener#onTransactionSuccessUI#CGB_ACCOUNT_QUERY_MAX_TIMES <= "
                                        + "cgbAccountQueryTimes,jump to fail page，errorCode:"
                                        + ",errorMsg:" + errorMsg);
                        BankAccountOpenFailActivity.start((Activity) viewRef.get().getContext(),
                                bankCardVerifyReq, errorMsg, openAccToken, accountUniqueId, pinToken, "");
                        viewRef.get().finishPage();
                    } else {
                        // The next query runs on the main thread after 2000 ms. The runnable
                        // re-checks the view and whether its context is still alive, because the
                        // page may close during the wait.
                        ThreadUtils.postToMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (viewRef == null || viewRef.get() == null || !ActivityUtil
                                        .isContextAlive(viewRef.get().getContext())) {
                                    return;
                                }
                                // 查询gcb开户状态。
                                CGBAccountStatusReq cgbAccountStatusReq =
                                        new CGBAccountStatusReq(accountUniqueId);
                                RequestDispatcher.getInstance(viewRef.get().getContext())
                                        .execute(cgbAccountStatusReq,
                                                accountStatusListener);
                            }
                        }, (long) 2000);

                    }

                } else {
                    LogUtil.w("GCBOpenAccountMsgVerifyPresenterImpl",
                            "accountStatusListener#onTransactionSuccessUI#else,jump to fail page，errorCode:"
                                    + accountOpenInfoRspVo.getFailCode() + ",errorMsg:" + accountOpenInfoRspVo.getErrMsg());
                    jumpToOpenAccountFail(accountOpenInfoRspVo.getFailCode(), accountOpenInfoRspVo.getErrMsg());
                }

            }
        }

        @Override
        public void onTransactionFailedUI(int tag, int transId, Object req, Object result) {
            // A transport failure at any point of the poll ends the flow on the fail page. The
            // request's string form is the fail code.
            super.onTransactionFailedUI(tag, transId, req, result);
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            viewRef.get().hideLoading3();
            String errorMsg = AppUtil.getAppContext().getString(R.string.server_exception_msg);
            if (result != null) {
                errorMsg = (String) result;
                LogUtil.i("GCBOpenAccountMsgVerifyPresenterImpl", errorMsg);
            }
            LogUtil.w("GCBOpenAccountMsgVerifyPresenterImpl",
                    "accountStatusListener#onTransactionFailedUI,jump to fail page，errorCode:" + req
                            + ",errorMsg:" + errorMsg);
            BankAccountOpenFailActivity.start((Activity) viewRef.get().getContext(),
                    bankCardVerifyReq, errorMsg, openAccToken, accountUniqueId, pinToken, String.valueOf(req));
            viewRef.get().finishPage();
        }
    };


    /**
     * Reached only after the OTP was accepted. It sends the three stored tokens plus a bizType
     * derived from AppConstants, and the answer goes to OpenAccountListener.
     */
    private void submitOpenAccount() {
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        OpenAccountReqVO reqVO = new OpenAccountReqVO();
        reqVO.setOpenAccToken(openAccToken);
        reqVO.setUniqueId(accountUniqueId);
        reqVO.setPinToken(pinToken);
        // bizType choice: an empty defaultTitle gives 2 when defaultName is set and 1 otherwise.
        // defaultTitle "2" gives 3, "1" gives 2, and any other value gives 1. For example, an
        // empty title with a set name yields 2.
        if (TextUtils.isEmpty(AppConstants.defaultTitle)) {
            if (!TextUtils.isEmpty(AppConstants.defaultName)) {
                reqVO.setBizType(2);
            } else {
                reqVO.setBizType(1);
            }
        } else if ("2".equals(AppConstants.defaultTitle)) {
            reqVO.setBizType(3);
        } else if ("1".equals(AppConstants.defaultTitle)) {
            reqVO.setBizType(2);
        } else {
            reqVO.setBizType(1);
        }
        openAccountListener = new OpenAccountListener();
        OpenAccountRequest mRequest = new OpenAccountRequest(reqVO);
        RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(mRequest, openAccountListener);
    }

    /**
     * Records the opened account both through AccountStatusHelper and in a shared-preference flag
     * keyed by the SSO id hash. It then navigates: a set defaultName routes there and ends the
     * flow, otherwise the server is asked which node comes next.
     */
    private void onOpenAccountSuccess() {
        AccountStatusHelper.saveAccountStatus(true);
        SPreferenceCommonHelper
                .setBoolean(AccountUtils.getSsoIdHash() + "open_account", true);
        if (!TextUtils.isEmpty(AppConstants.defaultName)) {
            viewRef.get().hideLoading3();
            Navigator.start(viewRef.get().getContext(), AppConstants.defaultName);
            // A FlagHolder event is posted on the exit paths of the success flow, here and in the
            // listeners below.
            EventBus.getDefault().post(new FlagHolder());
            viewRef.get().finishPage();
            return;
        }
        // The node query carries the stored cplc value (an empty string when absent) and whether
        // the device supports NFC. Its answer goes to JudgeJumpListener.
        WalletPaySettingActivity.JudgeJumpToAccountOpenResultReq req
                = new WalletPaySettingActivity.JudgeJumpToAccountOpenResultReq(
                WalletPrefs.getString(AppUtil.getAppContext(), "cplc", ""),
                NfcSettingHelper.isNfcSupported(AppUtil.getAppContext()));
        judgeJumpListener = new JudgeJumpListener();
        RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(req, judgeJumpListener);
    }

    /**
     * 开户成功，请求node.
     */
    public final class JudgeJumpListener extends UiTransactionListener {

        /**
         * Node "2" continues to fetchRealCardNo. Node "1" or an empty node hides loading, finishes
         * the page and posts FlagHolder. Any other value also opens the open-account result page
         * before finishing.
         */
        @Override
        public void onTransactionSuccessUI(int tag, int transId, Object req, Object result) {
            AccountOpenFlowRsp rsp = (AccountOpenFlowRsp) result;
            super.onTransactionSuccessUI(tag, transId, req, rsp);
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            // An empty or null node closes the page without opening another one.
            if (TextUtils.isEmpty(rsp.getNode())) {
                LogUtil.w("GCBOpenAccountMsgVerifyPresenterImpl", "node is empty");
                viewRef.get().hideLoading3();
                viewRef.get().finishPage();
                EventBus.getDefault().post(new FlagHolder());
                return;
            }
            if ("2".equals(rsp.getNode())) {
                LogUtil.w("GCBOpenAccountMsgVerifyPresenterImpl",
                        "jump to attah pay，start to fetch real card number");
                fetchRealCardNo();
            } else if ("1".equals(rsp.getNode())) {
                viewRef.get().hideLoading3();
                viewRef.get().finishPage();
                EventBus.getDefault().post(new FlagHolder());

            } else if ("2".equals(rsp.getNode())) {
                LogUtil.w("GCBOpenAccountMsgVerifyPresenterImpl",
                        "jump to attah pay，start to fetch real card number");
                fetchRealCardNo();
            } else {
                viewRef.get().hideLoading3();
                LogUtil.w("GCBOpenAccountMsgVerifyPresenterImpl", "unknown node");
                Intent intent = new Intent(viewRef.get().getContext(),
                        BankAccountOpenResultActivity.class);
                viewRef.get().getContext().startActivity(intent);
                EventBus.getDefault().post(new FlagHolder());
                viewRef.get().finishPage();
            }
        }

        /**
         * A failed node query does not lead to the fail page. It opens the open-account result
         * page, since the account was already reported as opened.
         */
        @Override
        public void onTransactionFailedUI(int tag, int transId, Object req, Object result) {
            super.onTransactionFailedUI(tag, transId, req, result);
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            LogUtil.w("GCBOpenAccountMsgVerifyPresenterImpl",
                    "JudgeJumpToAccountOpenResultListener exception，jump to result page");
            viewRef.get().hideLoading3();
            Intent intent = new Intent(viewRef.get().getContext(),
                    BankAccountOpenResultActivity.class);
            viewRef.get().getContext().startActivity(intent);
            EventBus.getDefault().post(new FlagHolder());
            viewRef.get().finishPage();
        }
    }

    /**
     * Requests the real card number with fixed arguments. It is called only from JudgeJumpListener
     * after its view check, since it reads the view context directly.
     */
    private void fetchRealCardNo() {
        BankCardGetRealReq req = new BankCardGetRealReq("",
                "3");
        realCardListener = new RealCardListener();
        RequestDispatcher.getInstance(viewRef.get().getContext()).execute(req, realCardListener);
    }

    /**
     * Real card.
     */
    public final class RealCardListener extends UiTransactionListener {

        /**
         * Overwrites the card request with the real card number, card type "3" and an empty
         * virtual number. It then opens the card-writing route when NFC is supported, or the
         * balance attach-pay chooser otherwise.
         */
        @Override
        public void onTransactionSuccessUI(int tag, int transId, Object req, Object result) {
            RealBindCardInfoRspVo rsp = (RealBindCardInfoRspVo) result;
            super.onTransactionSuccessUI(tag, transId, req, rsp);
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            bankCardVerifyReq.setBankCardType("3");
            bankCardVerifyReq.setBankCardNo(rsp.getCardNo());
            bankCardVerifyReq.setVirtualCardNo("");
            if (NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
                Navigator.RouteBuilder builder = new Navigator.RouteBuilder();
                // The route receives an empty psw value together with the updated card request.
                builder.putString("psw", "");
                builder.putParcelable("bankCardVerifyReq", bankCardVerifyReq);
                builder.start(viewRef.get().getContext(), "/bank/writecard");
                viewRef.get().finishPage();
                EventBus.getDefault().post(new FlagHolder());

            } else {
                Intent intent = new Intent(viewRef.get().getContext(),
                        BalanceAttachPayChooseActivity.class);
                viewRef.get().getContext().startActivity(intent);
                viewRef.get().finishPage();
                EventBus.getDefault().post(new FlagHolder());
            }
        }

        /**
         * On failure the listener hides loading, posts FlagHolder and falls back to the
         * open-account result page instead of the fail page.
         */
        @Override
        public void onTransactionFailedUI(int tag, int transId, Object req, Object result) {
            super.onTransactionFailedUI(tag, transId, req, result);
            if (viewRef == null || viewRef.get() == null) {
                return;
            }

            LogUtil.w("GCBOpenAccountMsgVerifyPresenterImpl",
                    "GetRealBankCardNoListener exception，jump to result page");
            viewRef.get().hideLoading3();
            EventBus.getDefault().post(new FlagHolder());
            Intent intent = new Intent(viewRef.get().getContext(),
                    BankAccountOpenResultActivity.class);
            viewRef.get().getContext().startActivity(intent);

            viewRef.get().finishPage();
        }
    }
}
