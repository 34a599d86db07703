/*
 * Toolbar activity with a centered title whose title and menu are replaced together through
 * updateToolBar. Each call clears the old menu, inflates the new one only when asked, and installs
 * the given click listener.
 */
package com.platform.usercenter.support.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

public class BaseModToolbarActivity extends BaseToolbarActivity implements IUpdateToolBar {

    @Override
    public void onCreate(Bundle mBundle) {
        super.onCreate(mBundle);
        setIsTitleCenterStyle(true);

    }

    private void setIsShowMenu(boolean isShowMenu, int menuId) {
        // The menu is cleared first, so a call with isShowMenu false leaves it empty; mToolbar
        // must already be set.
        mToolbar.getMenu().clear();
        if (isShowMenu) {
            mToolbar.inflateMenu(menuId);
        }
    }

    @Override
    public void updateToolBar(String title, boolean isShowMenu, int menuId, Toolbar.OnMenuItemClickListener mMenuItemClickListener) {
        setTitle(title);
        setIsShowMenu(isShowMenu, menuId);
        if (mToolbar != null) {
            mToolbar.setOnMenuItemClickListener(mMenuItemClickListener);
        }
    }

    @Override
    protected boolean supportToolBarAsActionBar() {
        return false;
    }
}
