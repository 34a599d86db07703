/*
 * Builds a search widget from an inflated layout and switches it between a collapsed state, which
 * shows a search icon and a hint label, and an expanded state, which shows the search field and a
 * cancel button. initAttributes must run first, because it assigns the lateinit views that every
 * other method reads. setTextSize switches state at once, while setTextColor cross-fades the views
 * over duration. Both record the new state in the shared state holder, skip a request for the
 * state already held, and run the inherited start and end actions around the change. The private
 * listener classes finish each fade by hiding views and running the end actions.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.utils.DisplayUtils
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.utils.ThemeUtil
import com.heytap.nearx.uikit.widget.NearSearchView
import java.util.ArrayList

/**
 * Search view style that fades between a collapsed hint and the expanded search field.
 */
internal class SearchViewTheme3 : SearchViewAnimator() {

    /**
     * These views are assigned in initAttributes; reading any of them before that call throws.
     */
    internal lateinit var searchIcon: ImageView
    internal lateinit var hintTextView: TextView
    internal lateinit var cancelButton: Button
    private lateinit var searchView: InnerSearchView

    /**
     * Inflates the layout into parent, so the inflated views become children of parent, then reads
     * NearSearchView attributes from attrs and defStyleAttr. Each attribute that is absent falls
     * back to a library resource. The TypedArray is recycled only at the end, so every read must
     * stay above that call.
     */
    override fun <T : ViewGroup> initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, parent: T) {
        val view = View.inflate(context, R.layout.nx_search_view_layout_theme3, parent)
        searchView = view.findViewById(R.id.animated_search_view)
        searchIcon = view.findViewById(R.id.animated_search_icon)
        hintTextView = view.findViewById(R.id.animated_hint)
        cancelButton = view.findViewById(R.id.animated_cancel_button)

        val a = context.obtainStyledAttributes(attrs, R.styleable.NearSearchView, defStyleAttr, 0)
        if (a.hasValue(R.styleable.NearSearchView_nxSearchBackground)) {
            searchView.background = DrawableUtils.getTypedArrayDrawable(context, a, R.styleable.NearSearchView_nxSearchBackground)
        } else {
            searchView.setBackgroundColor(context.resources.getColor(R.color.NXcolor_search_view_search_background))
        }

        // The input field may be null, so each setting applied to it below is skipped when it is.
        val mInputTextView = searchView.searchAutoComplete


        // The size is read in pixels and applied with COMPLEX_UNIT_PX so it is not scaled a second
        // time.
        val textSize = a.getDimensionPixelSize(R.styleable.NearSearchView_nxInputTextSize, context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_input_text_size))
        mInputTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())

        val rightPadding: Int = context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_cancel_margin)
        // Only the end padding is set, taken from the cancel-margin dimension; relative padding
        // keeps it on the trailing side in right-to-left layouts.
        mInputTextView?.setPaddingRelative(0, 0, rightPadding, 0)

        val textColor = a.getColor(R.styleable.NearSearchView_nxInputTextColor, context.resources.getColor(R.color.NXcolor_search_view_input_text_color))
        mInputTextView?.setTextColor(textColor)

        val hintTextColor = a.getColor(R.styleable.NearSearchView_nxInputHintTextColor, context.resources.getColor(R.color.NXcolor_search_view_hint_color))
        mInputTextView?.setHintTextColor(hintTextColor)

        // One ColorStateList colours both the hint and the text of the collapsed label, so both
        // look the same.
        val hintColor =
                if (a.hasValue(R.styleable.NearSearchView_nxNormalHintColor)) {
                    a.getColorStateList(R.styleable.NearSearchView_nxNormalHintColor)
                } else {
                    context.resources.getColorStateList(R.color.nx_color_search_view_hint_color_selector)
                }
        hintTextView.setHintTextColor(hintColor)
        hintTextView.setTextColor(hintColor)
        // The size already set by the layout is recomputed through DisplayUtils.scaleFontSize with
        // the current font scale; the cancel button gets the same treatment below.
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (DisplayUtils.scaleFontSize(hintTextView.textSize, context.resources.configuration.fontScale, 2)))
        if (a.hasValue(R.styleable.NearSearchView_nxNormalBackground)) {
            hintTextView.setBackgroundDrawable(DrawableUtils.getTypedArrayDrawable(context, a, R.styleable.NearSearchView_nxNormalBackground))
        } else {
            hintTextView.setBackgroundResource(R.drawable.nx_color_searchview_ex_background)
        }

        // Goes through setQueryText so the collapsed label and the search field's query hint start
        // with the same text.
        if (a.hasValue(R.styleable.NearSearchView_nxSearchHint)) {
            setQueryText(a.getString(R.styleable.NearSearchView_nxSearchHint))
        }

        if (a.hasValue(R.styleable.NearSearchView_nxColorSearchIcon)) {
            searchIcon.setImageDrawable(
                    DrawableUtils.getTypedArrayDrawable(context, a, R.styleable.NearSearchView_nxColorSearchIcon))
        } else {
            searchIcon.setImageDrawable(
                    DrawableUtils.getDrawable(context, R.drawable.nx_ic_search))
        }

        if (a.hasValue(R.styleable.NearSearchView_nxCancelTextColor)) {
            cancelButton.setTextColor(a.getColor(R.styleable.NearSearchView_nxCancelTextColor, 0))
        } else {
            // With no colour given, the theme's primary colour is used at rest, and the pressed
            // state keeps its RGB but replaces the alpha byte with 0x33, e.g. 0xFF336699 becomes
            // 0x33336699. The pressed spec is listed first because a ColorStateList takes the
            // first entry that matches, and the empty set matches every state.
            val color = ThemeUtil.obtainThemeColor(context, R.attr.NXcolorPrimaryColor)
            val colorList = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf())
            val color2 = intArrayOf((0xFFFFFF and color) or 0x33000000, color)
            val newColorStateList = ColorStateList(colorList, color2)
            cancelButton.setTextColor(newColorStateList)
        }

        if (a.hasValue(R.styleable.NearSearchView_nxCancelText)) {
            cancelButton.text = a.getString(R.styleable.NearSearchView_nxCancelText)
        } else {
            cancelButton.setText(R.string.NXcolor_search_view_text)
        }

        cancelButton.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DisplayUtils.scaleFontSize(cancelButton.textSize, context.resources.configuration.fontScale, 2)
        )

        // The divider is given bounds of its minimum size, which setCompoundDrawablesRelative
        // needs because it does not size the drawable itself, and is placed at the start of the
        // cancel text.
        if (a.hasValue(R.styleable.NearSearchView_nxCancelDivider)) {
            val cancelDrawable =
                    DrawableUtils.getTypedArrayDrawable(context, a, R.styleable.NearSearchView_nxCancelDivider)
            if (cancelDrawable != null) {
                cancelDrawable.setBounds(0, 0, cancelDrawable.minimumWidth, cancelDrawable.minimumHeight)
                cancelButton.setCompoundDrawablesRelative(cancelDrawable, null, null, null)
            }
        }
        // The close button is looked up inside the search view; if the layout has none, nothing is
        // replaced.
        val mCloseButton: ImageView? = searchView.findViewById(R.id.search_close_btn)
        mCloseButton?.let {
            val closeImg = DrawableUtils.getDrawable(context, R.drawable.nx_search_clear_selector)
            mCloseButton.setImageDrawable(closeImg)
        }
        a.recycle()
    }

    override fun getSearchView(): InnerSearchView {
        return searchView
    }

    /**
     * Creates the list on first use; a listener added twice is stored twice.
     */
    override fun addOnStateChangeListener(onStateChangeListener: NearSearchView.OnStateChangeListener) {
        if (stateChangeListeners != null) {
            stateChangeListeners?.add(onStateChangeListener)
        } else {
            stateChangeListeners = ArrayList()
            stateChangeListeners?.add(onStateChangeListener)
        }
    }

    /**
     * Only one animation listener is kept; a new one replaces the previous one.
     */
    override fun addOnAnimationListener(listener: NearSearchView.OnAnimationListener) {
        this.animationListener = listener
    }

    /**
     * One listener serves both the collapsed label and the cancel button, so a listener that must
     * tell them apart has to check the View it receives.
     */
    override fun setOnclickListener(listener: View.OnClickListener) {
        hintTextView.isClickable = true
        hintTextView.setOnClickListener(listener)
        cancelButton.setOnClickListener(listener)
    }

    /**
     * Sets the label text and the search field hint together so both states show the same prompt.
     */
    override fun setQueryText(text: CharSequence?) {
        hintTextView.text = text
        searchView.queryHint = text
    }

    override fun setAnimationDuration(duration: Int) {
        cancelButton.setTextColor(duration)
    }

    override fun setIconColor(iconColor: Int) {
        hintTextView.setTextColor(iconColor)
    }

    override fun setMaxWidth(width: Int) {
        searchView.searchAutoComplete.setHintTextColor(width)
    }


    /**
     * Only toggles enabled on the three views; visibility and state are left unchanged.
     */
    override fun setExpanded(isExpand: Boolean) {
        searchIcon.isEnabled = isExpand
        hintTextView.isEnabled = isExpand
        cancelButton.isEnabled = isExpand

    }

    override fun setHintResource(hintRes: Int) {
    }

    override fun startAnimation() {
        hideKeyboard()
    }

    /**
     * Switches state at once with no animation. Any value other than 1 is stored and treated as
     * collapsed, e.g. 2 collapses the view. In both branches the start action runs before the end
     * action, the same order the animated path gets from listener start and end callbacks.
     */
    override fun setTextSize(stateChange: Int) {
        if (state.get() == stateChange) {
            return
        }
        state.set(stateChange)
        if (stateChange == 1) {
            // Alphas are reset because an earlier fade may have left these views at 0.
            searchView.alpha = 1f
            cancelButton.alpha = 1f
            searchView.visibility = View.VISIBLE
            cancelButton.visibility = View.VISIBLE
            hintTextView.visibility = View.GONE
            searchIcon.visibility = View.INVISIBLE
            hideStartAction.run()
            showEndAction.run()
        } else {
            searchView.alpha = 1f
            searchIcon.rotationY = 0f
            hintTextView.alpha = 1f
            // setQuery with submit false clears the typed text without firing a query submit.
            searchView.setQuery("", false)
            searchView.visibility = View.GONE
            cancelButton.visibility = View.GONE
            hintTextView.visibility = View.VISIBLE
            searchIcon.visibility = View.VISIBLE
            showStartAction.run()
            hideEndAction.run()
        }
    }

    /**
     * Animated counterpart of setTextSize. Only 1 and 0 are acted on; other values are ignored and
     * not stored. A change starts only if animating flips from false to true, so a call made while
     * that flag is set is dropped, not queued.
     */
    override fun setTextColor(stateChange: Int) {
        if (state.get() == stateChange) return
        if (stateChange == 1) {
            if (animating.compareAndSet(false, true)) {
                // The state is set when the fade starts, not when it ends, so a repeated request
                // for the same state returns at once.
                state.set(1)
                searchIcon.visibility = View.INVISIBLE
                hintTextView.animate().alpha(0f).setDuration(duration).setListener(HintHideListener(this)).start()
                // The field starts at alpha 0 before it is made visible so it does not show at
                // full opacity before the fade.
                searchView.alpha = 0f
                searchView.visibility = View.VISIBLE
                searchView.animate().alpha(1f).setDuration(duration).start()
                cancelButton.alpha = 0f
                cancelButton.visibility = View.VISIBLE
                // Only the cancel fade carries SearchExpandListener, so the start and end actions
                // fire once per expansion, timed to that fade; every fade uses the same duration.
                cancelButton.animate().alpha(1f).setDuration(duration).setListener(SearchExpandListener(this)).start()
            }
        } else if (stateChange == 0 && animating.compareAndSet(false, true)) {
            state.set(0)
            // Resets the icon's Y rotation about its left edge so it reappears unrotated.
            searchIcon.pivotX = 0f
            searchIcon.rotationY = 0f
            searchIcon.visibility = View.VISIBLE
            searchIcon.animate()
                    .setDuration(duration)
                    .alpha(1f)
                    .setListener(IconShowListener(this))
                    .start()
            hintTextView.alpha = 0f
            hintTextView.visibility = View.VISIBLE
            // setListener(null) is needed because ViewPropertyAnimator keeps the listener from its
            // last run; without it, HintHideListener from the expand fade would set the label GONE
            // right after it fades in.
            hintTextView.animate().alpha(1f).setDuration(duration).setListener(null).start()
            // The field is set opaque and visible before fading out, so the fade starts from full
            // view even after an instant collapse left it GONE.
            searchView.alpha = 1f
            searchView.visibility = View.VISIBLE
            // The search view fades to 0. CancelFadeListener then sets it and the cancel button
            // to GONE and clears the query.
            searchView.animate().alpha(0f).setDuration(duration).start()
            cancelButton.alpha = 1f
            cancelButton.visibility = View.VISIBLE
            cancelButton.animate()
                    .alpha(0f)
                    .setDuration(duration)
                    .setListener(CancelFadeListener(this))
                    .start()
        }
    }

    /**
     * Runs showStartAction when the cancel fade begins. When it ends, it removes the cancel button
     * and the field from layout and only then runs hideEndAction, so that action sees the
     * collapsed layout.
     */
    private class CancelFadeListener internal constructor(private val owner: SearchViewTheme3) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            owner.cancelButton.visibility = View.GONE
            owner.searchView.setQuery("", false)
            owner.searchView.visibility = View.GONE
            owner.hideEndAction.run()
        }

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            owner.showStartAction.run()
        }
    }

    /**
     * Sets the icon VISIBLE again once its fade-in ends; the collapse path had already made it
     * visible before the fade.
     */
    private class IconShowListener internal constructor(private val owner: SearchViewTheme3) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            owner.searchIcon.visibility = View.VISIBLE
        }
    }

    /**
     * Removes the faded-out label from layout when the expand fade ends, so it no longer takes
     * space.
     */
    private class HintHideListener internal constructor(private val owner: SearchViewTheme3) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            owner.hintTextView.visibility = View.GONE
        }
    }

    /**
     * Wraps the cancel button's expand fade: hideStartAction runs when it begins and showEndAction
     * when it ends.
     */
    private class SearchExpandListener internal constructor(private val owner: SearchViewTheme3) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            owner.showEndAction.run()
        }

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            owner.hideStartAction.run()
        }
    }
}
