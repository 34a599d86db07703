/*
 * Gives NearToolbar its basic look through the ToolbarLayoutHelper callbacks: initFromAttributes
 * stores the toolbar and reads the divider settings, and the other callbacks tint icons, set fixed
 * dp sizes or pass measurement values through mostly unchanged. setMenuSpacing reads the stored
 * toolbar, so initFromAttributes has to run before it. Several callbacks do nothing, which leaves
 * the toolbar's own styling in place.
 */
package com.heytap.nearx.uikit.internal.widget;

import android.content.Context;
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
import com.heytap.nearx.uikit.utils.DrawableUtils;
import com.heytap.nearx.uikit.widget.NearToolbar;

public final class ToolbarStyleBasic implements ToolbarLayoutHelper {

    /**
     * Set only by initFromAttributes and null until then.
     */
    private NearToolbar toolbar;

    @Override
    public final void initFromAttributes(final NearToolbar paramToolbar, final TypedArray paramTypedArray, final AttributeSet paramAttributeSet) {
        toolbar = paramToolbar;

        // The divider stays off unless the attribute turns it on.
        paramToolbar.dividerEnabled = paramTypedArray.getBoolean(R.styleable.NearToolbar_nxShowBottomDivider, false);
        // Color for divider
        if (paramTypedArray.hasValue(R.styleable.NearToolbar_nxDividerBackgroundColor)) {
            // Each color is written only when its attribute exists, so otherwise the dividerDrawer
            // keeps the color it already had and the fallback argument is never reached.
            paramToolbar.dividerDrawer.backgroundColor = paramTypedArray.getColor(R.styleable.NearToolbar_nxDividerBackgroundColor, DividerHelper.getDefaultDividerBackgroundColor());
        }

        if (paramTypedArray.hasValue(R.styleable.NearToolbar_nxDividerColor)) {
            paramToolbar.dividerDrawer.dividerColor = paramTypedArray.getColor(R.styleable.NearToolbar_nxDividerColor, DividerHelper.getDefaultDividerColor());
        }
    }

    @Override
    public final void setTitleStyle(TextView titleTv) {
        // Do nothing
    }

    @Override
    public final void setSubtitleStyle(TextView subTitleTv) {
        // Do nothing
    }

    @Override
    public final void setDrawableDensity(Drawable drawable, Resources res) {
        if (drawable != null && res != null) {
            // The method name aside, no density is applied here; the drawable is tinted with the
            // navigation color, and a null drawable or null resources skips the call.
            DrawableUtils.setTint(drawable, res.getColor(R.color.nx_toolbar_navigation_color));
        }
    }

    @Override
    public final void layoutMenu(ActionMenuView menuView) {
        Drawable menuOverflowIcon = AppCompatResources.getDrawable(menuView.getContext(), R.drawable.nx_color_menu_ic_more);
        // Below Lollipop the overflow icon is tinted with the default color of the tint list; from
        // Lollipop on it is set as loaded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // tint the overflow icon manually before Lollipop
            DrawableUtils.setTint(menuOverflowIcon, AppCompatResources.getColorStateList(menuView.getContext(), R.color.nx_deaulft_color_tint_list).getDefaultColor());
        }
        menuView.setOverflowIcon(menuOverflowIcon);
    }

    @Override
    public final void applyNavButtonDensity(ImageButton navButtonView, DisplayMetrics dm) {
        // 28dp converted to pixels, so at density 3.0 the minimum width is 84px.
        navButtonView.setMinimumWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, dm));
    }

    @Override
    public final void applyLayoutParams(NearToolbar.LayoutParams layoutParams, DisplayMetrics dm) {
        layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, dm));
    }

    @Override
    public final int getMinWidth(Context context, int viewWidth, int minWidth) {
        // minWidth acts as a floor: a view of 40 with a minimum of 56 gives 56.
        return Math.max(viewWidth, minWidth);
    }

    @Override
    public final int getPaddedWidth(Context context, int viewWidth, int measuredWidth, int currentLeftMargin, int currentRightMargin) {
        // The width left after both margins, capped at viewWidth: view 500, measured 600 and
        // margins 40 and 30 give min(500, 530) = 500.
        return Math.min(viewWidth, measuredWidth - currentRightMargin - currentLeftMargin);
    }

    @Override
    public final void setMenuEnabled(ActionMenuView menuView, boolean isTitleEnabled, boolean isSubtitleEnabled) {
        // Do nothing
    }

    @Override
    public final void setMenuSpacing(ActionMenuView actionMenuView, int toolbarWritableWidth) {
        Resources resources = toolbar.getResources();
        int vlayoutDir = ViewCompat.getLayoutDirection(toolbar);
        boolean isRtl = vlayoutDir == ViewCompat.LAYOUT_DIRECTION_RTL;
        // The menu must be a MenuBuilder to reach its action and non-action item lists; any other
        // type makes this cast throw.
        MenuBuilder menu = (MenuBuilder) actionMenuView.getMenu();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // End padding is toolbarWritableWidth plus a gap chosen from the menu: 9dp when overflow
        // items exist, the menu padding dimension when the last action item has no icon, and 13dp
        // otherwise, which includes an empty menu. At density 2.0 with a width of 100, an overflow
        // menu gives 118px.
        if (!menu.getNonActionItems().isEmpty()) { // overflow menu
            int spacingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, dm);
            if (isRtl) {
                // In RTL the padding goes to the left edge and the right padding is set to 0; in
                // LTR the left padding is kept and the right one changes.
                toolbar.setPadding(toolbarWritableWidth + spacingPx, toolbar.getPaddingTop(), 0, toolbar.getPaddingBottom());
            } else {
                toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop(), spacingPx + toolbarWritableWidth, toolbar.getPaddingBottom());
            }
        } else if (!menu.getActionItems().isEmpty()
                && menu.getActionItems().get(menu.getActionItems().size() - 1).getIcon() == null) { // last item is text
            int spacingPx = resources.getDimensionPixelOffset(R.dimen.NXtoolbar_normal_menu_padding);
            if (isRtl) {
                toolbar.setPadding(spacingPx + toolbarWritableWidth, toolbar.getPaddingTop(), 0, toolbar.getPaddingBottom());
            } else {
                toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop(), spacingPx + toolbarWritableWidth, toolbar.getPaddingBottom());
            }
        } else {
            int spacingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, dm);
            if (isRtl) {
                toolbar.setPadding(spacingPx + toolbarWritableWidth, toolbar.getPaddingTop(), 0, toolbar.getPaddingBottom());
            } else {
                toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop(), spacingPx + toolbarWritableWidth, toolbar.getPaddingBottom());
            }
        }
    }

    @Override
    public final int getMenuItemWidth(ActionMenuView actionMenuView, int widthSize) {
        // In this style every menu measurement callback returns its input unchanged.
        return widthSize;
    }

    @Override
    public final int getMenuItemHeight(ActionMenuView actionMenuView, int heightSize) {
        return heightSize;
    }

    @Override
    public final int getMenuOffset(ActionMenuView actionMenuView, int menuOffset) {
        return menuOffset;
    }

    @Override
    public final int getMenuGap(ActionMenuView actionMenuView, int menuGap) {
        return menuGap;
    }

}
