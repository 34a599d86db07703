/*
 * Counts timer ticks on the shared SwipeController while an NfcConsumeActivity is alive, resumed
 * and showing a card of type "5", and tells the activity once the count reaches the controller's
 * swipe frequency. Any tick that fails these checks resets the count to zero, so only an unbroken
 * run of qualifying ticks can reach the threshold.
 */
package com.nearme.wallet.nfc.ui;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.nfc.swipe.SwipeController;

final class DispatchCountListener implements SwipeController.SwipeCallback {

    final NfcConsumeActivity activity;

    DispatchCountListener(NfcConsumeActivity consumeActivity) {
        this.activity = consumeActivity;
    }

    @Override
    public final void onTimeout() {
        // the receiver's timer may fire before the screen has picked its card (its list still loading)
        if (ActivityUtil.isContextAlive(this.activity)
                && this.activity.resumed
                && isTransitCard(this.activity.getCurrentCard())) {
            LogUtil.d("EVENT_ConsumeReceiver1", "dispatchRunnable2,count=" + SwipeController.getInstance().swipeCount);
            SwipeController.getInstance().swipeCount++;
            // The screen checks are repeated after the increment; e.g. with a frequency of 3, the
            // third qualifying tick raises the count from 2 to 3 and calls onSwipeCountReached.
            if (SwipeController.getInstance().swipeCount >= SwipeController.getInstance().getSwipeFrequency()
                    && ActivityUtil.isContextAlive(this.activity)
                    && this.activity.resumed
                    && isTransitCard(this.activity.getCurrentCard())) {
                LogUtil.d("EVENT_ConsumeReceiver1", "dispatchRunnable3,count=" + SwipeController.getInstance().swipeCount);
                this.activity.onSwipeCountReached();
            }
            return;
        }
        SwipeController.getInstance().swipeCount = 0;
        LogUtil.d("EVENT_ConsumeReceiver1", "dispatchRunnable1");
    }

    /**
     * A null card counts as not matching, so a screen with no card selected resets the count.
     */
    private static boolean isTransitCard(com.nearme.wallet.db.NfcCard card) {
        return card != null && "5".equals(card.getCardType());
    }
}
