/*
 * Delegate used when no from route is set. Each finish method only closes the entrance stack and
 * ignores from. Use tips open the shared help page with from passed along.
 */
package com.nearme.wallet.entrance.navigation;

import android.app.Activity;

import com.nearme.wallet.entrance.utils.url.EntranceCodes;

public final class DefaultEntranceDelegate implements EntranceDelegate {
    private static final DefaultEntranceDelegate INSTANCE = new DefaultEntranceDelegate();

    private DefaultEntranceDelegate() {
    }

    public static DefaultEntranceDelegate getInstance() {
        return INSTANCE;
    }

    @Override
    public final void finishActivity(Activity activity) {
        EntranceLauncher.closeEntranceWithAnim(activity);
    }

    @Override
    public final void finishAndRoute(Activity activity, String from) {
        EntranceLauncher.closeEntranceWithAnim(activity);
    }

    @Override
    public final void finishWithFrom(Activity activity, String from) {
        EntranceLauncher.closeEntrance(activity);
    }

    @Override
    public final void openUseTips(Activity activity, String from) {
        EntranceLauncher.openUseTips(activity, EntranceCodes.getAfter330HelpUrl(), true, from);
    }
}
