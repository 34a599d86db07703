/*
 * Delegate chosen by EntranceNavigator when a non-empty from route is set. Each finish method
 * closes the entrance stack and then opens a follow-up route: the card list for finishActivity,
 * and the from route for the other two. Use tips open the same help page as the default delegate.
 */
package com.nearme.wallet.entrance.navigation;

import android.app.Activity;
import android.text.TextUtils;

import com.nearme.router.Router;
import com.nearme.wallet.entrance.utils.url.EntranceCodes;

public final class AlternateEntranceDelegate implements EntranceDelegate {
    private static final AlternateEntranceDelegate INSTANCE = new AlternateEntranceDelegate();

    private AlternateEntranceDelegate() {
    }

    public static AlternateEntranceDelegate getInstance() {
        return INSTANCE;
    }

    @Override
    public final void finishActivity(Activity activity) {
        EntranceLauncher.closeEntranceWithAnim(activity);
        // Opens the card list even though the entrance was just closed, whatever from holds.
        Router.open(activity, EntranceNavigator.CARD_LIST_URL);
    }

    @Override
    public final void finishAndRoute(Activity activity, String from) {
        EntranceLauncher.closeEntranceWithAnim(activity);
        // An empty from skips routing, leaving only the close.
        if (!TextUtils.isEmpty(from)) {
            Router.open(activity, from);
        }
    }

    @Override
    public final void finishWithFrom(Activity activity, String from) {
        EntranceLauncher.closeEntrance(activity);
        if (!TextUtils.isEmpty(from)) {
            Router.open(activity, from);
        }
    }

    @Override
    public final void openUseTips(Activity activity, String from) {
        EntranceLauncher.openUseTips(activity, EntranceCodes.getAfter330HelpUrl(), true, from);
    }

}
