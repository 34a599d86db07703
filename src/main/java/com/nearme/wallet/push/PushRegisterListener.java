/*
 * Handles push register results. On success it stores the id, builds today's date as yyyyMMdd and
 * stops if that matches the stored upload day. Otherwise it sends the id to the server with a
 * RegisterIdRequest. A failed register or a failed upload is only logged.
 */
package com.nearme.wallet.push;

import android.text.TextUtils;

import com.nearme.common.lib.push.RegisterCallback;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.TransactionListener;
import com.nearme.wallet.domain.RegisterIdRequest;
import com.nearme.wallet.domain.req.RegisterIdReqVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sends the push register id to the server at most once a day. The day of the last upload is kept,
 * and cleared on login so that the id is sent again for the new account.
 */
public class PushRegisterListener implements RegisterCallback {
    private static final String TAG = "PushRegisterListener";

    @Override
    public void onSuccess(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The id is stored before the once-a-day check, so the latest id is kept even when no
        // upload happens.
        SPreferenceCommonHelper.setString("registerId", id);
        final String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(SPreferenceCommonHelper.getRegisterIdDay())) {
            return;
        }
        RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(
                new RegisterIdRequest(new RegisterIdReqVo(id)), new TransactionListener() {
                    @Override
                    public void onTransactionSucess(int requestCode, int serialId, Object from, Object data) {
                        // The day is recorded only after the server accepts the id. A failed
                        // upload leaves it unchanged, so a later success on the same day tries
                        // again.
                        SPreferenceCommonHelper.setRegisterIdDay(today);
                    }

                    @Override
                    public void onTransactionFailed(int requestCode, int serialId, Object code, Object from) {
                        LogUtil.w(TAG, "upload register id failed");
                    }
                });
    }

    @Override
    public void onFail(int code, String msg) {
        LogUtil.w(TAG, "register failed: " + code + " " + msg);
    }
}
