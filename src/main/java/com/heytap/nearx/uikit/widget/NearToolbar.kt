/*
 * Implements an app toolbar on top of the AppCompat Toolbar that creates, measures and places its
 * own children: navigation button, logo, title, subtitle, action menu, collapse button, expanded
 * action view, and custom or search children. It also draws an optional bottom divider. The
 * constructor reads styled attributes into title margins, content insets, text sizes and a style
 * helper chosen from ThemeManager. The title, subtitle, logo and navigation setters create their
 * views on demand and attach them as SYSTEM children. onMeasure takes either a centered-title
 * path, which also records mContentBounds, or a start-aligned path; onLayout reads those bounds
 * and the shared mTempInsets margin pair and places views inward from both edges. Menu action-view
 * expansion runs through ExpandedActionPresenter, which getMenu registers on the menu; it swaps in
 * the action view and hides the other children.
 */
package com.heytap.nearx.uikit.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.view.CollapsibleActionView
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.view.menu.MenuView
import androidx.appcompat.view.menu.SubMenuBuilder
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.DecorToolbar
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.ToolbarWidgetWrapper
import androidx.core.view.GravityCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.MotionEventCompat
import androidx.core.view.ViewCompat

import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.ThemeManager
import com.heytap.nearx.uikit.internal.utils.ContentInsets
import com.heytap.nearx.uikit.internal.utils.DisplayUtils
import com.heytap.nearx.uikit.internal.utils.ResourceDrawableLoader
import com.heytap.nearx.uikit.internal.utils.ToolbarDivider
import com.heytap.nearx.uikit.internal.widget.ToolbarLayoutHelper
import com.heytap.nearx.uikit.internal.widget.ToolbarStyleBasic
import com.heytap.nearx.uikit.internal.widget.ToolbarStyleDefault
import com.heytap.nearx.uikit.internal.widget.ToolbarStyleDelegate
import com.heytap.nearx.uikit.internal.widget.menu.InnerActionMenuView
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.utils.RtlUtil

import java.util.Locale

/**
 * Creates a new instance of [com.heytap.nearx.uikit.widget.NearToolbar].
 *
 * @param context [Context]
 */
