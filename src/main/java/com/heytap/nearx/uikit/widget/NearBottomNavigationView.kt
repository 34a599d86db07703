/*
 * A bottom bar widget that hosts one of three menu views, chosen by the nxNavigationType
 * attribute, and drives it from a MenuBuilder through a NavigationPresenter. The constructor reads
 * styled attributes, builds the menu, view and presenter, wires them together, may inflate a menu
 * resource, sets backgrounds and finally adds the view. Item taps flow from the menu's callback
 * into menuView and the registered listeners, while selectedItemId sends programmatic selection
 * through the same menu action. Show and hide fade animators are built once in the constructor and
 * started on request, and presenter state survives recreation through SavedState.
 */
package com.heytap.nearx.uikit.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import androidx.customview.view.AbsSavedState
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.ViewFactory
import com.heytap.nearx.uikit.internal.widget.navigation.BottomNavigationMenu
import com.heytap.nearx.uikit.internal.widget.navigation.BottomNavigationMenuView
import com.heytap.nearx.uikit.internal.widget.navigation.EnlargeNavigationMenuView
import com.heytap.nearx.uikit.internal.widget.navigation.NavigationPresenter
import com.heytap.nearx.uikit.internal.widget.navigation.TabNavigationMenuView
import com.heytap.nearx.uikit.internal.widget.navigation.ToolNavigationMenuView
import com.heytap.nearx.uikit.internal.widget.spinner.SpinnerBase

/**
 * @Description : NearX底部菜单控件， 包含底部工具条以及底部Tab条
 */

class NearBottomNavigationView : FrameLayout {

    private var menu: MenuBuilder
    private val menuView: BottomNavigationMenuView
    private val presenter = NavigationPresenter()
    /**
     * Created on first use, which here is the first call to inflateMenu.
     */
    private val menuInflater: MenuInflater by lazy { SupportMenuInflater(context) }
    private val widgetHelper = ViewFactory.createFactoryK() as SpinnerBase

    private var onItemSelectedListener: OnNavigationItemSelectedListener? = null
    private var onItemReselectedListener: OnNavigationItemReselectedListener? = null

    private var showAnimator: Animator? = null
    private var hideAnimator: Animator? = null
    private var animatorListener: OnAnimatorListener? = null

    private var startAlpha = 0f
    private val endAlpha = 1.0f

    fun getMenu(): Menu {
        return menu
    }

    val maxItemCount: Int
        get() = BottomNavigationMenu.getMaxItemCount()

    /**
     * These properties read and write straight through to menuView, so nothing is cached in this
     * class.
     */
    var itemIconTintList: ColorStateList?
        get() = menuView.iconTintList
        set(tint) {
            menuView.iconTintList = tint
        }

    var itemTextColor: ColorStateList?
        get() = menuView.itemTextColor
        set(textColor) {
            menuView.itemTextColor = textColor
        }

    var itemBackgroundResource: Int
        get() = menuView.itemBackgroundRes
        set(background) {
            menuView.itemBackgroundRes = background
        }

    /**
     * An unknown id is ignored. Otherwise the id goes through the menu action, and so through the
     * callback set in the constructor; the item is checked directly only when the menu reports the
     * action as not handled.
     */
    var selectedItemId: Int
        get() = menuView.selectedItemId
        set(itemId) {
            val item = menu.findItem(itemId)
            if (item != null) {
                if (!menu.performItemAction(item, presenter, 0)) {
                    item.isChecked = true
                }
            }
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, R.attr.NearBottomNavigationViewStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setWillNotDraw(false)
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.NearBottomNavigationView, defStyleAttr, 0)
        // The type picks the view below: 0 gives the tool view, 1 the tab view, and any other
        // value the enlarge view; without the attribute it is 1.
        val navigationType = a.getInt(R.styleable.NearBottomNavigationView_nxNavigationType, DEFAULT_NAVIGATION_TYPE)
        val navIconTextSpace =
            a.getDimension(R.styleable.NearBottomNavigationView_nxNavigationIconTextSpace, 0f).toInt()
        menu = BottomNavigationMenu(context)
        menuView = when (navigationType) {
            0 -> ToolNavigationMenuView(context)
            1 -> TabNavigationMenuView(context)
            else -> EnlargeNavigationMenuView(context)
        }
        (menuView as? TabNavigationMenuView)?.setNavigationIconTextSpace(navIconTextSpace)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        menuView.layoutParams = params
        // The presenter is wired to both the view and the menu before any menu is inflated below,
        // because inflateMenu updates the view through it.
        presenter.menuView = menuView
        presenter.mode = DEFAULT_PRESENTER_MODE
        menuView.setPresenter(presenter)
        menu.addMenuPresenter(presenter)
        presenter.initForMenu(getContext(), menu)

