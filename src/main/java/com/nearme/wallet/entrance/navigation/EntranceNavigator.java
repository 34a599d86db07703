/*
 * Process-wide singleton holding a pending from route. getDelegate picks the default delegate when
 * from is empty and the alternate one otherwise. Each finish method hands off to that delegate and
 * then clears from, so a later finish falls back to the default unless from is set again.
 */
package com.nearme.wallet.entrance.navigation;

import android.app.Activity;
import android.text.TextUtils;

import com.nearme.router.Router;

public final class EntranceNavigator {
    private static final EntranceNavigator INSTANCE = new EntranceNavigator();
    public static final String CARD_LIST_URL = Router.baseUrl + "/main/cardPackageList";

    public String from;

    private EntranceNavigator() {
    }

    public static EntranceNavigator getInstance() {
        return INSTANCE;
    }

    /**
     * Must be read before from is cleared; clearing first would always select the default
     * delegate.
     */
    public final EntranceDelegate getDelegate() {
        return TextUtils.isEmpty(from) ? DefaultEntranceDelegate.getInstance() : AlternateEntranceDelegate.getInstance();
    }

    public static void openCategoryPage(Activity activity) {
        EntranceLauncher.closeEntranceWithAnim(activity);
        // Closes the entrance stack first, then opens the category route directly without a
        // delegate.
        Router.open(activity, "/entrance/category");
    }

    public final void finishWithFrom(Activity activity) {
        EntranceDelegate delegate = getDelegate();
        delegate.finishWithFrom(activity, from);
        from = null;
    }

    public final void finishActivity(Activity activity) {
        EntranceDelegate delegate = getDelegate();
        delegate.finishActivity(activity);
        from = null;
    }

    public final void finishAndRoute(Activity activity) {
        EntranceDelegate delegate = getDelegate();
        delegate.finishAndRoute(activity, from);
        from = null;
    }


}
