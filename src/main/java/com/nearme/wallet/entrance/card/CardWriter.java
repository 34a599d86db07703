/*
 * Writes an entrance card's settings through a two-stage asynchronous chain. confirmWrite first
 * asks NfcSettingHelper for the device CPLC. Only inside that callback does it call
 * EntranceCardHelper.editCard with the CPLC plus the caller's AID, default flag, type and extra
 * info. The caller's WriteCallback fires only when the edit succeeds. When authentication succeeds
 * mid-request, the whole chain restarts from confirmWrite, CPLC fetch included.
 */
package com.nearme.wallet.entrance.card;

import android.app.Activity;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.entrance.callback.WriteCallback;
import com.nearme.wallet.utils.ToastUtils;

public final class CardWriter {
    /**
     * Set at construction; confirmWrite does not read it.
     */
    Activity activity;

    public CardWriter(Activity activity) {
        this.activity = activity;
    }
    
    public final void confirmWrite(final String aid, final boolean isDefault, final String type, final String extraInfo,final WriteCallback callback) {
    	
    	// Shared by every log line of one call, so "start" and one of the "end" markers bracket
    	// each attempt in the log.
    	final String TAG = "Wallet_001002 011 301";
		LogUtil.w(TAG, "start");
		
        final NfcSettingHelper.Callback2 cb = new NfcSettingHelper.Callback2() {

            @Override
            public final void onResult(final Object cpCoc) {
                // The result is cast to String, so fetchCplc must deliver the CPLC as a String or
                // this throws ClassCastException.
                String acplc = (String) cpCoc;
                new EntranceCardHelper();
                EntranceCardHelper.editCard(acplc, aid, "", "", isDefault,type, extraInfo,null, new AuthTransactionListener() {
                    @Override
                    public final void onSuccess(int code, Object object) {
                    	LogUtil.w(TAG, "end1");	//成功
                		// This is the only path that calls back, and callback is first
                		// dereferenced here, after the edit is accepted.
                		callback.onAction();
                    }

                    @Override
                    public final void onFailureDispatch(int errorCode, Object extra) {
                        // Each failure path shows a toast and logs, but the WriteCallback is not
                        // called on any of them.
                        ToastUtils.showToast(String.valueOf(extra));
						LogUtil.w(TAG, "end2,code="+errorCode+",msg="+extra);
                    }

                    @Override
                    public final void onFailure(int errorType, String message) {
                        ToastUtils.showToast(message);
						LogUtil.w(TAG, "end3,code="+errorType+",msg="+message);
                    }

                    @Override
                    public final void onFailureUI(boolean needRestore, int errorCode, Object errorMsg, String reason) {
                        ToastUtils.showToast(String.valueOf(errorMsg));
						LogUtil.w(TAG, "end4,code="+errorCode+",msg="+errorMsg);
                    }

                    @Override
                    public final void onAuthResult(boolean isSuccess) {
                        if(isSuccess) {
                            // A successful authentication re-runs confirmWrite with the same
                            // arguments, which fetches the CPLC again and logs a fresh "start"; a
                            // failed one only logs.
                            confirmWrite(aid, isDefault, type, extraInfo,callback);
                        }
						LogUtil.w(TAG, "end5,result="+isSuccess);
                    }

                    @Override
                    public final void onAuthFinished() {
						// Logged under the same marker as onAuthResult's line, but with no result
						// appended.
						LogUtil.w(TAG, "end5");
                    }
                });

            }
        };
        NfcSettingHelper.fetchCplc(cb);
    }
}