        setClipChildren(false)
        setClipToPadding(false)
        // Icon and text colors each fall back to the same selector when no attribute is given.
        if (a.hasValue(R.styleable.NearBottomNavigationView_nxIconColor)) {
            menuView.iconTintList = a.getColorStateList(R.styleable.NearBottomNavigationView_nxIconColor)
        } else {
            menuView.iconTintList = resources
                .getColorStateList(R.color.nx_color_bottom_tool_navigation_item_selector)
        }

        if (a.hasValue(R.styleable.NearBottomNavigationView_nxTextColor)) {
            menuView.itemTextColor = a.getColorStateList(R.styleable.NearBottomNavigationView_nxTextColor)
        } else {
            menuView.itemTextColor = resources
                .getColorStateList(R.color.nx_color_bottom_tool_navigation_item_selector)
        }

        // Only the tool type (0) uses the tool item height; the tab and enlarge types share the
        // other height.
        val itemHeight = if (navigationType == 0) {
            resources.getDimensionPixelSize(R.dimen.NXcolor_tool_navigation_item_height)
        } else {
            resources.getDimensionPixelSize(R.dimen.NXcolor_navigation_item_height)
        }
        val textDefaultSize =
            resources.getDimensionPixelSize(R.dimen.NXcolor_navigation_tip_text_size)
        val textSize = a.getDimensionPixelSize(R.styleable.NearBottomNavigationView_nxTextSize, textDefaultSize)
        val fontScale = resources.configuration.fontScale
        // Without an explicit attribute, the tool type gets its item background drawable and the
        // other types get a transparent item background.
        val background = a.getResourceId(
            R.styleable.NearBottomNavigationView_nxBackground,
            if (navigationType == 0)
                R.drawable.nx_color_bottom_tool_navigation_item_bg
            else
                android.R.color.transparent
        )

        // With no tip attributes, setTips receives number 0 and type -1.
        val tipType = a.getInteger(R.styleable.NearBottomNavigationView_nxTipsType, -1)
        val tipNumber = a.getInteger(R.styleable.NearBottomNavigationView_nxTipsNumber, 0)

        menuView.setItemTextSize(textSize)
        menuView.setItemHeight(itemHeight)
        menuView.setItemBackgroundRes(background)

