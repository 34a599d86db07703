/*
 * Callback that sets whether a view's title area is shown.
 */
package com.nearme.wallet.main.presenter;

import android.view.View;

public interface ViewVisibilityCallback {
    void applyTitleVisibility(final View view, boolean visibility);
}
