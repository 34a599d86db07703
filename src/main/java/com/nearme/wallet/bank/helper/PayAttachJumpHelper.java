/*
 * Starts the flows that open in-app payment for a bank card, and routes an existing card to its
 * next step by status. openPay picks one of two OpenPayStrategy variants. One reads only the bound
 * card's number and phone. The other also loads the real name and ID number in parallel and joins
 * both answers. Each variant builds an ExtraBankCardVerifyReqVo and navigates to /bank/writecard,
 * casting the given context to BaseActivityEx for the loading indicator. Results reach listeners
 * as a BankCardResultEvent on EventBus: a failure is posted at once, a success two seconds after
 * navigation.
 */
package com.nearme.wallet.bank.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.net.BankCardGetRealReq;
import com.nearme.wallet.bank.net.GetOriginRealNameInfoReq;
import com.nearme.wallet.bank.openaccount.msgverify.InputVerifyCodeActivity;
import com.nearme.wallet.domain.rsp.RealBindCardInfoRspVo;
import com.nearme.wallet.qp.domain.req.ExtraBankCardVerifyReqVo;
import com.nearme.wallet.st.domain.req.FourEleVerifyEncReqVO;
import com.nearme.wallet.st.domain.rsp.EncRealNameRspVo;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.CountDownLatch;

/**
 * Exposes its work through static entry points; the lazily built singleton holds no state of its
 * own.
 */
public class PayAttachJumpHelper {
    /**
     * volatile so that a thread reading a non-null instance in getInstance also sees a fully
     * constructed object.
     */
    private static volatile PayAttachJumpHelper instance;

    private PayAttachJumpHelper() {
    }

    /**
     * Double-checked locking: the outer check avoids the lock once the instance exists. The inner
     * check stops two threads that both saw null from each creating one.
     */
    public static PayAttachJumpHelper getInstance() {
        if (instance == null) {
            synchronized (PayAttachJumpHelper.class) {
                if (instance == null) {
                    instance = new PayAttachJumpHelper();
                }
            }
        }
        return instance;
    }

    /**
     * true reads only the card number and phone and leaves name and ID unset on the request. false
     * also fetches real name and ID on a worker thread and waits for both answers. Either way this
     * returns before any network answer arrives.
     */
    public static void openPay(Context context, boolean realNameOpen) {
        OpenPayStrategy impl = realNameOpen ? new RealNameOpenPayImpl(context) : new ChangeNoNfcOpenPayImpl(context);
        impl.open();
    }

    /**
     * Makes no request; the strategy goes straight to the open-check route at stage 2.
     */
    public static void openGuidePay(Context context, String action) {
        OpenPayStrategy impl = new GuidePayImpl(context, action);
        impl.open();
    }

    /**
     * cardStatus is matched case-insensitively. DOWNLOADING goes to the card-writing route with an
     * empty psw. PERSONALIZED opens InputVerifyCodeActivity with entry nfcPayVerify. Any other
     * status, including null, does nothing.
     */
    public static void jumpByCardStatus(Context context,String bankCardType, String cardStatus, String virtualCardRefId) {
        LogUtil.w("PayAttachJumpHelper", "bankCardType:" + bankCardType + "cardStatus：" + cardStatus + "virtualCardRefId" + virtualCardRefId);
        if ("DOWNLOADING".equalsIgnoreCase(cardStatus)) {
            // Only type, status and virtual card ref id are set, since the card already exists and
            // no four-element data is needed here.
            ExtraBankCardVerifyReqVo reqInfo = new ExtraBankCardVerifyReqVo(new FourEleVerifyEncReqVO());
            reqInfo.setBankCardType(bankCardType);
            reqInfo.setCardStatus(cardStatus);
            reqInfo.setVirtualCardRefId(virtualCardRefId);
            new Navigator.RouteBuilder().putParcelable("bankCardVerifyReq", reqInfo).putString("psw", "").start(context, "/bank/writecard");
        } else if ("PERSONALIZED".equalsIgnoreCase(cardStatus)) {
            LogUtil.w("PayAttachJumpHelper", "jump to otp");
            Intent otpIntent = new Intent(context, InputVerifyCodeActivity.class);
            ExtraBankCardVerifyReqVo reqVo = new ExtraBankCardVerifyReqVo(new FourEleVerifyEncReqVO());
            reqVo.setVirtualCardRefId(virtualCardRefId);
            reqVo.setCardStatus(cardStatus);
            reqVo.setBankCardType(bankCardType);
            otpIntent.putExtra("reqInfo", reqVo);
            otpIntent.putExtra("entry", "nfcPayVerify");
            context.startActivity(otpIntent);
        }
    }

    /**
     * Outcome of the card-loading strategies. The defaults describe a failure with an empty
     * message, so every poster in this file sets both fields explicitly.
     */
    public static final class BankCardResultEvent {
        public boolean success = false;
        public String message = "";
    }

    /**
     * open() only starts a flow and returns nothing. The caller learns the outcome through
     * navigation or a BankCardResultEvent.
     */
    interface OpenPayStrategy {
        void open();
    }

