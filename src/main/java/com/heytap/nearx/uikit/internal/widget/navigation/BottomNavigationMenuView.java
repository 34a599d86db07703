/*
 * Lays out one TextView per visible item of a MenuBuilder in a horizontal row, and the views share
 * the width evenly. buildMenuView creates the views and updateMenuView rebinds their title, icon
 * tint, colour, size, background, enabled and selected state. Both walk the menu's visible items
 * in the same order, so the nth visible item maps to the nth child. initialize must supply the
 * menu first, and most setters store a value and then rebind. A click performs the item through
 * the menu with the presenter, and the selection is tracked by item id.
 */
package com.heytap.nearx.uikit.internal.widget.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuView;

/**
 * A row of bottom navigation items, one per visible menu item (icon above title), sharing the
 * width evenly. Tapping an item performs it through the menu; the selected item is shown
 * selected.
 */
public class BottomNavigationMenuView extends LinearLayout implements MenuView {
    private static final long ANIMATION_DURATION = 200L;

    private MenuBuilder menu;
    private NavigationPresenter presenter;
    private ColorStateList iconTintList;
    private ColorStateList itemTextColor;
    private int itemBackgroundRes;
    private int itemTextSize;
    private int itemHeight;
    private int selectedItemId;
    private boolean needTextAnim;
    private int tipsNumber;
    /**
     * Starts below 0 so that no tip count shows until setTips gives a type of 0 or more.
     */
    private int tipsType = -1;

    public BottomNavigationMenuView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public static long getAnimationDuration() {
        return ANIMATION_DURATION;
    }

    @Override
    public void initialize(MenuBuilder menu) {
        this.menu = menu;
    }

    @Override
    public int getWindowAnimations() {
        return 0;
    }

    public void setPresenter(NavigationPresenter presenter) {
        this.presenter = presenter;
    }

    /** Replaces the item views with one per visible menu item. */
    public void buildMenuView() {
        removeAllViews();
        // Without a menu from initialize, the row stays empty.
        if (menu == null) {
            return;
        }
        boolean selectedFound = false;
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            // The lambda reads the presenter field at click time, so setPresenter may come after
            // the build.
            view.setOnClickListener(v -> menu.performItemAction(item, presenter, 0));
            // Zero width with weight 1 splits the row evenly: four items in 1080 px get 270 px
            // each. A height of 0 or less falls back to wrap content.
            LayoutParams lp = new LayoutParams(0, itemHeight > 0 ? itemHeight : LayoutParams.WRAP_CONTENT, 1f);
            addView(view, lp);
            // The index counts item views only: with the second menu item hidden, the third one
            // gets index 1.
            onItemViewAdded(getChildCount() - 1, view);
            selectedFound |= item.getItemId() == selectedItemId;
        }
        // If the selected id matches no visible item, the selection moves to the first visible
        // item. With no views, the old id is kept.
        if (!selectedFound && getChildCount() > 0) {
            selectedItemId = firstVisibleItemId();
        }
        updateMenuView();
    }

    /** Called for each new item view, with its position among the item views. */
    protected void onItemViewAdded(int index, TextView view) {
    }

    /** Brings the item views up to date with the menu items and the selection. */
    public void updateMenuView() {
        if (menu == null) {
            return;
        }
        int child = 0;
        // The nth visible item binds to the nth child, and the loop ends when either runs out.
        // Items added since the last build stay unbound until buildMenuView runs again.
        for (int i = 0; i < menu.size() && child < getChildCount(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView view = (TextView) getChildAt(child++);
            bindItem(view, item);
        }
    }

    private void bindItem(TextView view, MenuItem item) {
        CharSequence title = item.getTitle();
        // Type 0 with count 3 turns the title "Mail" into "Mail (3)".
        if (tipsType >= 0 && tipsNumber > 0) {
            title = title + " (" + tipsNumber + ")";
        }
        view.setText(title);
        Drawable icon = item.getIcon();
        if (icon != null) {
            // Mutated so that the tint lands on this item's icon, not on drawable state shared
            // with other users of the resource.
            icon = icon.mutate();
            icon.setTintList(iconTintList);
        }
        // A null icon clears the icon left on a view from an earlier bind.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, icon, null, null);
        // Colour, size and background apply only when set; otherwise the view keeps its current
        // values.
        if (itemTextColor != null) {
            view.setTextColor(itemTextColor);
        }
        if (itemTextSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        }
        if (itemBackgroundRes != 0) {
            view.setBackgroundResource(itemBackgroundRes);
        }
        view.setEnabled(item.isEnabled());
        boolean selected = item.getItemId() == selectedItemId;
        view.setSelected(selected);
        // With needTextAnim, the selected item grows to 1.1 and the rest return to 1 over 200 ms.
        // Without it, every item returns to 1.
        float scale = needTextAnim && selected ? 1.1f : 1f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(ANIMATION_DURATION).start();
    }

    private int firstVisibleItemId() {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                return menu.getItem(i).getItemId();
            }
        }
        return 0;
    }

    public void setSelectedItem(MenuItem item) {
        selectedItemId = item.getItemId();
        updateMenuView();
    }

    public int getSelectedItemId() {
        return selectedItemId;
    }

    public ColorStateList getIconTintList() {
        return iconTintList;
    }

    public void setIconTintList(ColorStateList tint) {
        iconTintList = tint;
        updateMenuView();
    }

    public ColorStateList getItemTextColor() {
        return itemTextColor;
    }

    public void setItemTextColor(ColorStateList color) {
        itemTextColor = color;
        updateMenuView();
    }

    public int getItemBackgroundRes() {
        return itemBackgroundRes;
    }

    public void setItemBackgroundRes(int background) {
        itemBackgroundRes = background;
        updateMenuView();
    }

    public void setItemTextSize(int size) {
        itemTextSize = size;
        updateMenuView();
    }

    public void setItemHeight(int height) {
        itemHeight = height;
        // Views already built get the new height directly, and later builds read itemHeight.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLayoutParams().height = height;
        }
        requestLayout();
    }

    public void setNeedTextAnim(boolean needTextAnim) {
        this.needTextAnim = needTextAnim;
        updateMenuView();
    }

    /** A tip count shown beside each item's title; a type below 0 or a count of 0 shows none. */
    public void setTips(int number, int type) {
        tipsNumber = number;
        tipsType = type;
        updateMenuView();
    }

    /** Fades the item views in, as when the menu's items are replaced. */
    public void startAlphaAnimation() {
        // Restarts from fully transparent even when a fade is still running.
        setAlpha(0f);
        animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
    }
}
