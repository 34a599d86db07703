/*
 * Gives NearToolbar its default look through ToolbarLayoutHelper: initFromAttributes stores the
 * toolbar and sets spacing, divider, heights, top padding, background and text colors, and later
 * callbacks adjust padding, text sizes, icon tints and menu geometry. setMenuEnabled reads the
 * stored toolbar, so initFromAttributes must run first. The four menu geometry callbacks share one
 * rule: once the menu view has a nonzero left edge they return one of its edges, shifted by 24dp
 * when the first action item has no icon, and otherwise they hand back their input.
 */
package com.heytap.nearx.uikit.internal.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.utils.DrawableUtils;
import com.heytap.nearx.uikit.widget.NearToolbar;

public final class ToolbarStyleDefault implements ToolbarLayoutHelper {

    /**
     * Assigned in initFromAttributes and read by setMenuEnabled.
     */
    private NearToolbar toolbar;

    @Override
    public final void initFromAttributes(final NearToolbar paramToolbar, final TypedArray paramTypedArray, final AttributeSet paramAttributeSet) {
        // Assigned first because the subtitle check below reads this field.
        toolbar = paramToolbar;

        final Resources resources = paramToolbar.getResources();
        // 10dp converted to pixels, for example 30px at density 3.0.
        paramToolbar.itemSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());

        // The divider is shown unless the attribute turns it off.
        paramToolbar.dividerEnabled = paramTypedArray.getBoolean(R.styleable.NearToolbar_nxShowBottomDivider, true);
        // Color for divider
        paramToolbar.dividerDrawer.backgroundColor  = paramTypedArray.getColor(R.styleable.NearToolbar_nxDividerBackgroundColor, Color.TRANSPARENT);
        // Both colors are always written, falling back to transparent and to the divider color
        // resource when the attributes are absent.
        paramToolbar.dividerDrawer.dividerColor = paramTypedArray.getColor(R.styleable.NearToolbar_nxDividerColor, resources.getColor(R.color.nx_toolbar_divider_color));
        // Margins for divider
        paramToolbar.setDividerMargin(0);

        paramToolbar.setBottomDividerHeight(2);