@Suppress("LongLine")
open class NearToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.NearToolbarStyle
) : Toolbar(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Compared with titleType read from nxTitleType; when they match, the title sizes and the
         * title view's text size are passed through DisplayUtils.getSuitableFontSize with the
         * current font scale.
         */
        private const val TITLE_TYPE_BIG: Int = 1

        /**
         * Casts to MarginLayoutParams without a check, so the child must carry margin-capable
         * params; every child added through this class gets a NearToolbar.LayoutParams, which
         * qualifies.
         */
        private fun getHorizontalMargins(v: View): Int {
            val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
            return MarginLayoutParamsCompat.getMarginStart(mlp) +
                    MarginLayoutParamsCompat.getMarginEnd(mlp)
        }

        private fun getVerticalMargins(v: View): Int {
            val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
            return mlp.topMargin + mlp.bottomMargin
        }

        /**
         * The order of the branches matters: NearToolbar.LayoutParams is also an
         * ActionBar.LayoutParams and a MarginLayoutParams, so the most specific check runs first
         * and picks the copy constructor that keeps childType. MarginLayoutParams sources take the
         * overload that copies the four margins explicitly, and any other params keep only width
         * and height.
         */
        private fun convertLayoutParams(lp: ViewGroup.LayoutParams): LayoutParams {
            return when (lp) {
                is LayoutParams -> {
                    LayoutParams(lp)
                }
                is ActionBar.LayoutParams -> {
                    LayoutParams(lp)
                }
                is ViewGroup.MarginLayoutParams -> {
                    LayoutParams(lp)
                }
                else -> {
                    LayoutParams(lp)
                }
            }
        }

        /**
         * Gives WRAP_CONTENT in both directions; the (width, height) constructor also sets gravity
         * to CENTER_VERTICAL | START, which resolveHorizontalGravity later turns into the absolute
         * start side.
         */
        @JvmStatic
        protected fun createDefaultLayoutParams(): LayoutParams {
            return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Holds the absolute left/right insets and the relative start/end values; getContentInsetStart
     * and getContentInsetEnd read left or right depending on the isRtl flag that
     * onRtlPropertiesChanged keeps up to date.
     */
    private var mContentInsets: ContentInsets = ContentInsets()
    /**
     * Only the vertical bits are used here: they position the title block in onLayout and act as
     * the fallback in resolveVerticalGravity for children whose own gravity has no vertical part.
     */
    private var mTitleGravity = Gravity.START or Gravity.CENTER_VERTICAL
    private val mTempViews: ArrayList<View> = ArrayList()
    /**
     * Shared pair of pending margin amounts, indexed 0 for left and 1 for right, that
     * measureChildHorizontal and layoutViewLeft/Right consume so that an inset already reserved is
     * not added again as a child margin. onMeasure fills it before measuring and onLayout resets
     * it to zero before placing.
     */
    private val mTempInsets: IntArray = IntArray(2)
    /**
     * Reads mOnMenuItemClickListener at click time, so a listener set after the menu view exists
     * still receives clicks; without one, it returns false so the item is not treated as consumed.
     */
    private val menuItemClickListener = object : ActionMenuView.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            return if (mOnMenuItemClickListener != null) {
                mOnMenuItemClickListener!!.onMenuItemClick(item)
            } else {
                false
            }
        }
    }
    /**
     * Switches onMeasure and onLayout to the centered-title path and makes the menu view
     * MATCH_PARENT instead of WRAP_CONTENT.
     */
    private var mIsTitleCenter: Boolean = false
    /**
     * Written only by the centered branch of onMeasure and read only by the centered branch of
     * onLayout: index 0 is the leftmost and index 1 the rightmost x the title may use once menu
     * items are excluded.
     */
    private val mContentBounds = IntArray(2)
    /**
     * Pixel size reapplied to the title view at the start of every title measurement, so any later
     * change to the view's own text size is overwritten on the next measure.
     */
    private var mTitleTextSize: Float = 0f
    /**
     * Separate margin pair for the search child, so placing it from the content inset does not
     * disturb collapsingMargins, which the other custom views still use.
     */
    private val mSearchInsets = IntArray(2)
    private val showOverflowMenuRunnable = object : Runnable {
        override fun run() {
            showOverflowMenu()
        }
    }
    /**
     * Copied into the menu view only when ensureMenuView creates it; a later change, including
     * through setItemSpacing, does not reach a menu view that already exists.
     */
    @JvmField
    var itemSpacing: Int =
        resources.getDimensionPixelSize(R.dimen.NXcolor_actionbar_menuitemview_item_spacing)
    /**
     * Chosen once at construction by checking theme type three first, then type two, otherwise the
     * basic style; menu spacing, title styling, nav button sizing and several layout offsets are
     * delegated to it.
     */
    private val layoutHelper: ToolbarLayoutHelper = if (ThemeManager.isThemeTypeThree()) {
        ToolbarStyleDelegate()
    } else if (ThemeManager.isThemeTypeTwo()) {
        ToolbarStyleDefault()
    } else {
        ToolbarStyleBasic()
    }
    /**
     * Set by addSearchView. While true, measureChildHorizontal gives the search child a different
     * width rule and onLayout places it from the content inset instead of after the previous view.
     */
    @JvmField
    internal var hasSearchView: Boolean = false
    /**
     * Cache for getTotalScaleRange; any negative value means it is recomputed on the next call,
     * and showing or hiding the divider resets it to -1.
     */
    private var mTotalScaleRange: Int = -1
    /**
     * When true, the divider height is added to the measured height, subtracted from the usable
     * height in getChildTop and onLayout, and the divider is drawn in draw.
     */
    @JvmField
    var dividerEnabled: Boolean = false

    /**
     * Zero means no color was set; title and subtitle views created later receive the color only
     * when it is nonzero.
     */
    private var mTitleTextColor: Int = 0
    private var mSubtitleTextColor: Int = 0
    /**
     * Set when the view rejects an ACTION_DOWN, so the rest of that gesture is not passed to the
     * superclass; cleared at the next DOWN, UP or CANCEL.
     */
    private var isTouchSuppressed: Boolean = false
    private var isHoverSuppressed: Boolean = false
    private var mOnMenuItemClickListener: Toolbar.OnMenuItemClickListener? = null
    private var toolbarWidgetWrapper: ToolbarWidgetWrapper? = null
    private var mExpandedMenuPresenter: ExpandedActionPresenter? = null
    private var mMenuPresenterCallback: MenuPresenter.Callback? = null
    private var mMenuBuilderCallback: MenuBuilder.Callback? = null
    /**
     * Read only by isContentEmpty; when true and no visible child has a size, onMeasure reports a
     * height of 0.
     */
    private var mCollapsible: Boolean = false
    /**
     * Non-null exactly while a menu item's action view is expanded into the toolbar;
     * updateViewVisibility checks it so that newly added system views start hidden during an
     * expansion.
     */
    @JvmField
    internal var expandedActionView: View? = null
    private var actionMenuView: InnerActionMenuView? = null
    private var mTitleTextView: TextView? = null
    private var mSubtitleTextView: TextView? = null
    private var mNavButtonView: AppCompatImageButton? = null
    private var mLogoView: ImageView? = null
    private var mCollapseButtonView: AppCompatImageButton? = null
    /**
     * setPopupTheme only acts when the value changes, so a call with 0 while this is still 0
     * leaves mPopupContext as the constructor assigned it.
     */
    private var mPopupThemeResId: Int = 0
    private var mTitleText: CharSequence? = null
    private var mSubtitleText: CharSequence? = null
    private var titleType = 0
    private var mTitleTextAppearance: Int = 0
    private var mSubtitleTextAppearance: Int = 0
    /**
     * Only the vertical bits are used, to align the navigation, collapse, menu and title views;
     * the default from attributes is Gravity.TOP.
     */
    private var mButtonGravity: Int = 0
    private var mTitleMarginBottom: Int = 0
    private var mTitleMarginTop: Int = 0
    private var mTitleMarginEnd: Int = 0
    @JvmField
    var mTitleMarginStart: Int = 0
    /**
     * Within this class it is only stored and returned through setIsSameSide and getIsSameSide.
     */
    private var mIsSameSide: Boolean = false
    /**
     * A value of -1 means no limit, because measureChildWithLimit only forces a height when the
     * constraint is zero or more.
     */
    @JvmField
    var maxButtonHeight: Int = 0
    private var mCollapseIcon: Drawable? = null
    private var mCollapseDescription: CharSequence? = null
    private var mIsNavigationIconTinted: Boolean = false
    private var mIsMenuIconTinted: Boolean = false
    private lateinit var mPopupContext: Context
    private var mMinHeight = 0
    /**
     * setMinTitleTextSize clamps the minimum to mMaxTitleTextSize, and setTitleTextAppearance
     * resets the maximum to the title view's new text size.
     */
    private var mMinTitleTextSize: Float = 0f
    private var mMaxTitleTextSize: Float = 0f

    /**
     * Extra end padding, used for the overflow menu offset.
     */
    private var mPaddingEnd: Int = 0
    @JvmField
    var dividerDrawer: ToolbarDivider
    @JvmField
    var minItemHeight: Int = 0
    /**
     * Passed to the menu view only when ensureMenuView creates it; the default is -4dp converted
     * to pixels in the constructor.
     */
    private var moreButtonMarginStart: Float = 0f
    /**
     * Resolves drawable resource ids for the id-based setLogo and setNavigationIcon before they
     * delegate to the Drawable overloads.
     */
    private val drawableResolver: ResourceDrawableLoader

    init {
        // The array must stay open until layoutHelper.initFromAttributes has read it, which is why
        // it is recycled only near the end of this block.
        val array = getContext().obtainStyledAttributes(attrs, R.styleable.NearToolbar, defStyleAttr, 0)
        if (array.hasValue(R.styleable.NearToolbar_nxTitleType)) {
            titleType = array.getInt(R.styleable.NearToolbar_nxTitleType, 0)
        }
        mTitleTextAppearance = array.getResourceId(R.styleable.NearToolbar_nxSupportTitleTextAppearance, 0)
        mSubtitleTextAppearance = array.getResourceId(R.styleable.NearToolbar_nxSupportSubtitleTextAppearance, 0)
        mTitleGravity = array.getInteger(R.styleable.Toolbar_android_gravity, mTitleGravity)
        mButtonGravity = array.getInteger(R.styleable.NearToolbar_nxSupportButtonGravity, Gravity.TOP)
        // One shared title margin fills all four sides, and each per-side attribute then overrides
        // it when present; -1 is the absent marker. For example, titleMargins 8px with
        // titleMarginStart 16px gives start 16 and end, top and bottom 8.
        val titleMargin = array.getDimensionPixelOffset(R.styleable.NearToolbar_nxSupportTitleMargins, 0)
        mTitleMarginBottom = titleMargin
        mTitleMarginTop = titleMargin
        mTitleMarginEnd = titleMargin
        mTitleMarginStart = titleMargin
        mIsSameSide = array.getBoolean(R.styleable.NearToolbar_nxIsSameSide, false)
        val marginStart = array.getDimensionPixelOffset(R.styleable.NearToolbar_nxSupportTitleMarginStart, -1)
        if (marginStart >= 0) {
            mTitleMarginStart = marginStart
        }
        val marginEnd = array.getDimensionPixelOffset(R.styleable.NearToolbar_nxSupportTitleMarginEnd, -1)
        if (marginEnd >= 0) {
            mTitleMarginEnd = marginEnd
        }
        val marginTop = array.getDimensionPixelOffset(R.styleable.NearToolbar_nxSupportTitleMarginTop, -1)
        if (marginTop >= 0) {
            mTitleMarginTop = marginTop
        }
        val marginBottom = array.getDimensionPixelOffset(R.styleable.NearToolbar_nxSupportTitleMarginBottom, -1)
        if (marginBottom >= 0) {
            mTitleMarginBottom = marginBottom
        }
        maxButtonHeight = array.getDimensionPixelSize(R.styleable.NearToolbar_nxSupportMaxButtonHeight, -1)
        // Int.MIN_VALUE marks an absent relative inset. setRelative is called only when at least
        // one is present, and onRtlPropertiesChanged tests the same marker to fall back to the
        // explicit left or right value.
        val insetStart = array.getDimensionPixelOffset(R.styleable.NearToolbar_nxSupportContentInsetStart, Int.MIN_VALUE)
        val insetEnd = array.getDimensionPixelOffset(R.styleable.NearToolbar_nxSupportContentInsetEnd, Int.MIN_VALUE)
        val insetLeft = array.getDimensionPixelSize(R.styleable.NearToolbar_nxSupportContentInsetLeft, 0)
        val insetRight = array.getDimensionPixelSize(R.styleable.NearToolbar_nxSupportContentInsetRight, 0)
        ensureContentInsets()
        mContentInsets.setAbsolute(insetLeft, insetRight)
        if (insetStart != Int.MIN_VALUE || insetEnd != Int.MIN_VALUE) {
            mContentInsets.setRelative(insetStart, insetEnd)
        }
        mCollapseIcon = DrawableUtils.getDrawable(context, array, R.styleable.NearToolbar_nxSupportCollapseIcon)
        mCollapseDescription = array.getText(R.styleable.NearToolbar_nxSupportCollapseContentDescription)
        // setTitle runs here and creates the title view from mTitleTextAppearance, which must
        // therefore already be read; mTitleTextColor is still 0 at this point, so no color is
        // applied.
        val titleText = array.getText(R.styleable.NearToolbar_nxSupportTitle)
        if (!TextUtils.isEmpty(titleText)) {
            setTitle(titleText)
        }
        val subtitleText = array.getText(R.styleable.NearToolbar_nxSupportSubtitle)
        if (!TextUtils.isEmpty(subtitleText)) {
            setSubtitle(subtitleText)
        }
        // Read before setNavigationIcon below, because that setter checks this flag to decide
        // whether layoutHelper adjusts the icon's density.
        mIsNavigationIconTinted = array.getBoolean(R.styleable.NearToolbar_nxNavigationIconIsTint, true)
        mIsMenuIconTinted = array.getBoolean(R.styleable.NearToolbar_nxMenuIconIsTint, true)
        // mPopupContext is lateinit and setPopupTheme only assigns it when the id changes, so it
        // has to be set before the call below in case the popup theme is 0.
        mPopupContext = getContext()
        setPopupTheme(array.getResourceId(R.styleable.NearToolbar_nxSupportPopupTheme, 0))
        val navIcon = DrawableUtils.getDrawable(context, array, R.styleable.NearToolbar_nxSupportNavigationIcon)
        if (navIcon != null) {
            setNavigationIcon(navIcon)
        }
        val navDescription = array.getText(R.styleable.NearToolbar_nxSupportNavigationContentDescription)
        if (!TextUtils.isEmpty(navDescription)) {
            setNavigationContentDescription(navDescription)
        }
        mMinHeight = array.getDimensionPixelSize(R.styleable.Toolbar_android_minHeight, 0)
        val displayMetrics = context.resources.displayMetrics
        // Defaults to 16 scaled pixels when the attribute is missing; with scaledDensity 3.0 that
        // gives 48px.
        mMinTitleTextSize = if (array.hasValue(R.styleable.NearToolbar_nxMinTitleTextSize)) {
            array.getDimensionPixelSize(
                R.styleable.NearToolbar_nxMinTitleTextSize,
                (displayMetrics.scaledDensity * 16.0f).toInt()
            ).toFloat()
        } else {
            displayMetrics.scaledDensity * 16.0f
        }
        // The maximum title size comes from the title text appearance's textSize, falling back to
        // 24 scaled pixels, which is 72px at scaledDensity 3.0.
        val textSizeArray = context.obtainStyledAttributes(mTitleTextAppearance, intArrayOf(android.R.attr.textSize))
        if (textSizeArray != null) {
            mMaxTitleTextSize =
                textSizeArray.getDimensionPixelSize(0, (displayMetrics.scaledDensity * 24.0f).toInt()).toFloat()
            textSizeArray.recycle()
        }
        // Read from the XML attributes only, without the default style; mPaddingEnd is later added
        // to the menu padding in the centered measure and passed to layoutHelper.setMenuSpacing.
        val paddingArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.paddingEnd))
        mPaddingEnd = paddingArray.getDimensionPixelSize(0, 0)
        paddingArray.recycle()
        if (titleType == TITLE_TYPE_BIG) {
            mMaxTitleTextSize = DisplayUtils.getSuitableFontSize(
                mMaxTitleTextSize,
                resources.configuration.fontScale, 2
            )
            mMinTitleTextSize = DisplayUtils.getSuitableFontSize(
                mMinTitleTextSize,
                resources.configuration.fontScale, 2
            )
        }
        // Created before layoutHelper.initFromAttributes, so the helper can configure the divider
        // from the same attribute array.
        dividerDrawer = ToolbarDivider(this)
        layoutHelper.initFromAttributes(this, array, attrs)
        if (array.hasValue(R.styleable.NearToolbar_nxTitleCenter)) {
            mIsTitleCenter = array.getBoolean(R.styleable.NearToolbar_nxTitleCenter, false)
        }
        moreButtonMarginStart = array.getDimension(
            R.styleable.NearToolbar_nxMoreButtonMerginStart,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4.0f, resources.displayMetrics)
        )
        // A ViewGroup skips its own drawing by default; clearing that flag makes draw run, which
        // renders the bottom divider.
        setWillNotDraw(false)
        array.recycle()
        drawableResolver = ResourceDrawableLoader.getInstance(context)
    }

    fun setIsSameSide(isSameSide: Boolean) {
        this.mIsSameSide = isSameSide
    }

    fun getIsSameSide(): Boolean {
        return mIsSameSide
    }

    /**
     * Acts as a MenuPresenter with no view of its own, so the menu can hand it action-view
     * expansion. It remembers the menu and the expanded item, attaches the action view and the
     * collapse button to the toolbar, and removes them again.
     */
    internal inner class ExpandedActionPresenter : MenuPresenter {
        var menuBuilder: MenuBuilder? = null
        var expandedItem: MenuItemImpl? = null

        /**
         * Before switching to a new menu, any item still expanded in the old menu is collapsed so
         * that its action view does not stay in the toolbar.
         */
        override fun initForMenu(context: Context?, menu: MenuBuilder?) {
            if (menuBuilder != null && expandedItem != null) {
                menuBuilder?.collapseItemActionView(expandedItem)
            }
            menuBuilder = menu
        }

        override fun getMenuView(root: ViewGroup?): MenuView? {
            return null
        }

        /**
         * If the expanded item is no longer one of the menu's top-level items (compared by
         * identity), the expansion is undone; an empty or missing menu counts as not found.
         */
        override fun updateMenuView(cleared: Boolean) {
            val item = expandedItem
            if (item != null) {
                val found = menuBuilder?.run {
                    (0 until size()).any { getItem(it) === item }
                } ?: false

                if (!found) {
                    collapseItemActionView(menuBuilder, item)
                }
            }
        }

        /**
         * Callbacks are ignored; this presenter reports no submenu handling, no saved state and no
         * action-item flags.
         */
        override fun setCallback(cb: MenuPresenter.Callback?) {
        }

        override fun onSubMenuSelected(subMenu: SubMenuBuilder?): Boolean {
            return false
        }

        override fun onCloseMenu(menu: MenuBuilder?, allMenusAreClosing: Boolean) {
        }

        override fun getId(): Int {
            return 0
        }

        override fun onSaveInstanceState(): Parcelable? {
            return null
        }

        override fun onRestoreInstanceState(state: Parcelable?) {
        }

        override fun flagActionItems(): Boolean {
            return false
        }

        /**
         * The collapse button is attached first and the action view is given EXPANDED childType
         * with START gravity, so setChildVisibilityForExpandedActionView leaves both visible while
         * hiding every other child except the menu. The item must have an action view, or the !!
         * throws. A CollapsibleActionView is notified last, after it is attached and marked
         * expanded.
         */
        override fun expandItemActionView(menu: MenuBuilder?, item: MenuItemImpl): Boolean {
            ensureCollapseButtonView()
            val collapseButton = mCollapseButtonView!!
            if (collapseButton.parent != this@NearToolbar) {
                addView(collapseButton)
            }
            val actionView = item.actionView!!
            this@NearToolbar.expandedActionView = actionView
            expandedItem = item
            if (actionView.parent != this@NearToolbar) {
                val lp = createDefaultLayoutParams()
                lp.gravity = Gravity.START or (mButtonGravity and Gravity.VERTICAL_GRAVITY_MASK)
                lp.childType = LayoutParams.EXPANDED
                actionView.layoutParams = lp
                addView(actionView)
            }
            this@NearToolbar.setChildVisibilityForExpandedActionView(true)
            requestLayout()
            item.setActionViewExpanded(true)

            if (this@NearToolbar.expandedActionView is CollapsibleActionView) {
                (this@NearToolbar.expandedActionView as CollapsibleActionView).onActionViewExpanded()
            }

            return true
        }

        /**
         * The reverse of expandItemActionView: the CollapsibleActionView is told first, while it
         * is still attached, then both views are removed and every non-EXPANDED child other than
         * the menu is set VISIBLE, regardless of its visibility before the expansion.
         */
        override fun collapseItemActionView(menu: MenuBuilder?, item: MenuItemImpl): Boolean {
            if (this@NearToolbar.expandedActionView is CollapsibleActionView) {
                (this@NearToolbar.expandedActionView as CollapsibleActionView).onActionViewCollapsed()
            }

            removeView(this@NearToolbar.expandedActionView)
            removeView(mCollapseButtonView)
            this@NearToolbar.expandedActionView = null

            this@NearToolbar.setChildVisibilityForExpandedActionView(false)
            expandedItem = null
            requestLayout()
            item.setActionViewExpanded(false)

            return true
        }
    }

    /**
     * The callbacks are only stored here and passed to the menu view when ensureMenuView creates
     * it, so they take effect only if set before the first getMenu or setIsTitleCenterStyle.
     */
    override fun setMenuCallbacks(pcb: MenuPresenter.Callback?, mcb: MenuBuilder.Callback?) {
        mMenuPresenterCallback = pcb
        mMenuBuilderCallback = mcb
    }

    public override fun generateDefaultLayoutParams(): Toolbar.LayoutParams {
        return createDefaultLayoutParams()
    }

    override fun generateLayoutParams(attrs: AttributeSet?): Toolbar.LayoutParams {
        return createLayoutParams(attrs)
    }

    public override fun generateLayoutParams(p: ViewGroup.LayoutParams): Toolbar.LayoutParams {
        return convertLayoutParams(p)
    }

    /**
     * Always returns true, so touches on the toolbar never reach views behind it. If the
     * superclass does not handle ACTION_DOWN, the rest of that gesture is withheld from it until
     * the next UP or CANCEL.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val action = MotionEventCompat.getActionMasked(ev)
        if (action == MotionEvent.ACTION_DOWN) {
            isTouchSuppressed = false
        }

        if (!isTouchSuppressed) {
            val handled = super.onTouchEvent(ev)
            if (action == MotionEvent.ACTION_DOWN && !handled) {
                isTouchSuppressed = true
            }
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouchSuppressed = false
        }

        return true
    }

    /**
     * Follows the same rule as onTouchEvent for hover: if HOVER_ENTER is not handled, later hover
     * events skip the superclass until HOVER_EXIT or CANCEL.
     */
    override fun onHoverEvent(ev: MotionEvent): Boolean {
        val action = MotionEventCompat.getActionMasked(ev)
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            isHoverSuppressed = false
        }

        if (!isHoverSuppressed) {
            val handled = super.onHoverEvent(ev)
            if (action == MotionEvent.ACTION_HOVER_ENTER && !handled) {
                isHoverSuppressed = true
            }
        }

        if (action == MotionEvent.ACTION_HOVER_EXIT || action == MotionEvent.ACTION_CANCEL) {
            isHoverSuppressed = false
        }

        return true
    }

    /**
     * Width is measured against padding, margins and widthUsed. Height ignores any used height
     * and, when heightConstraint is zero or more and the spec is not EXACTLY, becomes EXACTLY
     * min(size, constraint), or the constraint itself under UNSPECIFIED. For example, AT_MOST 200
     * with constraint 144 yields EXACTLY 144.
     */
    private fun measureChildWithLimit(
        child: View,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightConstraint: Int
    ) {
        val lp = child.layoutParams as ViewGroup.MarginLayoutParams

        val childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(
            parentWidthMeasureSpec,
            paddingLeft + paddingRight +
                    lp.leftMargin + lp.rightMargin + widthUsed, lp.width
        )

        var childHeightMeasureSpec = ViewGroup
            .getChildMeasureSpec(
                parentHeightMeasureSpec, paddingTop + paddingBottom +
                        lp.topMargin + lp.bottomMargin + 0, lp.height
            )
        val mode = View.MeasureSpec.getMode(childHeightMeasureSpec)
        if (mode != View.MeasureSpec.EXACTLY && heightConstraint >= 0) {
            val size = if (mode != View.MeasureSpec.UNSPECIFIED) {
                Math.min(View.MeasureSpec.getSize(childHeightMeasureSpec), heightConstraint)
            } else {
                heightConstraint
            }
            childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        }
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
    }

    /**
     * Part of each child margin is absorbed by collapsingMargins, which updates in place. For
     * example, leftMargin 8 against a pending 20 adds no left margin and leaves 12 pending;
     * leftMargin 30 against 20 adds 10 and leaves 0. The return value is the margins plus the
     * measured width, or only the margins for a search child, so a search child adds nothing to
     * the running width.
     */
    private fun measureChildHorizontal(
        child: View,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int,
        collapsingMargins: IntArray
    ): Int {
        val lp = child.layoutParams as ViewGroup.MarginLayoutParams
        val startMargin = lp.leftMargin - collapsingMargins[0]
        val endMargin = lp.rightMargin - collapsingMargins[1]
        val hMargins = Math.max(0, startMargin) + Math.max(0, endMargin)
        collapsingMargins[0] = Math.max(0, -startMargin)
        collapsingMargins[1] = Math.max(0, -endMargin)
        val isSearchLp = lp is LayoutParams && lp.isSearchChild && hasSearchView
        val childWidthMeasureSpec = if (isSearchLp) {
            val childWidth = contentInsetStart + hMargins + contentInsetStart
            ViewGroup.getChildMeasureSpec(
                parentWidthMeasureSpec,
                childWidth,
                lp.width
            )
        } else {
            ViewGroup.getChildMeasureSpec(
                parentWidthMeasureSpec, paddingLeft + paddingRight +
                        hMargins + widthUsed, lp.width
            )
        }
        // The height accounts for heightUsed, which lets the subtitle be measured below the
        // title's height.
        val childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(
            parentHeightMeasureSpec, paddingTop + paddingBottom + lp.topMargin +
                    lp.bottomMargin + heightUsed, lp.height
        )
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
        return if (isSearchLp) {
            hMargins
        } else {
            hMargins + child.measuredWidth
        }
    }

    /**
     * Keeps its own copy so minimumHeightCompat has a value on platforms where ViewCompat cannot
     * read the minimum height.
     */
    override fun setMinimumHeight(height: Int) {
        mMinHeight = height
        super.setMinimumHeight(height)
    }

    private val minimumHeightCompat: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ViewCompat.getMinimumHeight(this)
        } else {
            mMinHeight
        }

    /**
     * A positive alignmentHeight shifts the child up by half of its excess height: a 60px child
     * with alignmentHeight 48 moves up 6px. Centered children are placed in the height minus the
     * divider, respecting margins. With height 168, no padding and a 96px child, spaceAbove is 36,
     * raised to topMargin if that is larger.
     */
    private fun getChildTop(child: View, alignmentHeight: Int): Int {
        val lp = child.layoutParams as LayoutParams
        val childHeight = child.measuredHeight
        val alignmentOffset = if (alignmentHeight > 0) (childHeight - alignmentHeight) / 2 else 0
        return when (resolveVerticalGravity(lp.gravity)) {
            Gravity.TOP -> {
                paddingTop - alignmentOffset
            }
            Gravity.BOTTOM -> {
                getHeight() - (if (dividerEnabled) dividerDrawer.height else 0) - paddingBottom - childHeight -
                        lp.bottomMargin - alignmentOffset
            }
            else -> {
                val paddingTop = paddingTop
                val paddingBottom = paddingBottom
                val height = getHeight() - if (dividerEnabled) dividerDrawer.height else 0
                var spaceAbove = (height - paddingTop - paddingBottom - childHeight) / 2
                if (spaceAbove < lp.topMargin) {
                    spaceAbove = lp.topMargin
                } else {
                    val spaceBelow = height - paddingBottom - childHeight - spaceAbove - paddingTop
                    if (spaceBelow < lp.bottomMargin) {
                        spaceAbove = Math.max(0, spaceAbove - (lp.bottomMargin - spaceBelow))
                    }
                }
                paddingTop + spaceAbove
            }
        }
    }

    /**
     * Children without an explicit TOP, BOTTOM or CENTER_VERTICAL fall back to the vertical part
     * of mTitleGravity.
     */
    private fun resolveVerticalGravity(gravity: Int): Int {
        when (val g = gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.TOP, Gravity.BOTTOM, Gravity.CENTER_VERTICAL -> {
                return g
            }
            else -> {
                return mTitleGravity and Gravity.VERTICAL_GRAVITY_MASK
            }
        }
    }

    /**
     * Collects only visible CHILD-type views, so system and expanded views are never placed by the
     * gravity passes in onLayout. In RTL the scan runs from the last child, so the list order is
     * reversed.
     */
    private fun addViewsByGravity(views: MutableList<View>, gravity: Int) {
        val isRtl = ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL
        val childCount = childCount
        val absGrav = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this))

        views.clear()

        if (isRtl) {
            for (i in childCount - 1 downTo 0) {
                val child = getChildAt(i)
                val lp = child.layoutParams as LayoutParams
                if (lp.childType == LayoutParams.CHILD && isChildVisible(child) &&
                    resolveHorizontalGravity(lp.gravity) == absGrav
                ) {
                    views.add(child)
                }
            }
        } else {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val lp = child.layoutParams as LayoutParams
                if (lp.childType == LayoutParams.CHILD && isChildVisible(child) &&
                    resolveHorizontalGravity(lp.gravity) == absGrav
                ) {
                    views.add(child)
                }
            }
        }
    }

    /**
     * A child with no horizontal gravity resolves to the absolute start side: RIGHT in RTL and
     * LEFT otherwise.
     */
    private fun resolveHorizontalGravity(gravity: Int): Int {
        val layoutDirection = ViewCompat.getLayoutDirection(this)
        val absGrav = GravityCompat.getAbsoluteGravity(gravity, layoutDirection)
        return when (val g = absGrav and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL -> {
                g
            }
            else -> {
                if (layoutDirection == View.LAYOUT_DIRECTION_RTL) Gravity.RIGHT else Gravity.LEFT
            }
        }
    }

    /**
     * Requires the view to be attached to this toolbar, so views that were created and then
     * removed (for example an emptied title) are skipped without extra checks.
     */
    private fun isChildVisible(child: View?): Boolean {
        return child != null && child.parent === this && child.visibility != View.GONE
    }

    private fun createLayoutParams(attrs: AttributeSet?): LayoutParams {
        return LayoutParams(context, attrs)
    }

    /**
     * Checks whether the given [ViewGroup.LayoutParams] are supported by this layout.
     * @param p The layout parameters to be checked.
     * @return true if the layoutParams are supported.
     */
    public override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean {
        // Only this class's LayoutParams pass, so addSystemView and addView convert any other
        // params through convertLayoutParams.
        return super.checkLayoutParams(p) && p is LayoutParams
    }

    /**
     * Adds childType, which measure, layout and the expansion logic use to tell custom children
     * from system and expanded views, and isSearchChild, which marks the view added by
     * addSearchView.
     */
    open class LayoutParams : Toolbar.LayoutParams {

        companion object {
            internal const val CHILD: Int = 0
            internal const val SYSTEM: Int = 1
            internal const val EXPANDED: Int = 2
        }

        /**
         * 0: custom child, 1: system view (title, navigation, logo, menu),
         * 2: expanded action view or collapse button.
         */
        @JvmField
        internal var childType: Int = CHILD
        @JvmField
        internal var isSearchChild: Boolean = false

        /**
         * Sets the default gravity that createDefaultLayoutParams relies on; the other
         * constructors keep the source's gravity.
         */
        constructor(width: Int, height: Int) : super(width, height) {
            this.gravity = Gravity.CENTER_VERTICAL or GravityCompat.START
        }

        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs)

        constructor(source: ViewGroup.LayoutParams) : super(source)

        /**
         * The margins are copied explicitly after the superclass copy, so they are guaranteed to
         * match the source.
         */
        constructor(source: ViewGroup.MarginLayoutParams) : super(source) {
            copyMarginsFromCompat(source)
        }

        constructor(source: ActionBar.LayoutParams) : super(source)

        /**
         * Creates a new set of layout parameters.
         *
         * @param source The source layout params
         */
        constructor(source: LayoutParams) : super(source) {
            // Only childType is copied; isSearchChild keeps its default false, so addSearchView
            // sets it again on its own copy.
            this.childType = source.childType
        }

        fun copyMarginsFromCompat(source: ViewGroup.MarginLayoutParams) {
            leftMargin = source.leftMargin
            topMargin = source.topMargin
            rightMargin = source.rightMargin
            bottomMargin = source.bottomMargin
        }
    }

    /**
     * Gives the view default params if it has none, otherwise converted ones; a null view only
     * clears hasSearchView through addSearchView.
     */
    fun setSearchView(view: View?) {
        val lp = if (view != null) {
            val candidate: ViewGroup.LayoutParams? = view.layoutParams
            if (candidate == null) createDefaultLayoutParams() else convertLayoutParams(candidate)
        } else {
            null
        }
        addSearchView(view, lp)
    }

    /**
     * Inserts the view at index 0, so it comes first in child order and in the left-to-right
     * gravity scan. It is marked as a CHILD search child on a copy of the params, so the caller's
     * object is not changed.
     */
    fun addSearchView(childView: View?, layoutParams: LayoutParams?) {
        if (childView == null) {
            this.hasSearchView = false
            return
        }
        this.hasSearchView = childView != null

        // A non-null view requires non-null params here; setSearchView always supplies them.
        val lp = LayoutParams(layoutParams!!)
        lp.isSearchChild = true
        lp.childType = LayoutParams.CHILD

        addView(childView, 0, lp)
    }

    /**
     * The insets are recomputed only when the direction actually changes. In RTL with relative
     * insets, left takes end and right takes start, each falling back to the explicit value when
     * unset. For example, start 16, end unset and explicitRight 4 give left = explicitLeft and
     * right 16 in RTL.
     */
    public override fun onRtlPropertiesChanged(layoutDirection: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.onRtlPropertiesChanged(layoutDirection)
        }

        ensureContentInsets()
        val insets = mContentInsets
        val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        if (isRtl != insets.isRtl) {
            insets.isRtl = isRtl
            if (insets.isRelative) {
                if (isRtl) {
                    insets.left = if (insets.end != Int.MIN_VALUE) insets.end else insets.explicitLeft
                    insets.right = if (insets.start != Int.MIN_VALUE) insets.start else insets.explicitRight
                } else {
                    insets.left = if (insets.start != Int.MIN_VALUE) insets.start else insets.explicitLeft
                    insets.right = if (insets.end != Int.MIN_VALUE) insets.end else insets.explicitRight
                }
            } else {
                insets.left = insets.explicitLeft
                insets.right = insets.explicitRight
            }
        }
    }

    /**
     * Assigning logo calls setLogo(Drawable), so resource lookup goes through drawableResolver
     * while view creation stays in one place.
     */
    override fun setLogo(resId: Int) {
        logo = drawableResolver.getDrawable(resId)
    }

    /**
     * True only while the toolbar is VISIBLE and a menu view exists that reserves space for an
     * overflow button.
     */
    override fun canShowOverflowMenu(): Boolean {
        if (visibility == View.VISIBLE) {
            val menu = actionMenuView
            if (menu != null && menu.isOverflowReserved) {
                return true
            }
        }
        return false
    }

    override fun isOverflowMenuShowing(): Boolean {
        val menu = actionMenuView
        return (menu != null) && (menu.isOverflowMenuShowing)
    }

    override fun isOverflowMenuShowPending(): Boolean {
        val menu = actionMenuView
        return (menu != null) && (menu.isOverflowMenuShowPending)
    }

    override fun showOverflowMenu(): Boolean {
        val menu = actionMenuView
        return (menu != null) && (menu.showOverflowMenu())
    }

    override fun hideOverflowMenu(): Boolean {
        val menu = actionMenuView
        return (menu != null) && (menu.hideOverflowMenu())
    }

    override fun dismissPopupMenus() {
        val menu = actionMenuView
        if (menu != null) {
            menu.dismissPopupMenus()
        }
    }

    /**
     * Returns true as soon as any line of the title layout is ellipsized; with no title view or no
     * layout built yet, the title counts as not truncated.
     */
    override fun isTitleTruncated(): Boolean {
        val titleView = mTitleTextView ?: return false
        val layout = titleView.layout ?: return false
        val lineCount = layout.lineCount
        for (i in 0 until lineCount) {
            if (layout.getEllipsisCount(i) > 0) {
                return true
            }
        }
        return false
    }

    /**
     * The logo view is created and attached on the first non-null drawable. A null drawable
     * detaches it but keeps the instance, which then receives the null image.
     */
    override fun setLogo(drawable: Drawable?) {
        if (drawable != null) {
            ensureLogoView()
            if (mLogoView!!.parent == null) {
                addSystemView(mLogoView!!)
                updateViewVisibility(mLogoView!!)
            }
        } else {
            if (mLogoView != null && mLogoView?.parent != null) {
                removeView(mLogoView)
            }
        }
        mLogoView?.setImageDrawable(drawable)
    }

    override fun getLogo(): Drawable? {
        return mLogoView?.drawable
    }

    override fun setLogoDescription(resId: Int) {
        logoDescription = context.getText(resId)
    }

    /**
     * Creates the logo view for a non-empty description without attaching it; it joins the toolbar
     * only when setLogo receives a drawable.
     */
    override fun setLogoDescription(description: CharSequence?) {
        if (!TextUtils.isEmpty(description)) {
            ensureLogoView()
        }
        if (mLogoView != null) {
            mLogoView?.contentDescription = description
        }
    }

    override fun getLogoDescription(): CharSequence? {
        return mLogoView?.contentDescription
    }

    private fun ensureLogoView() {
        if (mLogoView == null) {
            mLogoView = ImageView(context)
        }
    }

    /**
     * True only after getMenu has registered the presenter and an item is currently expanded
     * through it.
     */
    override fun hasExpandedActionView(): Boolean {
        return mExpandedMenuPresenter != null && mExpandedMenuPresenter?.expandedItem != null
    }

    /**
     * Asks the expanded item to collapse itself rather than removing views here, so the menu can
     * notify its presenters and ExpandedActionPresenter does the removal.
     */
    override fun collapseActionView() {
        val item = if (mExpandedMenuPresenter == null) null else mExpandedMenuPresenter?.expandedItem
        item?.collapseActionView()
    }

    override fun getTitle(): CharSequence? {
        return mTitleText
    }

    /**
     * Assigning title calls setTitle(CharSequence), so empty resource text detaches the title view
     * like any empty title.
     */
    override fun setTitle(resId: Int) {
        title = context.getText(resId)
    }

    /**
     * On the first non-empty title, creates a single-line, end-ellipsized TextView and applies the
     * appearance, then the color, then the helper's style. mTitleTextSize is recorded after these,
     * and the size is scaled for the big title type. An empty or null title detaches the view but
     * still stores the text and clears the view's text.
     */
    override fun setTitle(title: CharSequence?) {
        if (!TextUtils.isEmpty(title)) {
            if (mTitleTextView == null) {
                val context = getContext()
                val titleView = TextView(context)
                mTitleTextView = titleView
                val candidate = createDefaultLayoutParams()
                candidate.bottomMargin = mTitleMarginBottom
                candidate.gravity = Gravity.END or (mButtonGravity and Gravity.VERTICAL_GRAVITY_MASK)
                titleView.layoutParams = candidate
                titleView.setSingleLine()
                titleView.ellipsize = TextUtils.TruncateAt.END
                if (mTitleTextAppearance != 0) {
                    titleView.setTextAppearance(context, mTitleTextAppearance)
                }
                if (mTitleTextColor != 0) {
                    titleView.setTextColor(mTitleTextColor)
                }
                layoutHelper.setTitleStyle(titleView)
                mTitleTextSize = titleView.textSize
                if (titleType == TITLE_TYPE_BIG) {
                    titleView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        DisplayUtils.getSuitableFontSize(
                            titleView.textSize,
                            getContext().resources.configuration.fontScale, 2
                        )
                    )
                }
            }
            if (mTitleTextView!!.parent == null) {
                addSystemView(mTitleTextView!!)
                updateViewVisibility(mTitleTextView!!)
            }
        } else {
            if (mTitleTextView != null && mTitleTextView?.parent != null) {
                removeView(mTitleTextView)
            }
        }
        val titleView = mTitleTextView
        if (titleView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                titleView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
            titleView.text = title
            // Re-read after the text is set so that onMeasure reapplies the view's current size.
            mTitleTextSize = titleView.textSize
        }
        mTitleText = title
    }

    override fun getSubtitle(): CharSequence? {
        return mSubtitleText
    }

    override fun setSubtitle(resId: Int) {
        subtitle = context.getText(resId)
    }

    /**
     * Uses the same creation rules as setTitle, but the subtitle view gets no params of its own,
     * so addSystemView gives it the default WRAP_CONTENT params. Empty text detaches the view
     * while keeping it for reuse.
     */
    override fun setSubtitle(subtitle: CharSequence?) {
        if (!TextUtils.isEmpty(subtitle)) {
            if (mSubtitleTextView == null) {
                val context = getContext()
                val subtitleView = TextView(context)
                mSubtitleTextView = subtitleView
                subtitleView.setSingleLine()
                subtitleView.ellipsize = TextUtils.TruncateAt.END
                if (mSubtitleTextAppearance != 0) {
                    subtitleView.setTextAppearance(context, mSubtitleTextAppearance)
                }
                if (mSubtitleTextColor != 0) {
                    subtitleView.setTextColor(mSubtitleTextColor)
                }
                layoutHelper.setSubtitleStyle(subtitleView)
            }
            if (mSubtitleTextView!!.parent == null) {
                addSystemView(mSubtitleTextView!!)
                updateViewVisibility(mSubtitleTextView!!)
            }
        } else {
            if (mSubtitleTextView != null && mSubtitleTextView?.parent != null) {
                removeView(mSubtitleTextView)
            }
        }

        mSubtitleTextView?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }

            text = subtitle
        }
        mSubtitleText = subtitle
    }

    /**
     * The resource id is kept for a title view created later. An existing view gets the appearance
     * right away; for the big title type its size is then scaled, and the result becomes both
     * mMaxTitleTextSize and the size that onMeasure reapplies.
     */
    override fun setTitleTextAppearance(context: Context?, resId: Int) {
        mTitleTextAppearance = resId

        val titleView = mTitleTextView
        if (titleView != null) {
            titleView.setTextAppearance(context, resId)
            if (titleType == TITLE_TYPE_BIG) {
                titleView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DisplayUtils.getSuitableFontSize(
                        titleView.textSize,
                        getContext().resources.configuration.fontScale, 2
                    )
                )
            }
            mMaxTitleTextSize = titleView.textSize
            mTitleTextSize = titleView.textSize
        }
    }

    override fun setSubtitleTextAppearance(context: Context?, resId: Int) {
        mSubtitleTextAppearance = resId

        if (mSubtitleTextView != null) {
            mSubtitleTextView?.setTextAppearance(context, resId)
        }
    }

    /**
     * Zero means the toolbar's own context; any other id wraps it in a ContextThemeWrapper. The
     * menu view and the expanded-action presenter receive the theme or context only when they are
     * first created.
     */
    override fun setPopupTheme(resId: Int) {
        if (mPopupThemeResId != resId) {
            mPopupThemeResId = resId
            if (resId == 0) {
                mPopupContext = context
            } else {
                mPopupContext = ContextThemeWrapper(context, resId)
            }
        }
    }

    /**
     * Returns the resource ID for a theme overlay to be used when showing
     * popup menus spawned from this toolbar. The value of 0 indicates the
     * use of the default popup theme.
     *
     * @return A resource ID for a theme overlay to apply to popup menus.
     */
    override fun getPopupTheme(): Int {
        return mPopupThemeResId
    }

    /**
     * The flag is stored, and forwarded only if the menu view already exists.
     */
    fun setMenuIconIsTint(isTint: Boolean) {
        mIsMenuIconTinted = isTint
        actionMenuView?.setMenuIconIsTint(isTint)
    }

    override fun setTitleTextColor(color: Int) {
        mTitleTextColor = color
        if (mTitleTextView != null) {
            mTitleTextView?.setTextColor(color)
        }
    }

    override fun setSubtitleTextColor(color: Int) {
        mSubtitleTextColor = color
        if (mSubtitleTextView != null) {
            mSubtitleTextView?.setTextColor(color)
        }
    }

    override fun getNavigationContentDescription(): CharSequence? {
        return mNavButtonView?.contentDescription
    }

    /**
     * A resource id of 0 clears the description instead of being looked up.
     */
    override fun setNavigationContentDescription(resId: Int) {
        navigationContentDescription = if (resId != 0) context.getText(resId) else null
    }

    /**
     * Creates the navigation button for a non-empty description but does not attach it; it is
     * attached only when setNavigationIcon receives a non-null icon.
     */
    override fun setNavigationContentDescription(description: CharSequence?) {
        if (!TextUtils.isEmpty(description)) {
            ensureNavigationButton()
        }
        if (mNavButtonView != null) {
            mNavButtonView?.contentDescription = description
        }
    }

    override fun setNavigationIcon(resId: Int) {
        navigationIcon = drawableResolver.getDrawable(resId)
    }

    /**
     * A non-null icon creates and attaches the button; null detaches it but still sets a null
     * image. When navigation icons are tinted, layoutHelper adjusts the drawable's density before
     * it is shown.
     */
    override fun setNavigationIcon(icon: Drawable?) {
        if (icon != null) {
            ensureNavigationButton()
            if (mNavButtonView!!.parent == null) {
                addSystemView(mNavButtonView!!)
                updateViewVisibility(mNavButtonView!!)
            }
        } else {
            if (mNavButtonView != null && mNavButtonView?.parent != null) {
                removeView(mNavButtonView)
            }
        }
        if (mNavButtonView != null) {
            if (mIsNavigationIconTinted) {
                layoutHelper.setDrawableDensity(icon, resources)
            }
            mNavButtonView?.setImageDrawable(icon)
        }
    }

    override fun getNavigationIcon(): Drawable? {
        return mNavButtonView?.drawable
    }

    /**
     * Creates the button if needed so the listener is never lost, but it stays detached until an
     * icon is set.
     */
    override fun setNavigationOnClickListener(listener: View.OnClickListener?) {
        ensureNavigationButton()
        mNavButtonView!!.setOnClickListener(listener)
    }

    /**
     * On the first call, when the menu view has no menu yet, reading menuView.menu creates it and
     * the expanded-action presenter is registered with mPopupContext. Expanded action views are
     * made exclusive at the same time. layoutHelper.layoutMenu runs on every call, including the
     * calls made by inflateMenu.
     */
    override fun getMenu(): Menu {
        ensureMenuView()
        val menuView = actionMenuView!!
        if (menuView.peekMenu() == null) {
            val menu: MenuBuilder = menuView.menu as MenuBuilder
            if (mExpandedMenuPresenter == null) {
                mExpandedMenuPresenter = ExpandedActionPresenter()
            }
            menuView.setExpandedActionViewsExclusive(true)
            menu.addMenuPresenter(mExpandedMenuPresenter, mPopupContext)
        }
        layoutHelper.layoutMenu(menuView)
        return menuView.menu
    }

    /**
     * The menu view takes the popup theme, more-button margin, item spacing, click listener and
     * callbacks as they are at creation time. Its width is MATCH_PARENT in centered mode and
     * WRAP_CONTENT otherwise, and it is aligned END with the button vertical gravity.
     */
    private fun ensureMenuView() {
        if (actionMenuView == null) {
            val menuView = InnerActionMenuView(context)
            actionMenuView = menuView
            menuView.setPopupTheme(mPopupThemeResId)
            menuView.setMoreButtonMerginStart(moreButtonMarginStart)
            menuView.setItemSpacing(itemSpacing)
            menuView.setOnMenuItemClickListener(menuItemClickListener)
            menuView.setMenuCallbacks(mMenuPresenterCallback, mMenuBuilderCallback)
            val lp = createDefaultLayoutParams()
            if (mIsTitleCenter) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            lp.gravity = Gravity.END or (mButtonGravity and Gravity.VERTICAL_GRAVITY_MASK)
            menuView.layoutParams = lp
            addSystemView(menuView)
        }
    }

    /**
     * A new SupportMenuInflater is built on each access.
     */
    private val menuInflater: MenuInflater
        get() = SupportMenuInflater(context)

    /**
     * Reading menu goes through getMenu, so inflating also creates the menu view and registers the
     * presenter.
     */
    override fun inflateMenu(resId: Int) {
        menuInflater.inflate(resId, menu)
    }

    override fun setOnMenuItemClickListener(listener: Toolbar.OnMenuItemClickListener?) {
        mOnMenuItemClickListener = listener
    }

    override fun setContentInsetsRelative(contentInsetStart: Int, contentInsetEnd: Int) {
        ensureContentInsets()
        mContentInsets.setRelative(contentInsetStart, contentInsetEnd)
    }

    /**
     * Returns right in RTL and left otherwise; for example, left 16 and right 24 give a start
     * inset of 24 in RTL.
     */
    override fun getContentInsetStart(): Int {
        val insets = mContentInsets
        return if (insets.isRtl) insets.right else insets.left
    }

    override fun getContentInsetEnd(): Int {
        val insets = mContentInsets
        return if (insets.isRtl) insets.left else insets.right
    }

    override fun setContentInsetsAbsolute(contentInsetLeft: Int, contentInsetRight: Int) {
        ensureContentInsets()
        mContentInsets.setAbsolute(contentInsetLeft, contentInsetRight)
    }

    override fun getContentInsetLeft(): Int {
        return mContentInsets.left
    }

    override fun getContentInsetRight(): Int {
        return mContentInsets.right
    }

    /**
     * The declared type is non-null, but if an override runs from within the Toolbar superclass
     * constructor, this class's property initializers have not run yet and the field can still be
     * null; the check covers that window.
     */
    @Suppress("SENSELESS_COMPARISON")
    private fun ensureContentInsets() {
        if (mContentInsets == null) {
            mContentInsets = ContentInsets()
        }
    }

    /**
     * The button is flipped 180 degrees when the default locale is right-to-left, regardless of
     * the view's layout direction. Its padding is cleared and its size and params come from
     * layoutHelper. From Lollipop on, it gets the item background and returns early; earlier
     * versions clear the background instead.
     */
    private fun ensureNavigationButton() {
        if (mNavButtonView == null) {
            val navButton = AppCompatImageButton(context, null, R.attr.NearToolbarNavigationButtonStyle)
            mNavButtonView = navButton
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                navButton.rotation = 180f
            }
            val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.START or (mButtonGravity and Gravity.VERTICAL_GRAVITY_MASK)

            layoutHelper.applyNavButtonDensity(navButton, resources.displayMetrics)
            navButton.setPadding(0, 0, 0, 0)
            layoutHelper.applyLayoutParams(lp, resources.displayMetrics)
            navButton.layoutParams = lp

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                navButton.setBackgroundResource(R.drawable.nx_item_bg)
                return
            }
            @Suppress("DEPRECATION")
            navButton.setBackgroundDrawable(null)
        }
    }

    /**
     * Every system view is marked SYSTEM, which keeps it out of the custom-child measure loop and
     * the gravity passes in onLayout, which handle it by name instead.
     */
    private fun addSystemView(v: View) {
        val vlp = v.layoutParams
        val lp: LayoutParams = if (vlp == null) {
            createDefaultLayoutParams()
        } else if (!checkLayoutParams(vlp)) {
            convertLayoutParams(vlp)
        } else {
            vlp as LayoutParams
        }
        lp.childType = LayoutParams.SYSTEM
        addView(v, lp)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any pending showOverflowMenuRunnable so it cannot run while the toolbar is
        // detached.
        removeCallbacks(showOverflowMenuRunnable)
    }

    /**
     * Returns true when the toolbar is collapsible and no visible child has a size.
     */
    private fun isContentEmpty(): Boolean {
        if (!mCollapsible) {
            return false
        }
        // Relies on the sizes measured earlier in the same onMeasure pass; the first visible child
        // with both width and height above 0 makes the content non-empty.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (isChildVisible(child)) {
                if (child.measuredWidth > 0 && child.measuredHeight > 0) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Keeps the end padding so onMeasure can add it to the menu padding that it sets itself.
     */
    override fun setPaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
        mPaddingEnd = end
        super.setPaddingRelative(start, top, end, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL
        val menuView = actionMenuView
        val titleView = mTitleTextView
        val subtitleView = mSubtitleTextView
        val expandedView = expandedActionView

        // In the centered-title path only the menu, expanded view and custom children reserve
        // width; the title is measured against the full width, and a second pass afterwards
        // narrows it to mContentBounds.
        if (mIsTitleCenter) {
            val collapsingMargins = mTempInsets
            val marginStartIndex: Int
            val marginEndIndex: Int
            // Start and end map to the array's left and right slots, so in RTL the start inset
            // lands in slot 1.
            if (RtlUtil.isRtl(this)) {
                marginStartIndex = 1
                marginEndIndex = 0
            } else {
                marginStartIndex = 0
                marginEndIndex = 1
            }

            val contentInsetStart = getContentInsetStart()
            var width = Math.max(contentInsetStart, 0)
            // No navigation button is measured in this path, so the whole start inset both counts
            // toward width and stays pending in collapsingMargins.
            collapsingMargins[marginStartIndex] = Math.max(0, contentInsetStart)
            var menuWidth = 0
            var height = 0
            var childState = 0
            if (isChildVisible(menuView)) {
                val menu = menuView!!.menu as MenuBuilder
                val nonActionItems = menu.nonActionItems
                // Padding is rewritten during measurement from the menu contents: the overflow
                // padding when some items go to the overflow, otherwise the normal padding, each
                // plus mPaddingEnd. In RTL this padding goes on the left and the right padding
                // becomes 0. All later measurements in this pass use the new padding.
                if (!nonActionItems.isEmpty()) {
                    if (isRtl) {
                        setPadding(
                            context.resources.getDimensionPixelOffset(R.dimen.NXtoolbar_overflow_menu_padding) + mPaddingEnd,
                            paddingTop, 0, paddingBottom
                        )
                    } else {
                        setPadding(
                            paddingLeft, paddingTop,
                            context.resources.getDimensionPixelOffset(R.dimen.NXtoolbar_overflow_menu_padding) + mPaddingEnd,
                            paddingBottom
                        )
                    }
                } else {
                    if (isRtl) {
                        setPadding(
                            context.resources.getDimensionPixelOffset(R.dimen.NXtoolbar_normal_menu_padding) + mPaddingEnd,
                            paddingTop, 0, paddingBottom
                        )
                    } else {
                        setPadding(
                            paddingLeft, paddingTop,
                            context.resources.getDimensionPixelOffset(R.dimen.NXtoolbar_normal_menu_padding) + mPaddingEnd,
                            paddingBottom
                        )
                    }
                }
                measureChildWithLimit(menuView, widthMeasureSpec, 0, heightMeasureSpec, maxButtonHeight)
                menuWidth = menuView.measuredWidth + getHorizontalMargins(menuView)
                height = Math.max(0, menuView.measuredHeight + getVerticalMargins(menuView))
                childState = View.combineMeasuredStates(0, ViewCompat.getMeasuredState(menuView))
            }

            val contentInsetEnd = getContentInsetEnd()
            // The end side reserves whichever is larger, the end inset or the menu. For example,
            // inset 16 with menu 120 adds 120 and leaves 0 pending; with no menu it adds 16 and
            // leaves 16 pending.
            width += Math.max(contentInsetEnd, menuWidth)
            collapsingMargins[marginEndIndex] = Math.max(0, contentInsetEnd - menuWidth)

            if (isChildVisible(expandedView)) {
                width += measureChildHorizontal(
                    expandedView!!, widthMeasureSpec, width,
                    heightMeasureSpec, 0, collapsingMargins
                )
                height = Math.max(height, expandedView.measuredHeight + getVerticalMargins(expandedView))
                childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(expandedView))
            }

            // Custom and search children are measured here; the expanded view has EXPANDED
            // childType, so it is not measured twice.
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val lp = child.layoutParams as LayoutParams
                if (lp.childType == LayoutParams.CHILD && isChildVisible(child)) {
                    width += measureChildHorizontal(
                        child, widthMeasureSpec, width, heightMeasureSpec, 0,
                        collapsingMargins
                    )
                    height = Math.max(height, child.measuredHeight + getVerticalMargins(child))
                    childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(child))
                }
            }

            val titleVertMargins = mTitleMarginTop + mTitleMarginBottom
            var titleWidth = 0
            var titleHeight = 0
            // The title is measured at WRAP_CONTENT with no width used, so it first reports its
            // natural width; mTitleTextSize is restored beforehand.
            if (isChildVisible(titleView)) {
                titleView!!.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize)
                measureChildHorizontal(
                    titleView, widthMeasureSpec, 0,
                    heightMeasureSpec, titleVertMargins, collapsingMargins
                )
                titleWidth = titleView.measuredWidth + getHorizontalMargins(titleView)
                titleHeight = titleView.measuredHeight + getVerticalMargins(titleView)
                childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(titleView))
            }
            if (isChildVisible(subtitleView)) {
                subtitleView!!.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                titleWidth = Math.max(
                    titleWidth, measureChildHorizontal(
                        subtitleView, widthMeasureSpec, 0,
                        heightMeasureSpec, titleHeight + titleVertMargins, collapsingMargins
                    )
                )
                childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(subtitleView))
            }
            width += titleWidth
            height = Math.max(height, titleHeight)

            val totalWidth = width + (paddingLeft + paddingRight)
            val totalHeight = height + (paddingTop + paddingBottom)
            val widthSizeAndState = ViewCompat.resolveSizeAndState(
                Math.max(totalWidth, suggestedMinimumWidth),
                widthMeasureSpec, childState and ViewCompat.MEASURED_STATE_MASK
            )
            val heightSizeAndState = ViewCompat.resolveSizeAndState(
                Math.max(totalHeight, suggestedMinimumHeight),
                heightMeasureSpec, childState shl ViewCompat.MEASURED_HEIGHT_STATE_SHIFT
            )
            // The divider height is added to the resolved height; a collapsible toolbar with no
            // sized content reports 0 instead.
            val finalHeight = if (dividerEnabled) heightSizeAndState + dividerDrawer.height else heightSizeAndState
            setMeasuredDimension(widthSizeAndState, if (isContentEmpty()) 0 else finalHeight)

            // Space left for the centered title once the menu items on both sides are taken out.
            val bounds = mContentBounds
            val layoutRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL
            val menuItemSpacing = resources.getDimensionPixelSize(R.dimen.NXcolor_actionbar_menuitemview_item_spacing)
            // The bounds start at the larger of the inset and the padding on each side.
            bounds[0] = Math.max(mContentInsets.left, paddingLeft)
            bounds[1] = measuredWidth - Math.max(mContentInsets.right, paddingRight)
            // With one menu child, that child counts toward the end side only; with more, the
            // first child counts toward the start side and the rest toward the end side. For
            // example, in LTR at width 1080 with three 96px items and 8px spacing, bounds become
            // [104, 872]; in RTL the two sides swap.
            if (isChildVisible(menuView) && menuView!!.childCount != 0) {
                val firstItemWidth: Int
                var restItemsWidth: Int
                if (menuView.childCount == 1) {
                    firstItemWidth = 0
                    restItemsWidth = menuView.getChildAt(0).measuredWidth + menuItemSpacing
                } else {
                    firstItemWidth = menuView.getChildAt(0).measuredWidth + menuItemSpacing
                    restItemsWidth = 0
                    for (i in 1 until menuView.childCount) {
                        restItemsWidth += menuView.getChildAt(i).measuredWidth + menuItemSpacing
                    }
                }
                if (layoutRtl) {
                    bounds[0] += restItemsWidth
                    bounds[1] -= firstItemWidth
                } else {
                    bounds[0] += firstItemWidth
                    bounds[1] -= restItemsWidth
                }
            }
            // The title and subtitle are measured again at AT_MOST of the space between the bounds
            // only when their natural width exceeds it, so they ellipsize instead of overlapping
            // the menu.
            val availableWidth = bounds[1] - bounds[0]
            if (isChildVisible(titleView)) {
                if (titleView!!.measuredWidth > bounds[1] - bounds[0]) {
                    measureChildHorizontal(
                        titleView,
                        View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST), 0,
                        heightMeasureSpec, titleVertMargins, collapsingMargins
                    )
                }
            }
            if (isChildVisible(subtitleView)) {
                if (subtitleView!!.measuredWidth > bounds[1] - bounds[0]) {
                    measureChildHorizontal(
                        subtitleView,
                        View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST), 0,
                        heightMeasureSpec, titleHeight + titleVertMargins, collapsingMargins
                    )
                }
            }
            return
        }

        // Start-aligned path: navigation or collapse button at the start, menu at the end, then
        // the expanded view, logo, custom views and finally the title filling what remains.
        if (isChildVisible(menuView)) {
            layoutHelper.setMenuSpacing(menuView, mPaddingEnd)
        }

        val collapsingMargins = mTempInsets
        val marginStartIndex: Int
        val marginEndIndex: Int
        if (RtlUtil.isRtl(this)) {
            marginStartIndex = 1
            marginEndIndex = 0
        } else {
            marginStartIndex = 0
            marginEndIndex = 1
        }
        var navWidth = 0
        var height = 0
        var childState = 0

        val navButtonView = mNavButtonView
        if (isChildVisible(navButtonView)) {
            measureChildWithLimit(navButtonView!!, widthMeasureSpec, 0, heightMeasureSpec, maxButtonHeight)
            navWidth = navButtonView.measuredWidth + getHorizontalMargins(navButtonView)
            height = Math.max(0, navButtonView.measuredHeight + getVerticalMargins(navButtonView))
            childState = View.combineMeasuredStates(0, ViewCompat.getMeasuredState(navButtonView))
        }

        val collapseButtonView = mCollapseButtonView
        if (isChildVisible(collapseButtonView)) {
            measureChildWithLimit(collapseButtonView!!, widthMeasureSpec, 0, heightMeasureSpec, maxButtonHeight)
            // Assigns instead of adding: the collapse button occupies the same start slot as the
            // navigation button, so only its width counts.
            navWidth = collapseButtonView.measuredWidth + getHorizontalMargins(collapseButtonView)
            height = Math.max(height, collapseButtonView.measuredHeight + getVerticalMargins(collapseButtonView))
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(collapseButtonView))
        }

        val contentInsetStart = getContentInsetStart()
        // The start side reserves the larger of the start inset and the button. For example, inset
        // 16 with a 56px button reserves 56 and leaves 0 pending; with no button it reserves 16
        // and leaves 16 pending.
        var width = Math.max(contentInsetStart, navWidth)
        collapsingMargins[marginStartIndex] = Math.max(0, contentInsetStart - navWidth)

        var menuWidth = 0
        if (isChildVisible(menuView)) {
            // The menu is measured with the start width already used, so it cannot claim that
            // space.
            measureChildWithLimit(menuView!!, widthMeasureSpec, width, heightMeasureSpec, maxButtonHeight)
            menuWidth = menuView.measuredWidth + getHorizontalMargins(menuView)
            height = Math.max(height, menuView.measuredHeight + getVerticalMargins(menuView))
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(menuView))
        }

        val contentInsetEnd = getContentInsetEnd()
        width += Math.max(contentInsetEnd, menuWidth)
        collapsingMargins[marginEndIndex] = Math.max(0, contentInsetEnd - menuWidth)

        if (isChildVisible(expandedView)) {
            width += measureChildHorizontal(
                expandedView!!, widthMeasureSpec, width,
                heightMeasureSpec, 0, collapsingMargins
            )
            height = Math.max(height, expandedView.measuredHeight + getVerticalMargins(expandedView))
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(expandedView))
        }

        val logoView = mLogoView
        if (isChildVisible(logoView)) {
            width += measureChildHorizontal(
                logoView!!, widthMeasureSpec, width, heightMeasureSpec, 0,
                collapsingMargins
            )
            height = Math.max(height, logoView.measuredHeight + getVerticalMargins(logoView))
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(logoView))
        }

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val lp = child.layoutParams as LayoutParams
            if (lp.childType == LayoutParams.CHILD && isChildVisible(child)) {
                width += measureChildHorizontal(
                    child, widthMeasureSpec, width, heightMeasureSpec, 0,
                    collapsingMargins
                )
                height = Math.max(height, child.measuredHeight + getVerticalMargins(child))
                childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(child))
            }
        }

        var titleWidth = 0
        var titleHeight = 0
        val titleVertMargins = mTitleMarginTop + mTitleMarginBottom
        val titleHorizMargins = mTitleMarginStart + mTitleMarginEnd
        // The title is MATCH_PARENT with everything measured so far plus the title's horizontal
        // margins counted as used, so it fills the remainder. For example, EXACTLY 1080 with no
        // padding, width 200 and margins 32 gives at most 848 minus any uncollapsed child margins.
        if (isChildVisible(titleView)) {
            titleView!!.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize)
            measureChildHorizontal(
                titleView, widthMeasureSpec,
                width + titleHorizMargins, heightMeasureSpec, titleVertMargins, collapsingMargins
            )
            titleWidth = titleView.measuredWidth + getHorizontalMargins(titleView)
            titleHeight = titleView.measuredHeight + getVerticalMargins(titleView)
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(titleView))
        }
        if (isChildVisible(subtitleView)) {
            subtitleView!!.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            titleWidth = Math.max(
                titleWidth, measureChildHorizontal(
                    subtitleView, widthMeasureSpec,
                    width + titleHorizMargins, heightMeasureSpec, titleHeight + titleVertMargins,
                    collapsingMargins
                )
            )
            // Unlike the centered path, the subtitle's height is added here so the title block's
            // full height sets the toolbar height.
            titleHeight += subtitleView.measuredHeight + getVerticalMargins(subtitleView)
            childState = View.combineMeasuredStates(childState, ViewCompat.getMeasuredState(subtitleView))
        }
        width += titleWidth
        height = Math.max(height, titleHeight)

        val totalWidth = width + (paddingLeft + paddingRight)
        val totalHeight = height + (paddingTop + paddingBottom)
        val widthSizeAndState = ViewCompat.resolveSizeAndState(
            Math.max(totalWidth, suggestedMinimumWidth),
            widthMeasureSpec, childState and ViewCompat.MEASURED_STATE_MASK
        )
        val heightSizeAndState = ViewCompat.resolveSizeAndState(
            Math.max(totalHeight, suggestedMinimumHeight),
            heightMeasureSpec, childState shl ViewCompat.MEASURED_HEIGHT_STATE_SHIFT
        )
        val finalHeight = if (dividerEnabled) heightSizeAndState + dividerDrawer.height else heightSizeAndState
        setMeasuredDimension(widthSizeAndState, if (isContentEmpty()) 0 else finalHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val isRtl = ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL
        val width = getWidth()
        // The divider band at the bottom is excluded from the height used for vertical placement.
        val height = getHeight() - if (dividerEnabled) dividerDrawer.height else 0
        val menuView = actionMenuView
        // layoutHelper receives the menu view, the centered mode and the direction before any
        // child is placed.
        layoutHelper.setMenuEnabled(menuView, mIsTitleCenter, isRtl)

        val paddingLeft = getPaddingLeft()
        val paddingRight = getPaddingRight()
        val paddingTop = getPaddingTop()
        val paddingBottom = getPaddingBottom()
        val contentRight = width - paddingRight
        val collapsingMargins = mTempInsets
        collapsingMargins[1] = 0
        collapsingMargins[0] = 0
        // The minimum height is passed as alignmentHeight, so buttons taller than it are shifted
        // up by half the excess instead of being pushed down.
        val minimumHeight = minimumHeightCompat
        var currentLeft = paddingLeft
        var currentRight = contentRight

        val navButtonView = mNavButtonView
        // The navigation button sits at the start edge (left in LTR, right in RTL), and the
        // collapse button follows it on the same side, advancing currentLeft or currentRight.
        if (isChildVisible(navButtonView)) {
            if (!isRtl) {
                currentLeft = layoutViewLeft(navButtonView!!, paddingLeft, collapsingMargins, minimumHeight)
            } else {
                currentRight = layoutViewRight(navButtonView!!, contentRight, collapsingMargins, minimumHeight)
            }
        }

        val collapseButtonView = mCollapseButtonView
        if (isChildVisible(collapseButtonView)) {
            if (isRtl) {
                currentRight = layoutViewRight(collapseButtonView!!, currentRight, collapsingMargins, minimumHeight)
            } else {
                currentLeft = layoutViewLeft(collapseButtonView!!, currentLeft, collapsingMargins, minimumHeight)
            }
        }

        // The menu goes on the end side, moving the opposite cursor inward.
        if (isChildVisible(menuView)) {
            if (isRtl) {
                currentLeft = layoutViewLeft(menuView!!, currentLeft, collapsingMargins, minimumHeight)
            } else {
                currentRight = layoutViewRight(menuView!!, currentRight, collapsingMargins, minimumHeight)
            }
        }

        // The pending margins are recomputed as the part of each content inset not already covered
        // by the edge views. For example, left inset 16 with the navigation button ending at 56
        // leaves 0; with nothing placed and no padding it leaves 16.
        collapsingMargins[0] = Math.max(0, contentInsetLeft - currentLeft)
        collapsingMargins[1] = Math.max(0, contentInsetRight - (contentRight - currentRight))
        // Both cursors then pass through layoutHelper, which can move them before the expanded
        // view, logo and title are placed.
        currentLeft = layoutHelper.getMinWidth(context, currentLeft, contentInsetLeft)
        currentRight = layoutHelper.getPaddedWidth(context, currentRight, width, paddingRight, contentInsetRight)

        val expandedView = expandedActionView
        if (isChildVisible(expandedView)) {
            if (isRtl) {
                currentRight = layoutViewRight(expandedView!!, currentRight, collapsingMargins, minimumHeight)
            } else {
                currentLeft = layoutViewLeft(expandedView!!, currentLeft, collapsingMargins, minimumHeight)
            }
        }

        val logoView = mLogoView
        if (isChildVisible(logoView)) {
            if (isRtl) {
                currentRight = layoutViewRight(logoView!!, currentRight, collapsingMargins, minimumHeight)
            } else {
                currentLeft = layoutViewLeft(logoView!!, currentLeft, collapsingMargins, minimumHeight)
            }
        }

        val titleView = mTitleTextView
        val subtitleView = mSubtitleTextView
        val layoutTitle = isChildVisible(titleView)
        val layoutSubtitle = isChildVisible(subtitleView)
        var titleHeight = 0

        if (layoutTitle) {
            val lp = titleView!!.layoutParams as LayoutParams
            titleHeight = lp.topMargin + titleView.measuredHeight + lp.bottomMargin
        }
        if (layoutSubtitle) {
            val lp = subtitleView!!.layoutParams as LayoutParams
            titleHeight += lp.topMargin + subtitleView.measuredHeight + lp.bottomMargin
        }

        if (layoutTitle || layoutSubtitle) {
            val topChild = if (layoutTitle) titleView!! else subtitleView!!
            val bottomChild = if (layoutSubtitle) subtitleView!! else titleView!!
            val topLp = topChild.layoutParams as LayoutParams
            val bottomLp = bottomChild.layoutParams as LayoutParams
            // Only a title or subtitle with a measured width greater than 0 takes
            // mTitleMarginStart and moves the cursor past the title block.
            val titleHasWidth = layoutTitle && titleView!!.measuredWidth > 0 ||
                    layoutSubtitle && subtitleView!!.measuredWidth > 0

            // The block's top follows mTitleGravity: TOP below padding and margins, BOTTOM above
            // them, otherwise centered. For example, height 168, no padding and a 60px block give
            // spaceAbove 54, raised to the top margins if those are larger and lowered, not below
            // 0, when too little room remains below.
            var dirtyTop = when (mTitleGravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> {
                    getPaddingTop() + topLp.topMargin + mTitleMarginTop
                }
                Gravity.BOTTOM -> {
                    height - paddingBottom - bottomLp.bottomMargin -
                            mTitleMarginBottom - titleHeight
                }
                else -> {
                    var spaceAbove = (height - paddingTop - paddingBottom - titleHeight) / 2
                    if (spaceAbove < topLp.topMargin + mTitleMarginTop) {
                        spaceAbove = mTitleMarginTop + topLp.topMargin
                    } else {
                        val spaceBelow = height - paddingBottom - titleHeight -
                                spaceAbove - paddingTop
                        if (spaceBelow < topLp.bottomMargin + mTitleMarginBottom) {
                            // if not enough space, take it with x above
                            spaceAbove = Math.max(
                                0,
                                spaceAbove - (bottomLp.bottomMargin + mTitleMarginBottom - spaceBelow)
                            )
                        }
                    }
                    paddingTop + spaceAbove
                }
            }

            // dirtySpace is the span centered on the bar that no menu item covers, and spaceWidth
            // is the full span between the bounds. With width 1080 and bounds [104, 872],
            // dirtySpace is 1080 - 2*208 = 664 and spaceWidth is 768. A 500px title stays centered
            // on the bar at 290. A 700px title does not fit in 664, so it is centered within the
            // bounds at 138..838, and an 800px title is stretched to the bounds themselves.
            if (mIsTitleCenter) {
                val titleWidth = Math.max(
                    if (layoutTitle) titleView!!.measuredWidth else 0,
                    if (layoutSubtitle) subtitleView!!.measuredWidth else 0
                )
                val dirtySpace = getWidth() - (Math.max(mContentBounds[0], getWidth() - mContentBounds[1])) * 2
                val spaceWidth = mContentBounds[1] - mContentBounds[0]
                if (layoutTitle) {
                    val titleTextViewlp = titleView!!.layoutParams as LayoutParams
                    val titleTextViewMeasuredWidth = titleView.measuredWidth
                    var centerLeft = (getWidth() - titleTextViewMeasuredWidth) / 2
                    var centerRight = centerLeft + titleTextViewMeasuredWidth
                    val titleTextViewBottom = titleView.measuredHeight + dirtyTop
                    if (dirtySpace < titleWidth) {
                        if (titleTextViewMeasuredWidth >= spaceWidth) {
                            centerLeft = mContentBounds[0]
                            centerRight = mContentBounds[1]
                        } else {
                            // is enough, then center align
                            val temp = (spaceWidth - titleTextViewMeasuredWidth) / 2
                            centerLeft = mContentBounds[0] + temp
                            centerRight = centerLeft + titleTextViewMeasuredWidth
                        }
                    }
                    titleView.layout(centerLeft, dirtyTop, centerRight, titleTextViewBottom)
                    dirtyTop = titleTextViewBottom + titleTextViewlp.bottomMargin
                }
                if (layoutSubtitle) {
                    val subTitleTop = dirtyTop + (subtitleView!!.layoutParams as LayoutParams).topMargin
                    val subTitleTextViewMeasuredWidth = subtitleView.measuredWidth
                    var centerLeft = (getWidth() - subTitleTextViewMeasuredWidth) / 2
                    var centerRight = centerLeft + subTitleTextViewMeasuredWidth
                    val subTitleTextViewBottom = subtitleView.measuredHeight + subTitleTop
                    if (dirtySpace < titleWidth) {
                        if (subTitleTextViewMeasuredWidth >= spaceWidth) {
                            centerLeft = mContentBounds[0]
                            centerRight = mContentBounds[1]
                        } else {
                            // is enough, then center align
                            val temp = (spaceWidth - subTitleTextViewMeasuredWidth) / 2
                            centerLeft = mContentBounds[0] + temp
                            centerRight = centerLeft + subTitleTextViewMeasuredWidth
                        }
                    }
                    subtitleView.layout(centerLeft, subTitleTop, centerRight, subTitleTextViewBottom)
                }
            } else if (isRtl) {
                val titleStartReference = if (titleHasWidth) mTitleMarginStart else 0
                val titleOffset = titleStartReference - collapsingMargins[1]
                currentRight -= Math.max(0, titleOffset)
                collapsingMargins[1] = Math.max(0, -titleOffset)
                val titleReference: Int
                if (layoutTitle) {
                    val titleTextViewlp = titleView!!.layoutParams as LayoutParams
                    val titleTextViewLeft = currentRight - titleView.measuredWidth
                    val titleTextViewBottom = titleView.measuredHeight + dirtyTop
                    val actualLeft = layoutHelper.getMenuItemWidth(menuView, titleTextViewLeft)
                    titleView.layout(actualLeft, dirtyTop, currentRight, titleTextViewBottom)
                    titleReference = actualLeft - mTitleMarginEnd
                    dirtyTop = titleTextViewBottom + titleTextViewlp.bottomMargin
                } else {
                    titleReference = currentRight
                }

                val subtitleReference: Int
                if (layoutSubtitle) {
                    val subTitleTextViewlp = subtitleView!!.layoutParams as LayoutParams
                    val subTitleTop = dirtyTop + subTitleTextViewlp.topMargin
                    val subTitleTextViewLeft = currentRight - subtitleView.measuredWidth
                    val subTitleTextViewBottom = subtitleView.measuredHeight + subTitleTop
                    val actualLeft = layoutHelper.getMenuItemHeight(menuView, subTitleTextViewLeft)
                    subtitleView.layout(actualLeft, subTitleTop, currentRight, subTitleTextViewBottom)
                    subtitleReference = actualLeft - mTitleMarginEnd
                } else {
                    subtitleReference = currentRight
                }

                if (titleHasWidth) {
                    currentRight = Math.min(titleReference, subtitleReference)
                }
            } else {
                // In LTR, currentLeft first moves by mTitleMarginStart minus any pending left
                // margin. For example, 16 against 0 pending moves from 56 to 72, and a 300px title
                // then ends near 372, as adjusted by layoutHelper. currentLeft finally moves to
                // the larger of the references, each plus mTitleMarginEnd.
                val titleStartReference = if (titleHasWidth) mTitleMarginStart else 0
                val titleOffset = titleStartReference - collapsingMargins[0]
                currentLeft += Math.max(0, titleOffset)
                collapsingMargins[0] = Math.max(0, -titleOffset)
                val titleReference: Int
                if (layoutTitle) {
                    val titleTextViewlp = titleView!!.layoutParams as LayoutParams
                    val titleTextViewRight = titleView.measuredWidth + currentLeft
                    val titleTextViewBottom = titleView.measuredHeight + dirtyTop
                    val actualRight = layoutHelper.getMenuOffset(menuView, titleTextViewRight)
                    titleView.layout(currentLeft, dirtyTop, actualRight, titleTextViewBottom)
                    titleReference = actualRight + mTitleMarginEnd
                    dirtyTop = titleTextViewBottom + titleTextViewlp.bottomMargin
                } else {
                    titleReference = currentLeft
                }

                val subtitleReference: Int
                if (layoutSubtitle) {
                    val subTitleTextViewlp = subtitleView!!.layoutParams as LayoutParams
                    val subTitleTop = dirtyTop + subTitleTextViewlp.topMargin
                    val subTitleTextViewRight = subtitleView.measuredWidth + currentLeft
                    val subTitleTextViewBottom = subtitleView.measuredHeight + subTitleTop
                    val actualRight = layoutHelper.getMenuGap(menuView, subTitleTextViewRight)
                    subtitleView.layout(currentLeft, subTitleTop, actualRight, subTitleTextViewBottom)
                    subtitleReference = actualRight + mTitleMarginEnd
                } else {
                    subtitleReference = currentLeft
                }

                if (titleHasWidth) {
                    currentLeft = Math.max(titleReference, subtitleReference)
                }
            }
        }

        // Custom views are laid out left to right after everything above. A search child is placed
        // from the left content inset with its own margin pair and no alignment height instead of
        // after the previous view; the cursor then continues from its right edge.
        addViewsByGravity(mTempViews, Gravity.LEFT)
        val leftViewsCount = mTempViews.size
        if (hasSearchView) {
            for (i in 0 until leftViewsCount) {
                val v = mTempViews[i]
                val lp = v.layoutParams
                if (lp != null && lp is LayoutParams && lp.isSearchChild) {
                    currentLeft = layoutViewLeft(v, contentInsetLeft, mSearchInsets, 0)
                } else {
                    currentLeft = layoutViewLeft(v, currentLeft, collapsingMargins, minimumHeight)
                }
            }
        } else {
            for (i in 0 until leftViewsCount) {
                currentLeft = layoutViewLeft(mTempViews[i], currentLeft, collapsingMargins, minimumHeight)
            }
        }

        // Mirrors the left pass: right-gravity views stack leftward from currentRight, and a
        // search child is anchored to width minus the right content inset.
        addViewsByGravity(mTempViews, Gravity.RIGHT)
        val rightViewsCount = mTempViews.size
        if (hasSearchView) {
            for (i in 0 until rightViewsCount) {
                val v = mTempViews[i]
                val lp = v.layoutParams
                if (lp != null && lp is LayoutParams && lp.isSearchChild) {
                    currentRight = layoutViewRight(v, width - contentInsetRight, mSearchInsets, 0)
                } else {
                    currentRight = layoutViewRight(v, currentRight, collapsingMargins, minimumHeight)
                }
            }
        } else {
            for (i in 0 until rightViewsCount) {
                currentRight = layoutViewRight(mTempViews[i], currentRight, collapsingMargins, minimumHeight)
            }
        }

        // Centered views try to center within the whole bar, but views pinned
        // to the left or right can push them to one side.
        addViewsByGravity(mTempViews, Gravity.CENTER_HORIZONTAL)
        // The width is summed over local copies of the pending margins, so collapsingMargins is
        // consumed only by the actual layout below.
        val centerWidth = sumHorizontalMeasuredWidth(mTempViews, collapsingMargins)
        val parentCenter = paddingLeft + (width - paddingLeft - paddingRight) / 2
        val centerLeft = parentCenter - centerWidth / 2
        val centerRight = centerWidth + centerLeft
        // For example, with width 1080, no padding and 200px of centered views, the span is
        // 440..640. If currentLeft is already past 440, the views start at currentLeft instead. If
        // currentRight is 600, the span shifts left by 40 to start at 400.
        if (centerLeft >= currentLeft) {
            currentLeft = if (centerRight > currentRight) {
                centerLeft - (centerRight - currentRight)
            } else {
                centerLeft
            }
        }
        val centerViewCount = mTempViews.size
        for (i in 0 until centerViewCount) {
            currentLeft = layoutViewLeft(mTempViews[i], currentLeft, collapsingMargins, minimumHeight)
        }
        // Cleared so the scratch list holds no child references between layout passes.
        mTempViews.clear()
    }

    /**
     * Places the child at the cursor plus whatever left margin is not absorbed by the pending
     * amount, and returns the next cursor position past the child and its full right margin. For
     * example, cursor 56, leftMargin 8, pending 0 and width 100 place it at 64..164 and return 164
     * plus rightMargin.
     */
    private fun layoutViewLeft(child: View, left: Int, collapsingMargins: IntArray, alignmentHeight: Int): Int {
        val lp = child.layoutParams as LayoutParams
        val leftMargin = lp.leftMargin - collapsingMargins[0]
        val l = left + Math.max(0, leftMargin)
        collapsingMargins[0] = Math.max(0, -leftMargin)
        val top = getChildTop(child, alignmentHeight)
        val childWidth = child.measuredWidth
        child.layout(l, top, l + childWidth, top + child.measuredHeight)
        return l + (childWidth + lp.rightMargin)
    }

    /**
     * Mirror of layoutViewLeft: it consumes the right pending margin and returns the position left
     * of the child and its full left margin.
     */
    private fun layoutViewRight(child: View, right: Int, collapsingMargins: IntArray, alignmentHeight: Int): Int {
        val lp = child.layoutParams as LayoutParams
        val rightMargin = lp.rightMargin - collapsingMargins[1]
        val r = right - Math.max(0, rightMargin)
        collapsingMargins[1] = Math.max(0, -rightMargin)
        val top = getChildTop(child, alignmentHeight)
        val childWidth = child.measuredWidth
        child.layout(r - childWidth, top, r, top + child.measuredHeight)
        return r - (childWidth + lp.leftMargin)
    }

    /**
     * Applies the same margin-absorbing rule as measureChildHorizontal to both sides of each view
     * in turn, and totals margins plus measured widths.
     */
    private fun sumHorizontalMeasuredWidth(views: List<View>, collapsingMargins: IntArray): Int {
        var l = collapsingMargins[0]
        var r = collapsingMargins[1]

        var width = 0
        for (i in 0 until views.size) {
            val v = views[i]
            val lp = v.layoutParams as LayoutParams

            val touchableLeft = lp.leftMargin - l
            val touchableRight = lp.rightMargin - r
            val touchableMarginLeft = Math.max(0, touchableLeft)
            val touchableMarginRight = Math.max(0, touchableRight)
            l = Math.max(0, -touchableLeft)
            r = Math.max(0, -touchableRight)

            width += touchableMarginLeft + v.measuredWidth + touchableMarginRight
        }

        return width
    }

    /**
     * Created on first request and reused afterwards.
     */
    override fun getWrapper(): DecorToolbar {
        if (toolbarWidgetWrapper == null) {
            toolbarWidgetWrapper = ToolbarWidgetWrapper(this, true)
        }
        return toolbarWidgetWrapper!!
    }

    /**
     * Toggles every child except EXPANDED ones (the action view and collapse button) and the menu
     * view, which stays visible during an expansion.
     */
    private fun setChildVisibilityForExpandedActionView(expand: Boolean) {
        val childCount = childCount
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            val lp = child.layoutParams as LayoutParams
            if (lp.childType != LayoutParams.EXPANDED && child != actionMenuView) {
                child.visibility = if (expand) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Hides the view while an action view is expanded.
     */
    private fun updateViewVisibility(view: View) {
        val lp = view.layoutParams as LayoutParams
        // Called when a system view is first attached, so a view added during an expansion starts
        // hidden like its siblings.
        if (lp.childType != LayoutParams.EXPANDED && view !== actionMenuView) {
            view.visibility = if (expandedActionView != null) View.GONE else View.VISIBLE
        }
    }

    /**
     * Only affects isContentEmpty, so a layout is requested to re-evaluate the zero-height case.
     */
    override fun setCollapsible(collapsible: Boolean) {
        mCollapsible = collapsible
        requestLayout()
    }

    /**
     * The menu view is created first because its width depends on the mode: MATCH_PARENT when
     * centered, WRAP_CONTENT otherwise.
     */
    fun setIsTitleCenterStyle(isTitleCenter: Boolean) {
        ensureMenuView()
        mIsTitleCenter = isTitleCenter
        val actionMenuViewLayoutParams = actionMenuView!!.layoutParams as LayoutParams
        if (mIsTitleCenter) {
            actionMenuViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            actionMenuViewLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        actionMenuView!!.layoutParams = actionMenuViewLayoutParams
        requestLayout()
    }

    fun getIsTitleCenterStyle(): Boolean {
        return mIsTitleCenter
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Brings the divider's shown state into line with dividerEnabled, which may have been set
        // directly through the public field.
        dividerDrawer.setDividerShown(dividerEnabled)
    }

    /**
     * Measured height minus the minimum height, minus the divider's maximum height when enabled.
     * For example, 168 - 120 - 2 = 46. A negative result, such as before the first measure, is
     * recomputed on the next call because the cache is used only when it is 0 or more.
     */
    fun getTotalScaleRange(): Int {
        if (mTotalScaleRange < 0) {
            val range = measuredHeight - ViewCompat.getMinimumHeight(this)
            mTotalScaleRange = range
            if (dividerEnabled) {
                mTotalScaleRange = range - dividerDrawer.maxHeight
            }
        }
        return mTotalScaleRange
    }

    /**
     * Sets the minimum title text size, capped at the maximum title text size.
     *
     * @param minTitleTextSize new minTitleTextSize
     */
    fun setMinTitleTextSize(minTitleTextSize: Float) {
        // Clamped to the current maximum, so a minimum above mMaxTitleTextSize becomes equal to
        // it.
        mMinTitleTextSize = if (minTitleTextSize > mMaxTitleTextSize) mMaxTitleTextSize else minTitleTextSize
    }

    /**
     * The divider is drawn over the toolbar's content. A stroke in the background color spans the
     * view's full left-to-right range, then a stroke in the divider color is inset at each end by
     * margin*(1 - progress). For example, margin 48 and progress 0.5 give an inset of 24, and
     * progress 1.0 gives full width.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (dividerEnabled) {
            val divider = dividerDrawer
            if (divider.dividerShown) {
                // Bottom divider: a full-width background line with the colored line inset by the margin.
                divider.startPoint.x = Math.round(divider.margin * (1.0f - divider.progress))
                val rect = Rect()
                divider.view.getLocalVisibleRect(rect)
                // The stroke is centered in the bottom band of the visible rect: its y is the
                // bottom minus half the divider height, with the stroke width equal to the height.
                divider.startPoint.y = rect.bottom - divider.height / 2
                divider.endPoint.x = Math.round(divider.view.measuredWidth - divider.margin * (1.0f - divider.progress))
                divider.endPoint.y = divider.startPoint.y
                divider.paint.style = Paint.Style.STROKE
                divider.paint.strokeWidth = divider.height.toFloat()
                divider.paint.color = divider.backgroundColor
                val path = Path()
                path.moveTo(divider.view.left.toFloat(), divider.startPoint.y.toFloat())
                path.lineTo(divider.view.right.toFloat(), divider.endPoint.y.toFloat())
                canvas.drawPath(path, divider.paint)
                val linePath = Path()
                divider.paint.color = divider.dividerColor
                linePath.moveTo(divider.startPoint.x.toFloat(), divider.startPoint.y.toFloat())
                linePath.lineTo(divider.endPoint.x.toFloat(), divider.endPoint.y.toFloat())
                canvas.drawPath(linePath, divider.paint)
                canvas.drawText(" ", 0.0f, 0.0f, Paint())
            }
        }
    }

    /**
     * Resets the cached scale range because the divider changes it, and redraws; the measured
     * height takes the divider into account on the next measure pass.
     */
    fun showBottomDivider() {
        dividerEnabled = true
        dividerDrawer.setDividerShown(true)
        mTotalScaleRange = -1
        postInvalidate()
    }

    fun hideBottomDivider() {
        dividerEnabled = false
        dividerDrawer.setDividerShown(false)
        mTotalScaleRange = -1
        postInvalidate()
    }

    fun getBottomDividerHeight(): Int {
        if (dividerEnabled) {
            return dividerDrawer.height
        }
        return 0
    }

    /**
     * Stores a changed height and redraws; the new height affects measured height and child
     * placement only from the next measure and layout.
     */
    fun setBottomDividerHeight(dividerHeight: Int) {
        val divider = dividerDrawer
        if (divider.height != dividerHeight) {
            divider.height = dividerHeight
        }
        postInvalidate()
    }

    fun setBottomDividerBackground(color: Int) {
        dividerDrawer.backgroundColor = color
        postInvalidate()
    }

    fun setDividerColor(color: Int) {
        dividerDrawer.dividerColor = color
        postInvalidate()
    }

    fun setDividerMaxHeight(maxHeight: Int) {
        dividerDrawer.maxHeight = maxHeight
        postInvalidate()
    }

    fun setDividerMinHeight(minHeight: Int) {
        dividerDrawer.minHeight = minHeight
        postInvalidate()
    }

    fun setDividerMargin(margin: Int) {
        dividerDrawer.margin = margin
        postInvalidate()
    }

    fun getTitleView(): View? {
        return mTitleTextView
    }

    /**
     * Requires an existing title view, or the !! throws. The value is applied to the view, and the
     * DIP-converted pixel value is stored and reapplied by onMeasure on the next measure.
     */
    fun setTitleTextSize(size: Float) {
        mTitleTextView!!.setTextSize(size)
        mTitleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, resources.displayMetrics)
    }

    /**
     * The value is read only when ensureMenuView creates the menu view.
     */
    fun setMoreButtonMerginStart(marginStart: Float) {
        moreButtonMarginStart = marginStart
    }

    fun setItemSpacing(spacing: Int) {
        this.itemSpacing = spacing
    }

    /**
     * The overflow icon is tinted in place and then assigned back so the menu view shows the
     * tinted drawable; nothing happens before the menu view or an overflow icon exists.
     */
    fun setMenuViewColor(color: Int) {
        val menuView = actionMenuView
        if (menuView != null) {
            val overflowIcon = menuView.overflowIcon
            if (overflowIcon != null) {
                DrawableUtils.tintDrawable(overflowIcon, color)
                actionMenuView!!.overflowIcon = overflowIcon
            }
        }
    }

    fun setNavigationIconColor(color: Int) {
        val navButton = mNavButtonView
        if (navButton != null) {
            DrawableUtils.tintDrawable(navButton.drawable, color)
        }
    }

    /**
     * Created once, with EXPANDED childType so expansion never hides it, and placed at the start
     * with the button vertical gravity; a click collapses the current action view through
     * collapseActionView.
     */
    private fun ensureCollapseButtonView() {
        if (mCollapseButtonView == null) {
            val collapseButton = AppCompatImageButton(context, null, R.attr.NearToolbarNavigationButtonStyle)
            mCollapseButtonView = collapseButton
            collapseButton.setImageDrawable(mCollapseIcon)
            collapseButton.contentDescription = mCollapseDescription
            val lp = createDefaultLayoutParams()
            lp.gravity = Gravity.START or (mButtonGravity and Gravity.VERTICAL_GRAVITY_MASK)
            lp.childType = LayoutParams.EXPANDED
            collapseButton.layoutParams = lp
            collapseButton.setOnClickListener { collapseActionView() }
        }
    }
}
