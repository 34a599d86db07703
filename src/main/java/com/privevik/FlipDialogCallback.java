/*
 * Request callback for the flip dialog. A response whose data carries a non-empty ssoid and id
 * marks a flip dialog as pending on the activity. It then asks SPreferenceCommonHelper to check
 * the id against the day, times, server time, start/end window and frequency type, and shows the
 * dialog when that check passes. Afterwards it starts a separate thread to clear the stored state.
 */
package com.privevik;

import android.text.TextUtils;

import com.heytap.uccreditlib.helper.SPreferenceCommonHelper;
import com.heytap.uccreditlib.internal.CreditSignMainActivity;
import com.heytap.uccreditlib.parser.GetFlipDialogProtocol;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;

public class FlipDialogCallback implements UCRequestCallBack {
    public final CreditSignMainActivity activity;

    public FlipDialogCallback(CreditSignMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReqStart() {
    }

    @Override
    public void onReqFinish(Object response) {
        GetFlipDialogProtocol.GetFlipDialogResult ret = (GetFlipDialogProtocol.GetFlipDialogResult) response;
        if (ret != null && ret.data != null) {
            GetFlipDialogProtocol.FlipDialogInfo message = ret.data;
            // A missing ssoid or id skips everything below, including the pending flag and the
            // clearing thread.
            if (!TextUtils.isEmpty(message.ssoid) && !TextUtils.isEmpty(message.id)) {
                CreditSignMainActivity outer = activity;
                CreditSignMainActivity.setFlipDialogPending(outer, true);
                if (SPreferenceCommonHelper.isFlipDialogAndSaveTimes(activity, message.ssoid, message.id,
                        message.fixedPreDay, message.fixedTimes, message.serverTime, message.startTime,
                        message.endTime, message.frequencyType)) {
                    CreditSignMainActivity.showFlipDialog(
                            outer, message.content, message.buttonContent, message.linkInfo);
                }
                // The clearing thread starts whether or not the dialog was shown, and only after
                // the show check has run.
                new Thread(new ClearFlipDialogTask(this, ret)).start();
            }
        }
    }

    @Override
    public Object onReqLoading(byte[] bytes) {
        return null;
    }
}