    /**
     * Loads the bound card and the real-name data concurrently, then joins them on a worker thread
     * through a latch. Each listener counts the latch down once on success or on failure, so the
     * worker resumes after both have answered.
     */
    static final class ChangeNoNfcOpenPayImpl implements OpenPayStrategy {
        Context context;
        /**
         * volatile because the request listeners write these four fields and the worker thread in
         * open() reads them after the latch.
         */
        volatile String cardNo;
        volatile String mobileNo;
        volatile String idNo;
        volatile String realName;
        /**
         * Count 2 matches the two requests issued in open(). openPay builds a new strategy per
         * call, so the latch is not reused across attempts.
         */
        CountDownLatch loadLatch = new CountDownLatch(2);
        UiTransactionListener<RealBindCardInfoRspVo> bankCardListener = new UiTransactionListener<RealBindCardInfoRspVo>() {

            @Override
            public final void onTransactionSuccessUI(int code, int requestType, Object userTag, RealBindCardInfoRspVo result) {
                super.onTransactionSuccessUI(code, requestType, userTag, result);
                if (ChangeNoNfcOpenPayImpl.this.context != null) {
                    ChangeNoNfcOpenPayImpl.this.cardNo = result.getCardNo();
                    ChangeNoNfcOpenPayImpl.this.mobileNo = result.getMobileNo();
                    ChangeNoNfcOpenPayImpl.this.loadLatch.countDown();
                }
            }

            @Override
            public final void onTransactionFailedUI(int code, int requestType, Object userTag, Object result) {
                super.onTransactionFailedUI(code, requestType, userTag, result);
                if (ChangeNoNfcOpenPayImpl.this.context == null) {
                    return;
                }
                // A non-null failure result is cast to String, logged and toasted before the card
                // fields are blanked.
                if (result != null) {
                    String message = (String) result;
                    LogUtil.w("PayAttachJumpHelper", String.valueOf(message));
                    ToastUtils.showToast(message);
                }
                // Blanking marks the card data as missing, so the worker's emptiness check routes
                // to postFailure instead of navigating.
                ChangeNoNfcOpenPayImpl.this.cardNo = "";
                ChangeNoNfcOpenPayImpl.this.mobileNo = "";
                ChangeNoNfcOpenPayImpl.this.loadLatch.countDown();
            }
        };
        UiTransactionListener<EncRealNameRspVo> realNameListener = new UiTransactionListener<EncRealNameRspVo>() {

            @Override
            public final void onTransactionSuccessUI(int code, int requestType, Object userTag, EncRealNameRspVo result) {
                super.onTransactionSuccessUI(code, requestType, userTag, result);
                if (ChangeNoNfcOpenPayImpl.this.context != null) {
                    // The fields are set only when both ID and name are present. Otherwise they
                    // stay null on a fresh instance, the latch still counts down, and the worker
                    // posts the failure event.
                    if (!TextUtils.isEmpty(result.getIdNo()) && !TextUtils.isEmpty(result.getName())) {
                        try {
                            ChangeNoNfcOpenPayImpl.this.idNo = result.getIdNo();
                            ChangeNoNfcOpenPayImpl.this.realName = result.getName();
                        } catch (Exception e) {
                            LogUtil.w("PayAttachJumpHelper", "idCardNoAndNameListener:onTransactionSuccessUI:" + e.toString());
                        }
                    }
                    ChangeNoNfcOpenPayImpl.this.loadLatch.countDown();
                }
            }

            @Override
            public final void onTransactionFailedUI(int code, int caller, Object userId, Object message) {
                super.onTransactionFailedUI(code, caller, userId, message);
                if (ChangeNoNfcOpenPayImpl.this.context == null) {
                    return;
                }
                if (message != null) {
                    String text = (String) message;
                    LogUtil.w("PayAttachJumpHelper", String.valueOf(text));
                    ToastUtils.showToast(text);
                }
                ChangeNoNfcOpenPayImpl.this.realName = "";
                ChangeNoNfcOpenPayImpl.this.idNo = "";
                ChangeNoNfcOpenPayImpl.this.loadLatch.countDown();
            }
        };

        public ChangeNoNfcOpenPayImpl(Context context) {
            this.context = context;
        }

