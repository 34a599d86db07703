/*
 * Declares the hooks a NearToolbar layout helper supplies: measuring and spacing action menu items
 * by index, applying display density to drawables and the navigation button, styling title and
 * subtitle views, and reading toolbar attributes.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import com.heytap.nearx.uikit.widget.NearToolbar

internal interface ToolbarLayoutHelper {

    fun applyLayoutParams(params: NearToolbar.LayoutParams, metrics: DisplayMetrics)

    /**
     * Menu view queries take a nullable ActionMenuView, so each implementation has to handle a
     * missing menu.
     */
    fun getMenuItemWidth(menuView: ActionMenuView?, index: Int): Int

    fun getMenuItemHeight(menuView: ActionMenuView?, index: Int): Int

    fun getMenuOffset(menuView: ActionMenuView?, index: Int): Int

    fun getMenuGap(menuView: ActionMenuView?, index: Int): Int

    /**
     * The drawable may be null, so implementations must tolerate a missing drawable.
     */
    fun setDrawableDensity(drawable: Drawable?, resources: Resources)

    fun applyNavButtonDensity(button: ImageButton, metrics: DisplayMetrics)

    fun getMinWidth(context: Context, id: Int, defaultValue: Int): Int

    fun getPaddedWidth(context: Context, padding: Int, left: Int, right: Int, widthPadding: Int): Int

    fun setTitleStyle(toolbarTitle: TextView)

    fun setSubtitleStyle(toolbarTitle: TextView)

    /**
     * Unlike the other menu hooks, this one requires a non-null ActionMenuView.
     */
    fun layoutMenu(menuView: ActionMenuView)

    fun setMenuEnabled(menuView: ActionMenuView?, action: Boolean, menu: Boolean)

    fun setMenuSpacing(menuView: ActionMenuView?, index: Int)

    fun initFromAttributes(toolbar: NearToolbar, attr: TypedArray, defStyleAttr: AttributeSet?)
}
