/*
 * Connects a MenuBuilder to a BottomNavigationMenuView as a MenuPresenter. initForMenu hands the
 * menu to the view, so menuView must be set before it is called. updateMenuView rebuilds the item
 * views when the menu was cleared and rebinds them otherwise. The selected item id is saved in a
 * Bundle and restored by looking that id up in the menu. Submenus, action views and callbacks are
 * declined or ignored.
 */
package com.heytap.nearx.uikit.internal.widget.navigation;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.view.menu.SubMenuBuilder;

/**
 * Joins a bottom navigation menu to its menu view: rebuilds the item views when the menu changes
 * (unless updates are suspended) and saves the selected item.
 */
public class NavigationPresenter implements MenuPresenter {
    private static final String KEY_SELECTED = "selected_item_id";

    public BottomNavigationMenuView menuView;
    public int mode;
    /**
     * While true, menu changes trigger neither a rebuild nor a rebind. Setting it back to false
     * does not refresh the view by itself.
     */
    public boolean updateSuspended;
    private MenuBuilder menu;

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        this.menu = menu;
        menuView.initialize(menu);
    }

    @Override
    public MenuView getMenuView(ViewGroup root) {
        return menuView;
    }

    @Override
    public void updateMenuView(boolean cleared) {
        if (updateSuspended) {
            return;
        }
        if (cleared) {
            menuView.buildMenuView();
        } else {
            menuView.updateMenuView();
        }
    }

    @Override
    public void setCallback(Callback cb) {
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        return false;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    /** The mode is the presenter's id, under which the menu saves its state. */
    @Override
    public int getId() {
        return mode;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putInt(KEY_SELECTED, menuView.getSelectedItemId());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Skips a state that is not a Bundle and any restore before initForMenu. An id that is no
        // longer in the menu leaves the selection as it is.
        if (state instanceof Bundle && menu != null) {
            android.view.MenuItem item = menu.findItem(((Bundle) state).getInt(KEY_SELECTED));
            if (item != null) {
                menuView.setSelectedItem(item);
            }
        }
    }
}
