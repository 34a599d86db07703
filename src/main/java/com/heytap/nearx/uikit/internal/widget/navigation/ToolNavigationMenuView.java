package com.heytap.nearx.uikit.internal.widget.navigation;

import android.content.Context;

/**
 * The bottom tool bar: a row of tool items.
 */
public class ToolNavigationMenuView extends BottomNavigationMenuView {
    public ToolNavigationMenuView(Context context) {
        super(context);
    }
}