        // The minimum height depends on the subtitle present at this moment: a non-empty subtitle
        // selects the multi-line height integer, and a null or empty one selects the single
        // height; both integers are read as dp.
        if ((toolbar.getSubtitle() != null) && (toolbar.getSubtitle().length() > 0)) {
            int multiHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    resources.getInteger(R.integer.nx_toolbar_multi_minimum_height_value),
                    resources.getDisplayMetrics());
            paramToolbar.setMinimumHeight(multiHeightPx);
        } else {
            int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    resources.getInteger(R.integer.nx_toolbar_minimum_height_value),
                    resources.getDisplayMetrics());
            paramToolbar.setMinimumHeight(heightPx);
        }

        int minHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                48,
                resources.getDisplayMetrics());
        // Items are at least 48dp tall, which is 144px at density 3.0.
        paramToolbar.minItemHeight = minHeightPx;
        // Only the top padding changes, taking its value from an integer resource read as dp;
        // left, right and bottom keep their values.
        paramToolbar.setPadding(paramToolbar.getPaddingLeft(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                resources.getInteger(R.integer.nx_toolbar_padding_top_value),
                resources.getDisplayMetrics()), paramToolbar.getPaddingRight(), paramToolbar.getPaddingBottom());

        if (paramToolbar.dividerEnabled) {
            // Called only when the divider is enabled; a disabled divider gets no call.
            paramToolbar.showBottomDivider();
        }

        final TypedArray ta = paramToolbar.getContext().obtainStyledAttributes(paramAttributeSet, new int[]{android.R.attr.background});
        // The toolbar background becomes a solid ColorDrawable made from the toolbar background
        // color resource.
        paramToolbar.setBackground(new ColorDrawable(resources.getColor(R.color.nx_toolbar_background)));
        ta.recycle();
        paramToolbar.setTitleTextColor(resources.getColor(R.color.nx_toolbar_title_text_color));
        paramToolbar.setSubtitleTextColor(resources.getColor(R.color.nx_toolbar_subtitle_text_color));
    }

    @Override
    public final void setTitleStyle(TextView titleTv) {
        // setTextSize(float) works in sp, so titles are 18sp and subtitles 13sp.
        titleTv.setTextSize(18);
    }

    @Override
    public final void setSubtitleStyle(TextView subTitleTv) {
        subTitleTv.setTextSize(13);
    }

    @Override
    public final void setDrawableDensity(Drawable drawable, Resources res) {
        if (drawable != null && res != null) {
            // Tints with the popup window color; a null drawable or null resources skips the call.
            DrawableUtils.setTint(drawable, res.getColor(R.color.nx_toolbar_popup_window_color));
        }
    }

    @Override
    public final void layoutMenu(ActionMenuView menuView) {
        Drawable menuOverflowIcon = AppCompatResources.getDrawable(menuView.getContext(), R.drawable.nx_ic_more_vert);
        // Tinted on every API level, with the same popup window color that setDrawableDensity
        // uses.
        DrawableUtils.setTint(menuOverflowIcon, menuView.getResources().getColor(R.color.nx_toolbar_popup_window_color));
        menuView.setOverflowIcon(menuOverflowIcon);
    }

    @Override
    public final void applyNavButtonDensity(ImageButton navButtonView, DisplayMetrics dm) {
        // The navigation button is at least 48dp wide, or 144px at density 3.0.
        navButtonView.setMinimumWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, dm));
    }

    @Override
    public final void applyLayoutParams(NearToolbar.LayoutParams layoutParams, DisplayMetrics dm) {
        // A 6dp start margin, or 18px at density 3.0.
        layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm));
    }

    @Override
    public final void setMenuEnabled(ActionMenuView menuView, boolean isTitleEnabled, boolean isSubtitleEnabled) {
        // Chooses one edge padding from the menu and title state and keeps top and bottom. With no
        // menu it is 18dp. With overflow items it is 15dp with a title and 16dp without. A normal
        // menu with a title uses the menu padding dimension. Without a title it is 6dp when the
        // last action item has an icon, and 18dp otherwise, which includes having no action items.
        Resources resources = toolbar.getResources();
        int toolbarPaddingTop = toolbar.getPaddingTop();
        int toolbarPddingBottom = toolbar.getPaddingBottom();
        int toolbarPddingLeft = toolbar.getPaddingLeft();
        if (menuView == null) { // no menu
            // With a subtitle the value goes to the left padding and the right padding becomes 0;
            // without one the left padding is kept and the value goes to the right. Every branch
            // below follows this pattern.
            if (isSubtitleEnabled) {
                toolbar.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, resources.getDisplayMetrics()), toolbarPaddingTop, 0, toolbarPddingBottom);
            } else {
                toolbar.setPadding(toolbarPddingLeft, toolbarPaddingTop, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, resources.getDisplayMetrics()), toolbarPddingBottom);
            }
            // Each branch returns right after setting the padding, so a call makes only one
            // padding change.
            return;
        } else if (!((MenuBuilder) menuView.getMenu()).getNonActionItems().isEmpty()) { // overflow menu
            if (isTitleEnabled) {
                if (isSubtitleEnabled) {
                    toolbar.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics()), toolbarPaddingTop, 0, toolbarPddingBottom);
                } else {
                    toolbar.setPadding(toolbarPddingLeft, toolbarPaddingTop, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics()), toolbarPddingBottom);
                }
                return;
            } else {
                if (isSubtitleEnabled) {
                    toolbar.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics()), toolbarPaddingTop, 0, toolbarPddingBottom);
                } else {
                    toolbar.setPadding(toolbarPddingLeft, toolbarPaddingTop, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics()), toolbarPddingBottom);
                }
                return;
            }
        } else { // normal menu
            if (isTitleEnabled) {
                if (isSubtitleEnabled) {
                    toolbar.setPadding(resources.getDimensionPixelOffset(R.dimen.NXtoolbar_normal_menu_padding), toolbarPaddingTop, 0, toolbarPddingBottom);
                } else {
                    toolbar.setPadding(toolbarPddingLeft, toolbarPaddingTop, resources.getDimensionPixelOffset(R.dimen.NXtoolbar_normal_menu_padding), toolbarPddingBottom);
                }
                return;
            } else {
                // This branch checks the last action item, while the geometry callbacks below
                // check the first.
                if (((MenuBuilder) menuView.getMenu()).getActionItems().size() > 0 && ((MenuBuilder) menuView.getMenu()).getActionItems().get(((MenuBuilder) menuView.getMenu()).getActionItems().size() - 1).getIcon() != null) {
                    if (isSubtitleEnabled) {
                        toolbar.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, resources.getDisplayMetrics()), toolbarPaddingTop, 0, toolbarPddingBottom);
                    } else {
                        toolbar.setPadding(toolbarPddingLeft, toolbarPaddingTop, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, resources.getDisplayMetrics()), toolbarPddingBottom);
                    }
                    return;
                } else {
                    if (isSubtitleEnabled) {
                        toolbar.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, resources.getDisplayMetrics()), toolbarPaddingTop, 0, toolbarPddingBottom);
                    } else {
                        toolbar.setPadding(toolbarPddingLeft, toolbarPaddingTop, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, resources.getDisplayMetrics()), toolbarPddingBottom);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public final void setMenuSpacing(ActionMenuView actionMenuView, int toolbarWritableWidth) {
        // Do nothing
    }

    @Override
    public final int getMinWidth(Context context, int viewWidth, int minWidth) {
        // The floor is a fixed 18dp: at density 3.0 a 40px view returns 54px.
        int toolbarMinWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        return Math.max(viewWidth, toolbarMinWidth);
    }

    @Override
    public final int getPaddedWidth(Context context, int viewWidth, int measuredWidth, int currentLeftMargin, int currentRightMargin) {
        // Subtracts a fixed 18dp: a measured 600px at density 2.0 leaves 564, which is then capped
        // at viewWidth.
        int paddingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        return Math.min(viewWidth, measuredWidth - paddingWidth);
    }

    @Override
    public final int getMenuItemWidth(ActionMenuView actionMenuView, int widthSize) {
        // A null view or a left edge of 0 falls back to widthSize. When the first action item has
        // no icon, 24dp is added to the right edge, so a right edge of 900 at density 2.0 gives
        // 948; otherwise the right edge is returned as is.
        if (actionMenuView != null && actionMenuView.getLeft() != 0) {
            return (actionMenuView.getMenu() != null
                    && ((MenuBuilder) actionMenuView.getMenu()).getActionItems().size() > 0
                    && ((MenuBuilder) actionMenuView.getMenu()).getActionItems().get(0).getIcon() == null)
                    ? (int) (actionMenuView.getRight() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, actionMenuView.getResources().getDisplayMetrics()))
                    : actionMenuView.getRight();
        }

        return widthSize;
    }

    @Override
    public final int getMenuItemHeight(ActionMenuView actionMenuView, int heightSize) {
        // Uses the same test and result as getMenuItemWidth, so a placed menu yields its right
        // edge, or that edge plus 24dp, rather than heightSize.
        if (actionMenuView != null && actionMenuView.getLeft() != 0) {
            return (actionMenuView.getMenu() != null
                    && ((MenuBuilder) actionMenuView.getMenu()).getActionItems().size() > 0
                    && ((MenuBuilder) actionMenuView.getMenu()).getActionItems().get(0).getIcon() == null)
                    ? (int) (actionMenuView.getRight() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, actionMenuView.getResources().getDisplayMetrics()))
                    : actionMenuView.getRight();
        }

        return heightSize;
    }

    @Override
    public final int getMenuOffset(ActionMenuView actionMenuView, int menuOffset) {
        // Applies the width rule to the left edge: with no icon on the first action item 24dp is
        // subtracted, so a left edge of 700 at density 2.0 gives 652; a null view or a left edge
        // of 0 returns menuOffset.
        if (actionMenuView != null && actionMenuView.getLeft() != 0) {
            return (actionMenuView.getMenu() != null
                    && ((MenuBuilder) actionMenuView.getMenu()).getActionItems().size() > 0
                    && ((MenuBuilder) actionMenuView.getMenu()).getActionItems().get(0).getIcon() == null)
                    ? (int) (actionMenuView.getLeft() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, actionMenuView.getResources().getDisplayMetrics()))
                    : actionMenuView.getLeft();
        }

        return menuOffset;
    }

    @Override
    public final int getMenuGap(ActionMenuView actionMenuView, int menuGap) {
        // Computes the same value as getMenuOffset, but falls back to menuGap.
        if (actionMenuView != null && actionMenuView.getLeft() != 0) {
            return (actionMenuView.getMenu() != null
                    && ((MenuBuilder) actionMenuView.getMenu()).getActionItems().size() > 0
                    && ((MenuBuilder) actionMenuView.getMenu()).getActionItems().get(0).getIcon() == null)
                    ? (int) (actionMenuView.getLeft() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, actionMenuView.getResources().getDisplayMetrics()))
                    : actionMenuView.getLeft();
        }

        return menuGap;
    }

}
