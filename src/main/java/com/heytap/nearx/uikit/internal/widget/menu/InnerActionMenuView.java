/*
 * Spaces the item views of an appcompat action menu by itemSpacing and puts the overflow button
 * moreButtonMarginStart after the item before it. It does this by rewriting each child's start
 * margin on every measure pass. The spacing setters only store a value and request layout, so the
 * next onMeasure applies it. setMenuIconIsTint retints the icons already in the menu, using the
 * theme's primary text colour or no tint.
 */
package com.heytap.nearx.uikit.internal.widget.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;

/**
 * The toolbar's menu view: item views stand itemSpacing apart, the overflow ("more") button
 * moreButtonMarginStart from the item before it, and item icons take the text colour when tinted.
 */
public class InnerActionMenuView extends ActionMenuView {
    private int itemSpacing;
    private int moreButtonMarginStart;
    private boolean menuIconIsTint = true;

    public InnerActionMenuView(Context context) {
        super(context);
    }

    public InnerActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
        requestLayout();
    }

    public void setMoreButtonMerginStart(float marginStart) {
        // The fraction is dropped: 12.7 becomes 12.
        this.moreButtonMarginStart = (int) marginStart;
        requestLayout();
    }

    public void setMenuIconIsTint(boolean isTint) {
        this.menuIconIsTint = isTint;
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                // mutate() keeps the tint off drawable state shared with other users of the same
                // resource, and a null tint list clears the tint.
                icon.mutate().setTintList(isTint ? ColorStateList.valueOf(
                        com.heytap.nearx.uikit.utils.ThemeUtil.obtainThemeColor(getContext(),
                                android.R.attr.textColorPrimary)) : null);
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Starting at 1 leaves the first child's start margin alone. The margins are set before
        // super.onMeasure so that this measure already uses them.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.setMarginStart(lp.isOverflowButton ? moreButtonMarginStart : itemSpacing);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
