package com.heytap.nearx.uikit.internal.widget.navigation;

import android.content.Context;
import android.widget.TextView;

/**
 * A bottom tab bar whose item at the enlarge index stands raised above the bar (the bar does not
 * clip its children).
 */
public class EnlargeNavigationMenuView extends BottomNavigationMenuView {
    private static final float RAISE_DP = 12f;
    private int enlargeIndex = -1;

    public EnlargeNavigationMenuView(Context context) {
        super(context);
    }

    public void setEnlargeIndex(int index) {
        enlargeIndex = index;
        buildMenuView();
    }

    @Override
    protected void onItemViewAdded(int index, TextView view) {
        if (index == enlargeIndex) {
            view.setTranslationY(-RAISE_DP * view.getResources().getDisplayMetrics().density);
        }
    }
}
