/*
 * Continues a single card deletion once AppletDeleter.checkApplet, started by
 * CardDeleter.deleteCurrentCard, reports whether the card may be removed. A true result runs the
 * applet's "deleteapp" action, and CardDeleteCallback receives its outcome. Any other result ends
 * the whole batch as a failure.
 */
package com.nearme.wallet.entrance.card;

import com.nearme.common.util.AppUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.callback.CommunityResultCallback;
import com.nearme.wallet.entrance.nfc.AppletDeleter;

final class CardAuthCallback implements CommunityResultCallback {
    final BaseActivityEx activity;
    final AppletDeleter  appletDeleter;
    final String         appCode;
    final String         aid;
    final CardDeleter    deleter;

    CardAuthCallback(final CardDeleter cardDeleter, final BaseActivityEx activity,
            final AppletDeleter appletDeleter, final String appCode, final String aid) {
        this.deleter = cardDeleter;
        this.activity = activity;
        this.appletDeleter = appletDeleter;
        this.appCode = appCode;
        this.aid = aid;
    }

    @Override
    public final void onResult(final Object var) {
        // A null result counts as false. The listener gets code 0 and is then cleared, so no later
        // event can report the batch again, and the loading dialog becomes dismissable.
        if (var == null || !((Boolean)var)) {
            if (deleter.resultListener != null) {
                deleter.resultListener.onFailure(0,
                        AppUtil.getAppContext().getResources().getString(R.string.clean_faile));
                deleter.resultListener = null;
            }
            activity.hideLoading();
            activity.setLoadingCancelable(true);
        }
        else {
            // No order number and no extra params are sent for a delete; the same AppletDeleter
            // that ran the check performs it.
            appletDeleter.executeAction(appCode, "", "deleteapp",
                    new CardDeleteCallback(deleter, aid, activity, appCode), null);
        }
    }
}
