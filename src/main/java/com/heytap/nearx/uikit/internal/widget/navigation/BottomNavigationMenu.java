/*
 * Caps a bottom navigation menu at five items by checking the size in addInternal, which
 * MenuBuilder's add methods go through.
 */
package com.heytap.nearx.uikit.internal.widget.navigation;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * The menu of a bottom navigation bar: at most getMaxItemCount() items.
 */
public class BottomNavigationMenu extends MenuBuilder {
    private static final int MAX_ITEM_COUNT = 5;

    public BottomNavigationMenu(Context context) {
        super(context);
    }

    public static int getMaxItemCount() {
        return MAX_ITEM_COUNT;
    }

    @Override
    protected MenuItem addInternal(int group, int id, int categoryOrder, CharSequence title) {
        // The check runs before adding, so with five items present a sixth add throws and the menu
        // is left unchanged.
        if (size() + 1 > MAX_ITEM_COUNT) {
            throw new IllegalArgumentException("Maximum number of items supported by a bottom navigation is "
                    + MAX_ITEM_COUNT);
        }
        return super.addInternal(group, id, categoryOrder, title);
    }
}