        @Override
        public final void open() {
            // Runs on a ThreadUtils worker because loadLatch.await() blocks until both listeners
            // have answered.
            ThreadUtils.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // Looper.prepare throws if the thread already has a Looper, and pooled
                        // threads can be reused, hence the check.
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        ((BaseActivityEx) context).showLoading();
                        // Both requests are dispatched before waiting, so they run concurrently
                        // rather than one after the other.
                        RequestDispatcher.getInstance(context).execute(new BankCardGetRealReq("", "3"), bankCardListener);
                        ((BaseActivityEx) context).showLoading();
                        RequestDispatcher.getInstance(context).execute(new GetOriginRealNameInfoReq(), realNameListener);
                        // wait until both the bank card and the real-name requests have answered
                        loadLatch.await();
                        ((BaseActivityEx) context).hideLoading();
                        // All four values must be non-empty. For example, a card answer with
                        // number and phone but a real-name answer without an ID still ends in
                        // postFailure with no navigation.
                        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(mobileNo) || TextUtils.isEmpty(idNo) || TextUtils.isEmpty(realName)) {
                            postFailure();
                        } else {
                            // Navigation and the delayed event are moved to the main thread, since
                            // this code runs on the worker.
                            ThreadUtils.runOnMain(new Runnable() {
                                @Override
                                public final void run() {
                                        ExtraBankCardVerifyReqVo reqInfo = new ExtraBankCardVerifyReqVo(new FourEleVerifyEncReqVO());
                                        reqInfo.setBankCardType("3");
                                        reqInfo.setVirtualCardNo("");
                                        reqInfo.setBankCardNo(cardNo);
                                        reqInfo.setRealName(realName);
                                        reqInfo.setIdNo(idNo);
                                        reqInfo.setPhoneNo(mobileNo);
                                        new Navigator.RouteBuilder().putString("psw", "").putParcelable("bankCardVerifyReq", reqInfo).start(context, "/bank/writecard");
                                        // The success event follows the navigation after a fixed
                                        // 2000 ms delay on the main thread.
                                        ThreadUtils.postToMainDelayed(new Runnable() {
                                            @Override
                                            public final void run() {
                                                BankCardResultEvent event = new BankCardResultEvent();
                                                event.success = true;
                                                event.message = "";
                                                EventBus.getDefault().post(event);
                                            }
                                        }, 2000L);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception here ends in the same failure event. This includes a
                        // ClassCastException when the context is not a BaseActivityEx, or an
                        // InterruptedException from the latch.
                        LogUtil.w("PayAttachJumpHelper", "ChangeNoNfcOpenPayImpl::openPay::" + e.toString());
                        postFailure();
                    }
                }
            });
        }

        /**
         * Static so the worker and the catch path share it. The message is read from the
         * application context, not the strategy's context.
         */
        static void postFailure() {
            BankCardResultEvent event = new BankCardResultEvent();
            event.success = false;
            event.message = AppUtil.getAppContext().getString(R.string.query_info_err);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Issues only the bank-card request. On success it sends the card number and phone to the
     * write-card route, without real name or ID, and posts success two seconds later. Loading is
     * shown in open() and hidden in whichever listener callback runs.
     */
    static final class RealNameOpenPayImpl implements OpenPayStrategy {
        Context context;
        private UiTransactionListener<RealBindCardInfoRspVo> listener = new UiTransactionListener<RealBindCardInfoRspVo>() {

            @Override
            public final void onTransactionSuccessUI(int code, int requestType, Object userTag, RealBindCardInfoRspVo result) {
                super.onTransactionSuccessUI(code, requestType, userTag, result);
                if (RealNameOpenPayImpl.this.context == null) {
                    return;
                }
                ((BaseActivityEx) RealNameOpenPayImpl.this.context).hideLoading();
                ExtraBankCardVerifyReqVo reqInfo = new ExtraBankCardVerifyReqVo(new FourEleVerifyEncReqVO());
                reqInfo.setPhoneNo(result.getMobileNo());
                reqInfo.setBankCardType("3");
                reqInfo.setBankCardNo(result.getCardNo());
                reqInfo.setVirtualCardNo("");
                new Navigator.RouteBuilder().putString("psw", "").putParcelable("bankCardVerifyReq", reqInfo).start(RealNameOpenPayImpl.this.context, "/bank/writecard");
                ThreadUtils.postToMainDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        BankCardResultEvent event = new BankCardResultEvent();
                        event.success = true;
                        event.message = "";
                        EventBus.getDefault().post(event);
                    }
                }, 2000L);
            }

            @Override
            public final void onTransactionFailedUI(int code, int requestType, Object userTag, Object result) {
                super.onTransactionFailedUI(code, requestType, userTag, result);
                if (RealNameOpenPayImpl.this.context == null) {
                    return;
                }
                ((BaseActivityEx) RealNameOpenPayImpl.this.context).hideLoading();
                // The toast uses ToastUtil with duration argument 0. The failure event with the
                // generic query-error text is posted whether or not a message came back.
                if (result != null) {
                    String message = (String) result;
                    LogUtil.i(String.valueOf(message));
                    ToastUtil.getInstance(AppUtil.getAppContext()).showToast(message, 0);
                }
                BankCardResultEvent event = new BankCardResultEvent();
                event.success = false;
                event.message = AppUtil.getAppContext().getString(R.string.query_info_err);
                EventBus.getDefault().post(event);
            }
        };

        public RealNameOpenPayImpl(Context context) {
            this.context = context;
        }

        @Override
        public final void open() {
            ((BaseActivityEx) this.context).showLoading();
            RequestDispatcher.getInstance(this.context).execute(new BankCardGetRealReq("", "3"), this.listener);
        }
    }

    /**
     * Makes no network request and posts no event; open() only navigates.
     */
    static final class GuidePayImpl implements OpenPayStrategy {
        private String action = "guidePay";
        private Context context;

        public GuidePayImpl(Context context, String action) {
            this.context = context;
            this.action = action;
        }

        @Override
        public final void open() {
            Navigator.navigate(context, "/bank/opencheck?stage=2");
        }
    }
}
