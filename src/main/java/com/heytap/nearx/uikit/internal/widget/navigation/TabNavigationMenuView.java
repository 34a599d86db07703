package com.heytap.nearx.uikit.internal.widget.navigation;

import android.content.Context;
import android.widget.TextView;

/**
 * The bottom tab bar: tab items with a set space between icon and title.
 */
public class TabNavigationMenuView extends BottomNavigationMenuView {
    private int iconTextSpace;

    public TabNavigationMenuView(Context context) {
        super(context);
    }

    public void setNavigationIconTextSpace(int space) {
        iconTextSpace = space;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setCompoundDrawablePadding(space);
        }
    }

    @Override
    protected void onItemViewAdded(int index, TextView view) {
        view.setCompoundDrawablePadding(iconTextSpace);
    }
}
