/*
 * Shows or hides the title bar found in the given content view. When shown, its top margin is set
 * to the status bar height so the title sits below the status bar; when hidden, it is set to GONE
 * so it takes no space.
 */
package com.nearme.wallet.main.presenter;

import android.view.View;
import android.widget.LinearLayout;

import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.common.util.StatusBarUtil;

public final class TitleLayoutVisibilityHandler implements ViewVisibilityCallback {
    @Override
    public void applyTitleVisibility(final View contentView, boolean visibility) {
        View titleLayout = Views.findViewById(contentView, R.id.title_layout);
        if (visibility) {
            titleLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(AppUtil.getAppContext());
            params.topMargin = statusBarHeight;
            titleLayout.setLayoutParams(params);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }
}
