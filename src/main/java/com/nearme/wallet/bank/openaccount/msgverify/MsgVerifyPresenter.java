/*
 * Drives the one-time-code step of opening a bank card for payment. It reads the card request from
 * the launching intent, then fetches and verifies the code through RequestDispatcher transactions.
 * It then checks whether a payment password exists and routes either to password setup or to the
 * attach-result screen. Each request gets a new listener, and every UI callback updates the view
 * held by a weak reference, stopping quietly once that view is gone. initFromIntent must run
 * before the build methods, since they read the stored card request.
 */
package com.nearme.wallet.bank.openaccount.msgverify;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.ListUtils;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.NormalActiveTask;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.BankUtils;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.PayAttachResultActivity;
import com.nearme.wallet.bank.net.CardEnrollFetchCodeReq;
import com.nearme.wallet.bank.net.CardEnrollVerifyReq;
import com.nearme.wallet.bank.net.PSWHasSetRequest;
import com.nearme.wallet.bank.net.QueryPhoneNumReq;
import com.nearme.wallet.bank.openaccount.msgverify.MsgVerifyContract.OpenAccountMsgVerifyView;
import com.nearme.wallet.bank.openaccount.msgverify.MsgVerifyContract.VerifyContractPresenter;
import com.nearme.wallet.bank.payment.WalletPaySettingActivity;
import com.nearme.wallet.bank.transaction.CardEnrollFetchCodeTransaction;
import com.nearme.wallet.bank.transaction.CardEnrollVerifyTransaction;
import com.nearme.wallet.bank.transaction.PswHasSetTransaction;
import com.nearme.wallet.bank.utils.BankCardOperator;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.qp.domain.req.ExtraBankCardVerifyReqVo;
import com.nearme.wallet.qp.domain.req.NfcReqVo;
import com.nearme.wallet.qp.domain.req.OtpReqVo;
import com.nearme.wallet.qp.domain.req.OtpVerifyReqVo;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.nearme.wallet.utils.KeyGuardHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MsgVerifyPresenter implements VerifyContractPresenter<OtpReqVo, OtpVerifyReqVo> {
    private static final String TAG = MsgVerifyPresenter.class.getSimpleName();
    /**
     * Static, so a value set through one presenter is seen by every later instance in the same
     * process; this class only stores and returns it.
     */
    private static long countdownTime;
    /**
     * Card request parceled into the intent under "reqInfo". It supplies the phone number, virtual
     * card id and card type used by later steps, and stays null until initFromIntent runs.
     */
    private ExtraBankCardVerifyReqVo bankCardVerifyReq;
    /**
     * Weak so a pending network callback does not hold a closed page; every callback re-reads
     * get() and returns early on null.
     */
    private WeakReference<OpenAccountMsgVerifyView> view;
    private FetchCodeCallback fetchCodeCallback;
    private VerifyCodeCallback verifyCallback;
    private PswCheckCallback pswCheckCallback;
    /**
     * Created at construction because initFromIntent may send the phone query before any other
     * request exists.
     */
    private UiTransactionListener<String> phoneNumCallback = new PhoneNumCallback();

    @Override
    public final long getCountdownTime() {
        return countdownTime;
    }

    @Override
    public final void setCountdownTime(long time) {
        countdownTime = time;
    }

    @Override
    public final void hideLoading() {
        if (view.get() == null) {
            return;
        }
    }

    @Override
    public final void initFromIntent(Intent intent) {
        bankCardVerifyReq = intent.getParcelableExtra("reqInfo");
        if(view != null && view.get() != null) {
            // Casts the view to Activity, so the view given to the constructor must be an
            // Activity.
            KeyGuardHelper.addShowWhenLockedFlag((Activity) view.get());
            // The title is first set from the intent's number; when that number is empty, the
            // query below replaces it once PhoneNumCallback succeeds.
            view.get().setTitle3(BankUtils.maskMobileNumber(bankCardVerifyReq.getPhoneNo()));
        }
        if (TextUtils.isEmpty(bankCardVerifyReq.getPhoneNo())) {
            // Looks the number up by virtual card id when the intent carried none.
            QueryPhoneNumReq phoneReq = new QueryPhoneNumReq(bankCardVerifyReq.getVirtualCardRefId());
            RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(phoneReq, phoneNumCallback);
        }
    }

    @Override
    public final void showExitDialog() {
        if(view != null && view.get() != null) {
            new AlertDialog.Builder(view.get().getContext()).setTitle(R.string.open_pay_please_dont_exit)
                    .setNegativeButton(com.nearme.wallet.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.exit_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (view != null) {
                                view.get().finishPage();
                            }
                        }
                    })
                    .setCancelable(true).show();
            // Logged when the dialog is shown, not when a button is pressed; the category and page
            // id match onPageVisit and pageId.
            BankStatisticManager.getInstance().onStateViewClick("902000","10006","view1","返回");

        }
    }

    public MsgVerifyPresenter(OpenAccountMsgVerifyView v) {
        this.view = new WeakReference<>(v);
    }

    @Override
    public final void verifyCode(OtpVerifyReqVo verifyReq) {
        if (view.get() == null) {
            return;
        }
        CardEnrollVerifyReq cardEnrollReq = new CardEnrollVerifyReq(verifyReq);

        verifyCallback = new VerifyCodeCallback();
        RequestDispatcher.getInstance(view.get().getContext())
                .execute(new CardEnrollVerifyTransaction(cardEnrollReq), verifyCallback);
    }

    @Override
    public final void requestVerifyCode(OtpReqVo fetchReq) {
        if (view.get() == null) {
            return;
        }
        // Only cplc and the virtual card id are forwarded to the fetch transaction.
        NfcReqVo nfcReq = new NfcReqVo(fetchReq.getCplc(), fetchReq.getVirtualCardRefId());
        CardEnrollFetchCodeReq cardEnrollReq = new CardEnrollFetchCodeReq(nfcReq);
        fetchCodeCallback = new FetchCodeCallback();
        LogUtil.w(TAG, "send get verify code request");
        RequestDispatcher.getInstance(view.get().getContext()).execute(new CardEnrollFetchCodeTransaction(cardEnrollReq), fetchCodeCallback);
        // Recorded as soon as the request is sent, before its result is known.
        BankStatisticManager.getInstance().
                onStateViewClick("902000","10006","view2", AppUtil.getAppContext().getString(R.string.please_input_verify_code));
    }

    /**
     * Handles the payment-password check that follows a successful code verification; on success
     * it chooses the next screen and closes this page.
     */
    final class PswCheckCallback extends UiTransactionListener<Boolean> {
        @Override
        public void onTransactionSuccessUI(int requestType, int reqCount, Object data, Boolean hasSet) {
            if (view.get() == null) {
                return;
            }

            Map<String, String> map = new HashMap<>();
            map.put("result","success");
            BankStatisticManager.getInstance().
                    onStateViewClick("902000","10006","view3", "下一步", map);
            view.get().hideLoading();
            // false means no password is set yet, so the user goes to WalletPaySettingActivity
            // with stage 1 and the original card request; true runs the NFC status check and shows
            // the attach result for this card.
            if (!hasSet) {
                Intent intent = new Intent(view.get().getContext(), WalletPaySettingActivity.class);
                //激活后设置支付密码
                intent.putExtra("stage", 1);
                intent.putExtra("needSettingSecret", true);
                intent.putExtra("bankCardVerifyReqVo", bankCardVerifyReq);
                view.get().getContext().startActivity(intent);
            } else {
                MsgVerifyPresenter.checkNfcCardStatus();
                // The result screen is started through the view cast to BaseActivityEx, so the
                // view must be that type.
                Intent intent = new Intent(view.get().getContext(), PayAttachResultActivity.class);
                intent.putExtra("virtualCardRefId", bankCardVerifyReq.getVirtualCardRefId());
                intent.putExtra("cardType", bankCardVerifyReq.getBankCardType());
                ((BaseActivityEx) view.get()).startActivity(intent);
            }
            // Runs after either branch, so this page is closed whichever screen opens next.
            view.get().finishPage();
        }

        @Override
        public void onTransactionFailedUI(int requestType, int reqCount, Object data, Object failedResult) {
            if (view.get() == null) {
                return;
            }

            view.get().hideLoading();

            // failedResult is read as a String message; when it is null the toast and the
            // statistic are skipped and only the loading is hidden.
            if(failedResult != null) {
                String msg = (String) failedResult;
                LogUtil.i(TAG, msg);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(msg, Toast.LENGTH_SHORT);
                Map<String, String> map = new HashMap<>();
                map.put("result","query psw info fail:" + failedResult);
                BankStatisticManager.getInstance().
                        onStateViewClick("902000","10006","view3", "下一步", map);
            }
        }
    }

    /**
     * Result of sending the typed code; only a true result moves on to the password check.
     */
    public final class VerifyCodeCallback extends UiTransactionListener<Boolean> {
        @Override
        public void onTransactionSuccessUI(int requestType, int reqCount, Object data, Boolean success) {
            super.onTransactionSuccessUI(requestType, reqCount, data, success);
            if (view.get() == null) {
                return;
            }
            view.get().hideLoading();
            // A completed transaction that returns false hides the loading and stops, leaving the
            // user on the page to enter the code again.
            if (!success) {
                return;
            }
            LogUtil.w(TAG, "verify code success");
            // The card list is refreshed first, then the password check is dispatched;
            // PswCheckCallback continues the flow from there.
            BankCardOperator.getInstance().initAndNotifyCardList(new WeakReference<Context>(view.get().getContext()));
            pswCheckCallback = new PswCheckCallback();
            RequestDispatcher.getInstance(view.get().getContext()).execute(new PswHasSetTransaction(new PSWHasSetRequest()), pswCheckCallback);
        }

        @Override
        public void onTransactionFailedUI(int requestType, int reqCount, Object data, Object failedResult) {
            super.onTransactionFailedUI(requestType, reqCount, data, failedResult);
            if (view.get() == null) {
                return;
            }
            view.get().hideLoading();
            // Same failure rule as the password check: a null result means no toast and no
            // statistic.
            if(failedResult != null) {
                String msg = (String) failedResult;
                LogUtil.w(TAG, "verify code fail:" + msg);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(msg, Toast.LENGTH_SHORT);
                Map<String, String> map = new HashMap<>();
                map.put("result","fail:" + failedResult);
                BankStatisticManager.getInstance().
                        onStateViewClick("902000","10006","view3", "下一步", map);
            }
        }

    }

    /**
     * Result of asking for a new code: success only hides the loading, and failure also shows the
     * returned message as a toast.
     */
    public final class FetchCodeCallback extends UiTransactionListener<String> {
        @Override
        public void onTransactionSuccessUI(int requestType, int reqCount, Object data, String countDownTime) {
            super.onTransactionSuccessUI(requestType, reqCount, data, countDownTime);
            if (view.get() == null) {
                return;
            }
            LogUtil.w(TAG, "get verify code success");
            view.get().hideLoading();
        }

        @Override
        public void onTransactionFailedUI(int requestType, int reqCount, Object data, Object failedResult) {
            super.onTransactionFailedUI(requestType, reqCount, data, failedResult);
            if (view.get() == null) {
                return;
            }
            view.get().hideLoading();
            if(failedResult != null) {
                String msg = (String) failedResult;
                LogUtil.w(TAG, "fetch verify code fail:" + msg);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(msg, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Answers the phone-number query sent by initFromIntent by replacing the title with the masked
     * number.
     */
    public final class PhoneNumCallback extends UiTransactionListener<String> {
        @Override
        public void onTransactionSuccessUI(int requestType, int reqCount, Object data, String phoneNumber) {
            super.onTransactionSuccessUI(requestType, reqCount, data, phoneNumber);
            LogUtil.w(TAG, "get phone num success");
            if (view.get() == null) {
                return;
            }
            view.get().hideLoading();
            view.get().setTitle3(BankUtils.maskMobileNumber(phoneNumber));
        }

        @Override
        public void onTransactionFailedUI(int requestType, int reqCount, Object data, Object failedResult) {
            super.onTransactionFailedUI(requestType, reqCount, data, failedResult);
            if (view.get() == null) {
                return;
            }
            view.get().hideLoading();
            if(failedResult != null) {
                String msg = (String) failedResult;
                LogUtil.w(TAG, "fetch phone num:" + msg);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(msg, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * A null or empty card list does nothing. For example, with cards [type "1" ACTIVE, type "7"
     * INACTIVE], no card reaches the return, so activate(1) runs. With [type "7" ACTIVE], the loop
     * returns first.
     */
    public static void checkNfcCardStatus() {
        if (!ListUtils.isNullOrEmpty(CardDbHelper.getNfcCards())) {
            // any active card other than types "3", "1" and "2" leaves the state unchanged
            for (NfcCard card : CardDbHelper.getNfcCards()) {
                if (!TextUtils.equals("3", card.getCardType())
                        && !TextUtils.equals("1", card.getCardType())
                        && !TextUtils.equals("2", card.getCardType())
                        && TextUtils.equals("ACTIVE", card.getCardStatus())) {
                    return;
                }
            }
            new NormalActiveTask().activate(1);
        }
    }

    @Override
    public void onPageVisit(Map map) {
        // Adds the business type and category to the page-visit map given by the caller; the
        // category equals the first id passed in every click event here.
        map.put("bizType", "UnionPay");
        map.put("category", "902000");

    }

    @Override
    public final OtpVerifyReqVo buildVerifyRequest(String inputMsg) {
        // Returns null when the view is gone, so callers must check the result before passing it
        // to verifyCode.
        if (view.get() == null) {
            return null;
        }
        OtpVerifyReqVo verifyReqVo = new OtpVerifyReqVo();
        // cplc comes from wallet preferences and the card id from the intent's request, which
        // initFromIntent must already have loaded.
        verifyReqVo.setCplc(WalletPrefs.getString(AppUtil.getAppContext(), "cplc"));
        verifyReqVo.setOtpValue(inputMsg);
        verifyReqVo.setVirtualCardRefId(bankCardVerifyReq.getVirtualCardRefId());
        return verifyReqVo;
    }

    @Override
    public final OtpReqVo buildFetchRequest() {
        if (view.get() == null) {
            return null;
        }
        OtpReqVo fetchReq = new OtpReqVo();
        // Reads the same "cplc" preference as buildVerifyRequest, through BaseApplication's
        // context instead of the app context.
        fetchReq.setCplc(WalletPrefs.getString(BaseApplication.mContext,"cplc"));
        fetchReq.setVirtualCardRefId(bankCardVerifyReq.getVirtualCardRefId());
        return fetchReq;
    }

    @Override
    public boolean isIgnorePage() {
        return false;
    }

    @Override
    public boolean autoVisit() {
        return true;
    }

    /**
     * Matches the page id passed in every click event in this class.
     */
    @Override
    public String pageId() {
        return "10006";
    }

}
