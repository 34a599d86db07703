/*
 * Handles entrance card work against the wallet server and the card applets. It lists a user's
 * available cards, creates a white card through an AppletDeleter, fetches card and car-key
 * details, and checks real-name status. Network calls are built as request objects and sent
 * through RequestDispatcher inside an AuthResponseTransaction. When sign-in is needed, the
 * listeners receive onAuthResult and repeat the same call on true. Requests that need the cplc
 * fetch it first through NfcSettingHelper, and createWhiteCard uses the AppletDeleter that
 * SessionInitCallback stores in cardApi.
 */
package com.nearme.wallet.entrance.card;

import android.app.Activity;
import android.text.TextUtils;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.req.GetCardDetailReq;
import com.nearme.nfc.domain.door.req.ListAvailableDoorCardReq;
import com.nearme.nfc.domain.door.request.ReqGetAvailableCardListRequest;
import com.nearme.nfc.domain.door.request.ReqGetCarKeyDetailRequest;
import com.nearme.nfc.domain.door.request.ReqGetCardDetailRequest;
import com.nearme.nfc.domain.door.rsp.ListAvailableDoorCardRsp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.bus.util.interfaces.BusCallback;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.domain.RealNameRspVo;
import com.nearme.wallet.domain.ReqWalletRealNameRequest;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.callback.AddressSelectListener;
import com.nearme.wallet.entrance.callback.CommunityResultCallback;
import com.nearme.wallet.entrance.nfc.AppletDeleter;
import com.nearme.wallet.entrance.view.AddWhiteCardActivity;
import com.nearme.wallet.utils.ToastUtils;

public class EntranceCardManager {
    private static final String TAG = "EVENT_" + EntranceCardManager.class.getSimpleName();
    /**
     * Used as the context for network checks and, when it is an AddWhiteCardActivity, for white
     * card creation. SessionInitCallback casts it to BaseActivityEx.
     */
    Activity activity;
    /**
     * Written only by SessionInitCallback when a cplc arrives and read by createWhiteCard; it is
     * null until the first such write.
     */
    AppletDeleter cardApi;

    public EntranceCardManager(final Activity activity) {
        this.activity = activity;
    }

    /**
     * 校验网络
     */
    public final boolean hasNetwork() {
        // Returns false when NetworkHelper reports no usable network for this activity's context.
        if (!NetworkHelper.isNetworkAvailable(activity)) {
            return false;
        }
        return true;
    }

    /**
     * Lists the cards available for appCode and reduces each reported outcome to one value: the
     * list on success, or null on any failure together with a toast of the message. A successful
     * sign-in prompt repeats the whole query; when sign-in is refused, callback is not called.
     */
    public final void queryAvailableCards(final String appCode,
            final CommunityResultCallback callback) {
        fetchAvailableCards(appCode, new AuthTransactionListener() {
            @Override
            public void onSuccess(int code, Object data) {
                final ListAvailableDoorCardRsp resp = (ListAvailableDoorCardRsp) data;
                // A response without a list is reported exactly like a failure, so callers only
                // need a null check.
                if (resp != null && resp.getAvailableCardList() != null) {
                    LogUtil.w("EVENT_CREATE_DIGIT_CARD004002",
                            "query available card result : has available card");
                    callback.onResult(resp.getAvailableCardList());
                } else {
                    LogUtil.w("EVENT_CREATE_DIGIT_CARD004002",
                            "query available card result : available card is null");
                    callback.onResult(null);
                }
            }

            @Override
            public void onFailureDispatch(int code, Object msg) {
                LogUtil.w("EVENT_CREATE_DIGIT_CARD004002",
                        "query available card onFail : code is " + code + " msg is " + msg);
                ToastUtils.showToast(String.valueOf(msg));
                callback.onResult(null);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.w("EVENT_CREATE_DIGIT_CARD004002",
                        "query available card onNetError : code is " + code + " msg is " + msg);
                ToastUtils.showToast(String.valueOf(msg));
                callback.onResult(null);
            }

            @Override
            public void onFailureUI(boolean useDetail, int code, Object msg, String detail) {
                // When useDetail is set, the detail string replaces the message for both the log
                // and the toast.
                if (useDetail) {
                    msg = detail;
                }
                LogUtil.w("EVENT_CREATE_DIGIT_CARD004002",
                        "query available card onInnerError : code is " + code + " msg is " + msg);
                ToastUtils.showToast(String.valueOf(msg));
                callback.onResult(null);
            }

            @Override
            public void onAuthResult(boolean authResult) {
                if (authResult) {
                    queryAvailableCards(appCode, callback);
                }
            }
        });
    }

