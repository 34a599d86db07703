/*
 * Turns the outcome of DoorActiveCallback's activation into the AppletDeleter.CardApiCallback
 * result. On completion it records the aid as the default card and, after a 5 ms delay on the main
 * thread, reports a localized success message. On failure it reports a localized failure message
 * with a null code.
 */
package com.nearme.wallet.entrance.nfc;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.nfc.interfaces.OperateCallback;
import com.nearme.wallet.utils.ThreadUtils;

final class SetDefaultCardCallback implements OperateCallback {
    final AppletDeleter outer;
    final String aid;
    final AppletDeleter.CardApiCallback callback;

    SetDefaultCardCallback(final AppletDeleter appletdeleter, String s, AppletDeleter.CardApiCallback cardapicallback) {
        this.outer = appletdeleter;
        this.aid = s;
        this.callback = cardapicallback;
    }

    @Override
    public final void onComplete(final String code, final String msg) {
        final String TAG = AppletDeleter.getLogTag() + "401";
        LogUtil.w(TAG, "end1,code=" + code);

        // The aid is recorded as the default whatever code onComplete receives; the code is only
        // logged.
        AppletDeleter.activateAid(aid);

        ThreadUtils.postToMainDelayed(new Runnable() {
            @Override
            public final void run() {
                if (callback != null) {
                    callback.onSuccess(AppUtil.getAppContext().getString(R.string.set_default_success));
                }
            }
        }, 5L);

    }

    @Override
    public final void onFailure(final String msg) {
        final String TAG = AppletDeleter.getLogTag() + "401";
        LogUtil.w(TAG, "end2,msg=" + msg);
        ThreadUtils.postToMainDelayed(new Runnable() {
            @Override
            public final void run() {

                if (callback != null) {
                    // The failure code is always null here, and the msg received appears only in
                    // the log.
                    callback.onFailure(null, AppUtil.getAppContext().getString(
                            R.string.set_default_failed));
                }

            }
        }, 5L);
    }

}
