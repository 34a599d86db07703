/*
 * Supplies a device TEE id kept in shared preferences under "KEY_TEE_ID". fetchTeeId answers from
 * that stored value when it is non-empty. Otherwise it reads the CPLC through GetCplcTask and
 * sends it in a GetTeeIdReq; TeeIdCallback then stores the server's answer and passes the stored
 * value to the listener. clearTeeId empties the stored value, so the next fetch goes to the
 * network again.
 */
package com.nearme.utils;

import android.text.TextUtils;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.DeviceUtil;
import com.nearme.common.util.MD5Util;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.req.GetTeeIdReq;
import com.nearme.transaction.UiTransactionListener;

public final class TeeIdUtils {
    /**
     * Holds the callback of the request in flight; both callback outcomes reset it to null.
     */
    public static UiTransactionListener<String> pendingRequest;

    public static void fetchTeeId(final TeeIdListener listener) {
        String teeId = getTeeId();
        if (TextUtils.isEmpty(teeId)) {
            new GetCplcTask() {
                @Override
                public final void onCplcResult(String cplc) {
                    GetTeeIdReq teeIdReq = new GetTeeIdReq();
                    teeIdReq.setCplc(cplc);
                    pendingRequest = new TeeIdCallback(listener);
                    // getInstance runs before the static execute call, and its result is
                    // discarded.
                    RequestDispatcher.getInstance(AppUtil.getAppContext());
                    RequestDispatcher.execute(teeIdReq, pendingRequest);
                }
            }.start();
        } else {
            // This debug log pairs the stored id with the uppercase MD5 hex of the device IMEI.
            LogUtil.d("TeeIdUtils", "\n cache TeeId:" + teeId
                            + "\nrealTeeId:" + MD5Util.md5Hex(DeviceUtil.getIMEI(AppUtil.getAppContext())).toUpperCase());
            listener.onTeeIdReceived(teeId);
        }
    }

    public static String getTeeId() {
        return SPreferenceCommonHelper.getString(AppUtil.getAppContext(), "KEY_TEE_ID", "");
    }

    public static void clearTeeId() {
        SPreferenceCommonHelper.setString(AppUtil.getAppContext(), "KEY_TEE_ID", "");
    }


    public static final class TeeIdCallback extends UiTransactionListener<String> {
        private TeeIdListener listener;

        public TeeIdCallback(TeeIdListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onTransactionSuccessUI(int event, int stat, Object ext, String result) {
            super.onTransactionSuccessUI(event, stat, ext, result);
            // An empty result is stored as "", and the listener receives the value read back from
            // preferences, not result itself.
            SPreferenceCommonHelper.setString(AppUtil.getAppContext(), "KEY_TEE_ID", TextUtils.isEmpty(
                    result) ? "" : result);
            if (null != listener) {
                listener.onTeeIdReceived(getTeeId());
            }
            // Because listener is cleared after the first callback, a repeated callback notifies
            // no one.
            pendingRequest = null;
            listener = null;
            LogUtil.d("TeeIdUtils", "\n net TeeId:" + result
                            + "\nrealTeeId:" + MD5Util.md5Hex(DeviceUtil.getIMEI(AppUtil.getAppContext()))
                            .toUpperCase());
        }

        @Override
        public final void onTransactionFailedUI(int event, int stat, Object ext, Object result) {
            super.onTransactionFailedUI(event, stat, ext, result);
            if (result instanceof String) {
                LogUtil.w("TeeIdUtils", "fetch teeId fail:" + (String) result);
            }
            // On failure the listener is still called once with the currently stored value, so
            // callers must handle an empty id.
            if (null != listener) {
                listener.onTeeIdReceived(getTeeId());
            }
            pendingRequest = null;
            listener = null;
        }
    }


    public interface TeeIdListener {
        void onTeeIdReceived(String teeId);
    }
}