    /**
     * The cplc must come first. The request is built and sent only inside the fetchCplc callback,
     * so listener hears nothing until a cplc has been delivered.
     */
    public final void fetchAvailableCards(final String appCode, final AsyncTransactionListener listener) {
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
            @Override
            public void onResult(Object cplc) {
                final ListAvailableDoorCardReq listAvailableDoorCardReq = new ListAvailableDoorCardReq();
                listAvailableDoorCardReq.setCplc((String) cplc);
                listAvailableDoorCardReq.setAppCode(appCode);
                final ReqGetAvailableCardListRequest reqUserAuthRequest = new ReqGetAvailableCardListRequest(listAvailableDoorCardReq, listener);
                RequestDispatcher.getInstance(BaseApplication.mContext);
                RequestDispatcher.execute(new AuthResponseTransaction(reqUserAuthRequest), reqUserAuthRequest.getRspCallBack());
            }
        });
    }

    /**
     * Creates a white card through AppletDeleter.executeAction and reports a code and message pair
     * to listener. It sends "0" with an empty message on success, "-1" for a wrong activity type
     * or no stored AppletDeleter, and "-2" without network. Otherwise it passes the
     * AppletDeleter's own error code with entrance_fail_reason formatted from the reason and that
     * code.
     */
    public final void createWhiteCard(final String voucher, final String appCode, final String orderNo,
            final String actionType, final AddressSelectListener<String, String> listener) {
        LogUtil.w("EVENT_CREATE_DIGIT_CARD004003", "query apdu command");
        if (!(activity instanceof AddWhiteCardActivity)){
            LogUtil.w("EVENT_CREATE_DIGIT_CARD004005", "query apdu finish,activity is not AddWhiteCardActivity");
            listener.onResult("-1", AppUtil.getAppContext().getResources().getString(R.string.entrance_fail_reason, "activity is invalid", "-1"));
            return;
        }
        if (!hasNetwork()) {
            LogUtil.w("EVENT_CREATE_DIGIT_CARD004005", "query apdu finish,has not network");
            listener.onResult("-2", AppUtil.getAppContext().getResources().getString(R.string.entrance_fail_reason, "not network", "-2"));
            return;
        }
        // Starts an asynchronous cplc fetch whose result SessionInitCallback turns into a new
        // cardApi. The check below reads whatever cardApi holds when it runs.
        NfcSettingHelper.fetchCplc(new SessionInitCallback(this));
        final AppletDeleter runningActivity = cardApi;
        if (runningActivity == null) {
            listener.onResult("-1", AppUtil.getAppContext().getResources().getString(R.string.param_error));
            return;
        }
        AppletDeleter.CardApiCallback cardApiCallback = new AppletDeleter.CardApiCallback() {
            @Override
            public void onSuccess(String apdu) {
                LogUtil.w("EVENT_CREATE_DIGIT_CARD004006", "Create white success");
                listener.onResult("0", "");
            }

            @Override
            public void onFailure(String errorCode, String reason) {
                LogUtil.w("EVENT_CREATE_DIGIT_CARD004006", "Create white fail");
                listener.onResult(errorCode, AppUtil.getAppContext().getResources().getString(R.string.entrance_fail_reason, reason, errorCode));
            }

            // A successful sign-in repeats the whole call with the same arguments, including the
            // activity type and network checks.
            @Override
            public void onAuthResult(boolean authResult) {
                LogUtil.w("EVENT_CREATE_DIGIT_CARD004006", "Create white fail");
                if (authResult) {
                    createWhiteCard(voucher, appCode, orderNo, actionType, listener);
                }
            }

            // This event is only logged, and listener gets no result for it.
            @Override
            public void onAuthing() {
                LogUtil.w("EVENT_CREATE_DIGIT_CARD004006", "Create white fail");
            }
        };
        final AddWhiteCardActivity activity = (AddWhiteCardActivity) this.activity;
        // A non-empty voucher is passed as a "shareVoucher" parameter string built by
        // AppletDeleter.buildVoucherParams. Without a voucher, no extra params are sent.
        if (!TextUtils.isEmpty(voucher)) {
            runningActivity.executeAction(appCode, orderNo, actionType, cardApiCallback, AppletDeleter.buildVoucherParams("shareVoucher", voucher).toString());
            return;
        }
        runningActivity.executeAction(appCode, orderNo, actionType, cardApiCallback, null);
    }

    /**
     * 获取卡片详情
     */
    public static void getCardDetail(final String appCode, final String cplc,
            final AuthTransactionListener listener, final String cardType,
            final String aid) {
        // cardType and aid are optional: empty or null values are simply left off the request.
        final GetCardDetailReq req = new GetCardDetailReq();
        req.setCplc(cplc);
        req.setAppCode(appCode);
        if (!TextUtils.isEmpty(cardType)) {
            req.setCardType(cardType);
        }
        if (!TextUtils.isEmpty(aid)) {
            req.setAid(aid);
        }
        // Identical to getCarKeyDetail except for the request class. listener receives the
        // server's answer or failure.
        final ReqGetCardDetailRequest reqUserAuthRequest = new ReqGetCardDetailRequest(req, listener);
        reqUserAuthRequest.setCacheType(1);
        RequestDispatcher.getInstance(BaseApplication.mContext);
        RequestDispatcher.execute(new AuthResponseTransaction(reqUserAuthRequest), reqUserAuthRequest.getRspCallBack());
    }

    /**
     * 获取钥匙卡详情
     */
    public static void getCarKeyDetail(final String appCode, final String cplc,
            final AuthTransactionListener listener, final String cardType,
            final String aid) {
        // Builds the same GetCardDetailReq as getCardDetail and differs only in sending it as a
        // ReqGetCarKeyDetailRequest.
        final GetCardDetailReq req = new GetCardDetailReq();
        req.setCplc(cplc);
        req.setAppCode(appCode);
        if (!TextUtils.isEmpty(cardType)) {
            req.setCardType(cardType);
        }
        if (!TextUtils.isEmpty(aid)) {
            req.setAid(aid);
        }
        final ReqGetCarKeyDetailRequest reqUserAuthRequest = new ReqGetCarKeyDetailRequest(req, listener);
        reqUserAuthRequest.setCacheType(1);
        RequestDispatcher.getInstance(BaseApplication.mContext);
        RequestDispatcher.execute(new AuthResponseTransaction(reqUserAuthRequest), reqUserAuthRequest.getRspCallBack());
    }

    /**
     * 校验用户是否实名认证
     */
    public final void checkRealNameThen(final BusCallback callback,
            final String cplc) {
        // Calls callback.onSuccess(null) when the server already reports the user as verified.
        // Otherwise RealNameAuthChecker runs its own check, and RealNameResultCallback maps that
        // outcome onto callback.
        queryRealName(new CommunityResultCallback() {
            @Override
            public final void onResult(final Object details) {
                // The value from queryRealName is cast to Boolean, so a false from any of its
                // failure paths also leads to the RealNameAuthChecker step.
                if ((Boolean) details) {
                    callback.onSuccess(null);
                } else {
                    new RealNameAuthChecker(activity).checkRealNameAuth(
                            new RealNameResultCallback(EntranceCardManager.this, callback));
                }
            }
        });
    }

    /**
     * Asks the server for the user's real-name state and reduces the outcome to one value: the
     * response's user info on success, or false for a null response or any failure. A successful
     * sign-in prompt repeats the query; a refused one leaves callback uncalled.
     */
    public final void queryRealName(final CommunityResultCallback callback) {
        final AuthTransactionListener authTransactionListener = new AuthTransactionListener() {
            @Override
            public final void onSuccess(final int status, final Object o) {
                final RealNameRspVo vo = (RealNameRspVo) o;
                if (vo != null) {
                    // checkRealNameThen casts this value to Boolean, so it must be one.
                    callback.onResult(vo.getUserInfo());
                } else {
                    callback.onResult(false);
                }
            }

            @Override
            public final void onAuthResult(final boolean authResult) {
                if (authResult) {
                    queryRealName(callback);
                }
            }

            @Override
            public final void onFailureDispatch(final int errorTypeCode, final Object errorMsg) {
                callback.onResult(false);
            }

            @Override
            public final void onFailure(final int errorType, final String errorCode) {
                callback.onResult(false);
            }

            @Override
            public final void onFailureUI(final boolean b, final int i, final Object o,
                    final String s) {
                callback.onResult(false);
            }
        };
        // This request hands its own getWalletRealNameRequestCallback object to the dispatcher
        // instead of getRspCallBack.
        final ReqWalletRealNameRequest reqWalletRealNameRequest =
                new ReqWalletRealNameRequest(authTransactionListener);
        RequestDispatcher.getInstance(BaseApplication.mContext);
        RequestDispatcher.execute(new AuthResponseTransaction(reqWalletRealNameRequest),
                reqWalletRealNameRequest.getWalletRealNameRequestCallback());
    }
}
