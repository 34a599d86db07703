/*
 * Asks the server whether real-name authentication is complete for the device's CPLC and reports
 * to an AddressSelectListener as onResult(Boolean, Object). Only a true reply yields TRUE, with a
 * null second argument. Null, false and every failure yield FALSE, with the failure's headers or
 * message as the second argument. The CPLC is fetched before the request is built, and a
 * successful re-authentication restarts the whole check.
 */
package com.nearme.wallet.entrance.card;

import android.app.Activity;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.req.QueryRealNameAuthReq;
import com.nearme.nfc.domain.door.request.ReqGetEntranceRealNameRequest;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.entrance.callback.AddressSelectListener;

public class RealNameAuthChecker {
    /**
     * Made of EVENT_ followed by the simple class name, and shared by every log line here.
     */
    private static final String TAG = ("EVENT_" + RealNameAuthChecker.class.getSimpleName());
    private Activity activity;

    public RealNameAuthChecker(Activity activity) {
        this.activity = activity;
    }

    public final void checkRealNameAuth(final AddressSelectListener addressSelectListener) {
        AuthTransactionListener checkRealNameAuthTransactionListener = new AuthTransactionListener() {
            @Override
            public final void onSuccess(int statusCode, Object data) {
                Boolean bool = (Boolean) data;
                LogUtil.w(RealNameAuthChecker.TAG, "RealNameAuth onSuccess response: " + bool);
                // Null and false are treated alike; for example, a null reply reports FALSE with a
                // null second argument.
                if (bool == null || !bool.booleanValue()) {
                    addressSelectListener.onResult(Boolean.FALSE, (Object) null);
                } else {
                    addressSelectListener.onResult(Boolean.TRUE, (Object) null);
                }
            }

            @Override
            public final void onAuthResult(boolean result) {
                LogUtil.w(RealNameAuthChecker.TAG, "RealNameAuth onAuthResult result: " + result);
                // Re-runs the check, including a fresh CPLC fetch. A false result only logs, and
                // the listener gets nothing.
                if (result) {
                    checkRealNameAuth(addressSelectListener);
                }
            }

            @Override
            public final void onFailureDispatch(int statusCode, Object headers) {
                // The listener is called before the log line, so it sees the raw headers object.
                addressSelectListener.onResult(Boolean.FALSE, headers);
                LogUtil.w(RealNameAuthChecker.TAG, "RealNameAuth onAuthResult onFail;code=" +
                        statusCode + ",msg=" + headers);
            }

            @Override
            public final void onFailure(int statusCode, String msg) {
                addressSelectListener.onResult(Boolean.FALSE, msg);
                LogUtil.w(RealNameAuthChecker.TAG,
                        "RealNameAuth onAuthResult onNetError;code=" + statusCode + ",msg=" + msg);
            }

            @Override
            public final void onFailureUI(boolean requestAuth, int statusCode, Object headers,
                    String msg) {
                // When requestAuth is true, the message replaces the headers both for the listener
                // and for the log. For example, requestAuth true with msg "m" sends FALSE with
                // "m".
                if (requestAuth) {
                    headers = msg;
                }
                addressSelectListener.onResult(Boolean.FALSE, headers);
                LogUtil.w(RealNameAuthChecker.TAG, "RealNameAuth onAuthResult onInnerError;code=" +
                        statusCode + ",msg=" + headers);
            }
        };
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
            @Override
            public final void onResult(Object obj) {
                QueryRealNameAuthReq getEntranceRealNameGatewayBaseReq =
                        new QueryRealNameAuthReq();
                // The cast requires the CPLC callback to deliver a String or null.
                getEntranceRealNameGatewayBaseReq.setCplc((String) obj);
                ReqGetEntranceRealNameRequest request =
                        new ReqGetEntranceRealNameRequest(getEntranceRealNameGatewayBaseReq,
                                checkRealNameAuthTransactionListener);
                // The returned dispatcher instance is ignored; execute is called statically with
                // the transaction and the request's response callback.
                RequestDispatcher.getInstance(BaseApplication.mContext);
                RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
            }
        });
    }
}
