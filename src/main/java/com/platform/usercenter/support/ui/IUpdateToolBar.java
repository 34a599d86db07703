package com.platform.usercenter.support.ui;

import androidx.appcompat.widget.Toolbar;

/**
 * A screen whose toolbar a page can change.
 */
public interface IUpdateToolBar {
    void updateToolBar(String title, boolean isShowMenu, int menuId, Toolbar.OnMenuItemClickListener mMenuItemClickListener);
}
