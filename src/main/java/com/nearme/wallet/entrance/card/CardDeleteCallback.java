/*
 * Receives the outcome of one "deleteapp" action and either moves the CardDeleter batch forward or
 * ends it. Success advances deleter.currentIndex and posts a message to deleter.handler, which
 * deletes the next card or finishes. Failure reports to the shared resultListener. An auth result
 * either retries the same card or reports code 1001001. Each path that stops waiting hides the
 * activity's loading dialog.
 */
package com.nearme.wallet.entrance.card;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.nfc.AppletDeleter;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;

final class CardDeleteCallback implements AppletDeleter.CardApiCallback {
    final String         aid;
    final String         appCode;
    final CardDeleter    deleter;
    final BaseActivityEx activity;

    CardDeleteCallback(final CardDeleter cardDeleter, final String aid,
            final BaseActivityEx activity, final String appCode) {
        this.deleter = cardDeleter;
        this.aid = aid;
        this.activity = activity;
        this.appCode = appCode;
    }

    @Override
    public final void onSuccess(final String result) {
        // The index must rise before the message is posted, because handleMessage reads it to pick
        // the next card. With two cards, the first success moves it to 1 and the second to 2, and
        // 2 is not below the size, so the batch finishes.
        deleter.currentIndex++;
        // The deleted card's aid is dropped from the local registry. If it was the default aid,
        // the default is replaced with a fixed marker value.
        AidRegistry.removeByAid(aid);
        if (TextUtils.equals(aid, NfcSpHelper.getDefaultAid())) {
            NfcSpHelper.setDefaultAid("no_activite_aid");
        }
        // handleMessage does not look at the message code, so any posted message continues the
        // batch.
        deleter.handler.sendEmptyMessage(1);
        LogUtil.w("EVENT_ENTRANCE_CARD_INDEX002007", "delete card success,current index : " + deleter.currentIndex + "total : " + deleter.cards.size());
    }

    @Override
    public final void onFailure(final String code, final String reason) {
        // A code that is not a decimal integer, such as null or "E1", leaves the failure code at
        // 0; "500" gives 500.
        int failCode = 0;
        try {
            failCode = Integer.valueOf(code);
        } catch (Exception e) {}

        if (deleter.resultListener != null) {
            deleter.resultListener.onFailure(failCode, reason);
            deleter.resultListener = null;
        }
        activity.hideLoading();
        activity.setLoadingCancelable(true);
        LogUtil.w("EVENT_ENTRANCE_CARD_INDEX002007", "delete card onFailed");
    }

    @Override
    public final void onAuthing() {
        activity.hideLoading();
        activity.setLoadingCancelable(true);
        LogUtil.w("EVENT_ENTRANCE_CARD_INDEX002007", "delete card onAuthing");
    }

    @Override
    public final void onAuthResult(final boolean authResult) {
        // After a successful auth, the same appCode and aid are checked and deleted again using
        // the deleter's stored cplc.
        if (authResult) {
            deleter.deleteCurrentCard(activity, deleter.cplc, appCode, aid);
        } else if (deleter.resultListener != null) {
            deleter.resultListener.onFailure(1001001,
                    AppUtil.getAppContext().getString(R.string.entrance_check_condition1));
        }
        activity.hideLoading();
        activity.setLoadingCancelable(true);
        LogUtil.w("EVENT_ENTRANCE_CARD_INDEX002007", "delete card onAuthResult");
    }
}
