/*
 * Provides NearToolbar's style and layout hooks. It reads divider settings from attributes, tints
 * drawables, sets the overflow icon, computes minimum and padded widths, and sets the toolbar's
 * end padding around the menu. initFromAttributes stores the toolbar, and setMenuSpacing later
 * reads that stored reference, so initFromAttributes has to run first. The menu gap, offset, item
 * width and item height hooks return their input unchanged. The title, subtitle and menu-enable
 * hooks do nothing.
 */
package com.heytap.nearx.uikit.internal.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.view.ViewCompat;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.internal.utils.DividerHelper;
import com.heytap.nearx.uikit.internal.utils.ToolbarDivider;
import com.heytap.nearx.uikit.utils.DrawableUtils;
import com.heytap.nearx.uikit.widget.NearToolbar;

public final class ToolbarStyleDelegate implements ToolbarLayoutHelper {
    private NearToolbar toolbar;

    public ToolbarStyleDelegate() {
    }

    @Override
    public final void initFromAttributes(NearToolbar toolbar, TypedArray attrs, AttributeSet defStyleAttr) {
        this.toolbar = toolbar;
        // The bottom divider stays off unless the attribute is true.
        toolbar.dividerEnabled = attrs.getBoolean(R.styleable.NearToolbar_nxShowBottomDivider, false);

        final ToolbarDivider dynamicBridge = toolbar.dividerDrawer;
        // Each color is written only when its attribute is present, so the divider drawer
        // otherwise keeps its own value. Because hasValue already holds here, the DividerHelper
        // defaults are only a formal fallback.
        if (attrs.hasValue(R.styleable.NearToolbar_nxDividerBackgroundColor)) {
            dynamicBridge.backgroundColor = attrs.getColor(R.styleable.NearToolbar_nxDividerBackgroundColor,
                    DividerHelper.getDefaultBackgroundColor());
        }
        if (attrs.hasValue(R.styleable.NearToolbar_nxDividerColor)) {
            dynamicBridge.dividerColor = attrs.getColor(R.styleable.NearToolbar_nxDividerColor,
                    DividerHelper.getDefaultColor());
        }
    }

    @Override
    public final void setDrawableDensity(Drawable drawable, Resources resources) {
        // A null drawable or null resources means nothing is tinted.
        if (drawable != null && resources != null) {
            DrawableUtils.tintDrawable(drawable, resources.getColor(R.color.theme3_black));
        }
    }

    @Override
    public final void setTitleStyle(TextView titleTextView) {

    }

    @Override
    public final void setSubtitleStyle(TextView subtitleTextView) {

    }

    @Override
    public final void layoutMenu(ActionMenuView menuView) {
        Drawable overflowDrawable = AppCompatResources
                .getDrawable(menuView.getContext(), R.drawable.nx_color_menu_ic_more);
        // Only below Lollipop is the icon tinted, with the tint list's default color. On newer
        // versions it is set as loaded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList colorStateList;
            colorStateList = AppCompatResources.getColorStateList(menuView.getContext(), R.color.nx_color_tint_list);
            DrawableUtils.tintDrawable(overflowDrawable, colorStateList.getDefaultColor());
        }
        menuView.setOverflowIcon(overflowDrawable);
    }

    @Override
    public final void setMenuEnabled(ActionMenuView menuView, boolean toolbarEnable, boolean menuEnable) {

    }

    @Override
    public final int getMenuGap(ActionMenuView actionMenuView, int originalDelta) {
        return originalDelta;
    }

    @Override
    public final int getMenuOffset(ActionMenuView actionMenuView, int originalOffset) {
        return originalOffset;
    }

    @Override
    public final int getMenuItemWidth(ActionMenuView actionMenuView, int originalWidth) {
        return originalWidth;
    }

    @Override
    public final int getMenuItemHeight(ActionMenuView actionMenuView, int originalHeight) {
        return originalHeight;
    }

    @Override
    public final void applyNavButtonDensity(ImageButton imageButton, DisplayMetrics displayMetrics) {
        // Sets a 28 dp minimum width, truncated to pixels; at density 2.0 that is 56 px.
        imageButton.setMinimumWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28.0F, displayMetrics));
    }

    @Override
    public final void applyLayoutParams(NearToolbar.LayoutParams layoutParams, DisplayMetrics displayMetrics) {
        // Sets an 18 dp start margin; at density 3.0 that is 54 px.
        layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.0F, displayMetrics));
    }

    @Override
    public final int getMinWidth(Context context, int actIconWidth, int navButtonWidth) {
        // Returns the larger of the two widths; the context is not used.
        return Math.max(actIconWidth, navButtonWidth);
    }

    @Override
    public final int getPaddedWidth(Context context, int insetLeft, int insetRight, int leftWidth, int rightWidth) {
        // Returns the smaller of insetLeft and what remains of insetRight after both widths. For
        // example, insetLeft 16, insetRight 100 and widths 30 and 40 give min(16, 30) = 16.
        return Math.min(insetLeft, insetRight - leftWidth - rightWidth);
    }

    @Override
    public final void setMenuSpacing(ActionMenuView actionMenuView, int pLeft) {
        // Reads the direction from the toolbar stored by initFromAttributes.
        boolean isRtl = ViewCompat.getLayoutDirection(toolbar) == ViewCompat.LAYOUT_DIRECTION_RTL;
        MenuBuilder menu = (MenuBuilder) actionMenuView.getMenu();
        // The end padding depends on whether an overflow menu or a text-only last action item is shown
        if (!menu.getNonActionItems().isEmpty()) {
            if (isRtl) {
                this.toolbar.setPadding(pLeft + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0F, this.toolbar.getResources().getDisplayMetrics()), this.toolbar.getPaddingTop(), 0, this.toolbar.getPaddingBottom());
            } else {
                this.toolbar.setPadding(this.toolbar.getPaddingLeft(), this.toolbar.getPaddingTop(), pLeft + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0F, this.toolbar.getResources().getDisplayMetrics()), this.toolbar.getPaddingBottom());
            }
            return;
        }

        // The isEmpty check comes first so the last-index lookup never sees an empty list. A last
        // action item without an icon gets the NXtoolbar_normal_menu_padding dimension added to
        // pLeft.
        if (!menu.getActionItems().isEmpty() && menu.getActionItems().get(menu.getActionItems().size() - 1).getIcon() == null) {
            if (isRtl) {
                this.toolbar.setPadding(pLeft + this.toolbar.getResources().getDimensionPixelOffset(R.dimen.NXtoolbar_normal_menu_padding), this.toolbar.getPaddingTop(), 0, this.toolbar.getPaddingBottom());
            } else {
                this.toolbar.setPadding(this.toolbar.getPaddingLeft(), this.toolbar.getPaddingTop(), this.toolbar.getResources().getDimensionPixelOffset(R.dimen.NXtoolbar_normal_menu_padding) + pLeft, this.toolbar.getPaddingBottom());
            }
        } else if (isRtl) {
            // When there are no action items, or the last one has an icon, 13 dp is added to pLeft
            // instead, on the same side as in the other cases.
            this.toolbar.setPadding(pLeft + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13.0F, this.toolbar.getResources().getDisplayMetrics()), this.toolbar.getPaddingTop(), 0, this.toolbar.getPaddingBottom());
        } else {
            this.toolbar.setPadding(this.toolbar.getPaddingLeft(), this.toolbar.getPaddingTop(), pLeft + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13.0F, this.toolbar.getResources().getDisplayMetrics()), this.toolbar.getPaddingBottom());
        }

    }
}
