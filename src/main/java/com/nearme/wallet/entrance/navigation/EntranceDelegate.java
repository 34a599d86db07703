/*
 * Strategy for closing entrance screens and opening use tips, picked by EntranceNavigator.
 */
package com.nearme.wallet.entrance.navigation;

import android.app.Activity;

public interface EntranceDelegate {
    void finishActivity(Activity activity);

    void finishAndRoute(Activity activity, String from);

    void finishWithFrom(Activity activity, String from);

    void openUseTips(Activity activity, String from);
}