        if (a.hasValue(R.styleable.NearBottomNavigationView_nxMenu)) {
            val menuId = a.getResourceId(R.styleable.NearBottomNavigationView_nxMenu, 0)
            inflateMenu(menuId, tipNumber, tipType)
        }
        // Recycled only after the last attribute read; the values above are plain copies.
        a.recycle()
        // This is whatever background the View constructor took from the style, so a background
        // set in XML is kept and the defaults apply only when none was given.
        val bg = getBackground()
        if (navigationType == 0) {
            if (bg == null) {
                setBackgroundResource(R.drawable.nx_color_tool_navigation_view_bg)
            } else {
                setBackground(bg)
            }
        } else {
            // Non-tool types get a divider line as tall as the shadow dimension. Added before the
            // menu view with no gravity, it sits at the top edge, under the menu view.
            val divider = ImageView(context)
            divider.setImageResource(R.color.NXcolor_navigation_divider)
            divider.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.NXcolor_navigation_shadow_height)
            )
            addView(divider)
            if (bg == null) {
                setBackgroundResource(android.R.color.white)
            } else {
                setBackground(bg)
            }
        }

        menu.setCallback(object : MenuBuilder.Callback {
            override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                // When a reselect listener is set and the tapped item is already selected, this
                // returns true and leaves menuView's selection as it is.
                return if (onItemReselectedListener != null && item.itemId == selectedItemId) {
                    onItemReselectedListener!!
                    true
                } else {
                    menuView.setSelectedItem(item)
                    // Otherwise the view moves to the item, and the result is the inverse of the
                    // listener's answer: a listener returning false yields true, and a listener
                    // returning true, or no listener, yields false.
                    onItemSelectedListener != null && !onItemSelectedListener!!.onItemSelected()
                }
            }

            override fun onMenuModeChange(menu: MenuBuilder) {}
        })
        // Both animators exist after construction, which the non-null assertions in
        // setAnimationType rely on.
        initShowAnimator()
        initHideAnimator()

        addView(menuView, params)
    }

    /**
     * Only the constructor calls this, passing the tip values read from the attributes.
     */
    private fun inflateMenu(resId: Int, tipsNumber: Int, tipType: Int) {
        // Updates stay suspended while the menu is cleared and refilled, so the presenter rebuilds
        // the view once, at the call below, instead of once per added item.
        presenter.updateSuspended = true
        if (menu.size() > 0) {
            menu.clear()
            menuView.startAlphaAnimation()
        }
        menuInflater.inflate(resId, menu)
        presenter.updateSuspended = false
        presenter.updateMenuView(true)
        // Tips are applied after the view is rebuilt, so they reach the new items.
        menuView.setTips(tipsNumber, tipType)
    }

    fun setOnNavigationItemSelectedListener(listener: OnNavigationItemSelectedListener?) {
        onItemSelectedListener = listener
    }

    fun setOnNavigationItemReselectedListener(listener: OnNavigationItemReselectedListener?) {
        onItemReselectedListener = listener
    }

    /**
     * Type 1 fades in and type 2 fades out; any other value does nothing.
     */
    fun setAnimationType(type: Int) {
        if (type == ANIMATION_TYPE_SHOW) {
            showAnimator!!.start()
        } else if (type == ANIMATION_TYPE_HIDE) {
            hideAnimator!!.start()
        }
    }

    fun setNeedTextAnim(state: Boolean) {
        menuView.setNeedTextAnim(state)
    }

    fun setOnAnimatorListener(listener: OnAnimatorListener) {
        animatorListener = listener
    }

    override fun onSaveInstanceState(): Parcelable? {
        // When the parent saves nothing, no state is kept for the presenters either.
        val parcelable = super.onSaveInstanceState() ?: return null
        val savedState = SavedState(parcelable)
        savedState.savedBundle = Bundle()
        menu.savePresenterStates(savedState.savedBundle)
        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // States from another class go to the parent unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        val savedState = state as SavedState?
        super.onRestoreInstanceState(savedState!!.superState)
        // The bundle written by onSaveInstanceState is handed back so each presenter can restore
        // its own entry.
        menu.restorePresenterStates(savedState.savedBundle!!)
    }


    private fun initShowAnimator() {
        // startAlpha is read only here, so the show animator always runs from 0 to 1; changing the
        // field later does not alter it.
        showAnimator = ObjectAnimator.ofFloat(this, ALPHA, startAlpha, endAlpha)
        showAnimator?.let {
            it.interpolator = LinearInterpolator()
            it.duration = BottomNavigationMenuView.getAnimationDuration()
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    animatorListener?.let {

                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
    }

    private fun initHideAnimator() {
        // The same two values in reverse, so hiding fades from 1 to 0 linearly over the same
        // duration as showing.
        hideAnimator = ObjectAnimator.ofFloat(this, ALPHA, endAlpha, startAlpha)
        hideAnimator?.let {
            it.interpolator = LinearInterpolator()
            it.duration = BottomNavigationMenuView.getAnimationDuration()
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    animatorListener?.let {

                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
    }

    /**
     * Works only on the enlarge view, that is, when the navigation type was neither 0 nor 1;
     * otherwise the index is dropped.
     */
    fun setEnlargeIndex(index: Int) {
        if (menuView is EnlargeNavigationMenuView) {
            (menuView as EnlargeNavigationMenuView).setEnlargeIndex(index)
        }
    }

    /**
     * 监听器
     */
    interface OnNavigationItemSelectedListener {
        /**
         * 菜单项选中监听
         */
        fun onItemSelected(): Boolean
    }

    /**
     * 动画回调监听
     */
    interface OnAnimatorListener

    /**
     * 重复点击选中菜单监听
     */
    interface OnNavigationItemReselectedListener

    /**
     * 会话状态存储和恢复
     */
    class SavedState : AbsSavedState {
        /**
         * Holds the presenter states; it stays null until onSaveInstanceState fills it or a parcel
         * is read.
         */
        var savedBundle: Bundle? = null

        /**
         * The parcel is read in the order writeToParcel writes it: first the parent's state, then
         * the bundle.
         */
        constructor(source: Parcel, loader: ClassLoader) : super(source, loader) {
            savedBundle = source.readBundle(javaClass.classLoader)
        }

        /**
         * This constructor reads only the parent's state and leaves savedBundle null.
         */
        constructor(superState: Parcel) : super(superState)

        constructor(superState: Parcelable) : super(superState)
        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeBundle(savedBundle)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.ClassLoaderCreator<SavedState> {
                    // Without a class loader, the class loader of SavedState is used, so the
                    // bundle is still read.
                    override fun createFromParcel(parcel: Parcel): SavedState {
                        return SavedState(parcel, SavedState::class.java.classLoader!!)
                    }

                    override fun createFromParcel(parcel: Parcel, loader: ClassLoader): SavedState {
                        return SavedState(parcel, loader)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }

    }

    companion object {
        /**
         * These match the values callers pass to setAnimationType.
         */
        private var ANIMATION_TYPE_SHOW = 1
        private var ANIMATION_TYPE_HIDE = 2
        private var DEFAULT_PRESENTER_MODE = 3

        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
        private val DISABLED_STATE_SET = intArrayOf(-android.R.attr.state_enabled)
        /**
         * Used when the layout omits nxNavigationType, which selects the tab view.
         */
        private var DEFAULT_NAVIGATION_TYPE = 1
    }
}
