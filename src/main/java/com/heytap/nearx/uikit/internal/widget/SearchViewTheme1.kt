/*
 * Builds a search bar with two modes: a collapsed mode showing an icon and a hint text, and an
 * expanded mode showing the input field and a cancel button. initAttributes inflates the layout,
 * binds the views and applies styled attributes, and it must run before any other method because
 * every view field is lateinit. The mode is switched either at once by setTextSize or with fades
 * by setTextColor. Both switches read and write the inherited state value and run the inherited
 * start and end actions around the change, and the animated switch also claims the inherited
 * animating flag.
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

internal class SearchViewTheme1 : SearchViewAnimator() {

    lateinit var hintTextView: TextView

    lateinit var searchIcon: ImageView

    lateinit var cancelButton: Button

    private lateinit var mSearchView: InnerSearchView

    override fun <T : ViewGroup> initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, parent: T) {
        // Because a parent is passed, the layout is attached to it and the returned root is
        // searched for the four views below.
        val root = View.inflate(context, R.layout.nx_search_view_layout_theme1, parent)
        mSearchView = root.findViewById(R.id.animated_search_view)
        searchIcon = root.findViewById(R.id.animated_search_icon)
        hintTextView = root.findViewById(R.id.animated_hint)
        cancelButton = root.findViewById(R.id.animated_cancel_button)

        // Every styled value is read from this array, so recycle must stay after the last read at
        // the end of the method.
        val a = context.obtainStyledAttributes(attrs, R.styleable.NearSearchView, defStyleAttr, 0)
        //background
        if (a.hasValue(R.styleable.NearSearchView_nxSearchBackground)) {
            getSearchView().background = DrawableUtils.getTypedDrawable(context, a, R.styleable.NearSearchView_nxSearchBackground)
        } else {
            getSearchView().setBackgroundColor(context.resources.getColor(R.color.NXcolor_search_view_search_background))
        }
        //input text size
        val autoCompleteText = getSearchView().getSearchAutoComplete()
        val inputTextSize = a.getDimensionPixelSize(R.styleable.NearSearchView_nxInputTextSize, context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_input_text_size))
        // The size is in pixels because getDimensionPixelSize already converted it, so
        // COMPLEX_UNIT_PX keeps it from being scaled twice.
        autoCompleteText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize.toFloat())
        //input end padding
        val voiceIconMargin = context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_cancel_margin)
        // Only the end padding is set; start, top and bottom are set to zero.
        autoCompleteText?.setPaddingRelative(0, 0, voiceIconMargin, 0)

        //input text color
        val inputTextColor = a.getColor(R.styleable.NearSearchView_nxInputTextColor, context.resources.getColor(R.color.NXcolor_search_view_input_text_color))
        autoCompleteText?.setTextColor(inputTextColor)
        //input hint text color
        val inputHintTextColor = a.getColor(R.styleable.NearSearchView_nxInputHintTextColor, context.resources.getColor(R.color.NXcolor_search_view_hint_color))
        autoCompleteText?.setHintTextColor(inputHintTextColor)
        //hint text color
        val hintColor = if (a.hasValue(R.styleable.NearSearchView_nxNormalHintColor)) {
            a.getColorStateList(R.styleable.NearSearchView_nxNormalHintColor)
        } else {
            context.resources.getColorStateList(R.color.nx_color_search_view_hint_color_selector)
        }
        hintTextView.setHintTextColor(hintColor)
        hintTextView.setTextColor(hintColor)
        val expandHintSize = hintTextView.textSize
        // The hint size from the layout, already in pixels, is passed with the system font scale
        // to DisplayUtils, and the result is applied in pixels.
        val hintSize = DisplayUtils.getSuitableFontSize(expandHintSize, context.resources.configuration.fontScale, 2)
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize)
        //hint background
        if (a.hasValue(R.styleable.NearSearchView_nxNormalBackground)) {
            hintTextView.background = DrawableUtils.getTypedDrawable(context, a, R.styleable.NearSearchView_nxNormalBackground)
        } else {
            hintTextView.setBackgroundResource(R.drawable.nx_color_searchview_ex_background)
        }
        //hint text
        if (a.hasValue(R.styleable.NearSearchView_nxSearchHint)) {
            // Without this attribute the hint keeps the text set in the layout.
            setQueryText(a.getString(R.styleable.NearSearchView_nxSearchHint))
        }
        //search icon
        if (a.hasValue(R.styleable.NearSearchView_nxColorSearchIcon)) {
            searchIcon.setImageDrawable(DrawableUtils.getTypedDrawable(context, a, R.styleable.NearSearchView_nxColorSearchIcon))
        } else {
            searchIcon.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.nx_ic_search))
        }

        //cancel text
        if (a.hasValue(R.styleable.NearSearchView_nxCancelTextColor)) {
            // The fallback 0 is never used, because hasValue has already confirmed the attribute
            // exists.
            cancelButton.setTextColor(a.getColor(R.styleable.NearSearchView_nxCancelTextColor, 0))
        } else {
            val mainColor = ThemeUtil.obtainThemeColor(context, R.attr.NXcolorPrimaryColor)
            // The empty state set matches any state, so the pressed entry must come first or it
            // would never be chosen.
            val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf())
            // This keeps the RGB bits and forces the alpha to 0x33. For example, 0xFF3377FF
            // becomes 0x333377FF, which is the lighter pressed color.
            val colors = intArrayOf(mainColor and 0x00FFFFFF or 0x33000000, mainColor)
            val csl = ColorStateList(states, colors)
            cancelButton.setTextColor(csl)
        }
        if (a.hasValue(R.styleable.NearSearchView_nxCancelText)) {
            cancelButton.text = a.getString(R.styleable.NearSearchView_nxCancelText)
        } else {
            cancelButton.setText(R.string.NXcolor_search_view_text)
        }

        val expandCancelTextSize = cancelButton.textSize
        val cancelTextSize = DisplayUtils.getSuitableFontSize(expandCancelTextSize, context.resources.configuration.fontScale, 2)
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, cancelTextSize)

        //divider
        if (a.hasValue(R.styleable.NearSearchView_nxCancelDivider)) {
            val divider = DrawableUtils.getTypedDrawable(context, a, R.styleable.NearSearchView_nxCancelDivider)
            if (divider != null) {
                // setCompoundDrawablesRelative draws the drawable using its own bounds, so without
                // this call it would have zero size.
                divider.setBounds(0, 0, divider.minimumWidth, divider.minimumHeight)
                cancelButton.setCompoundDrawablesRelative(divider, null, null, null)
            }
        }

        // A safe call is used because the close button may be missing from the inflated search
        // view.
        val clearView = getSearchView().findViewById<ImageView>(R.id.search_close_btn)
        clearView?.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.nx_search_clear_selector))

        a.recycle()
    }

    override fun addOnStateChangeListener(listener: NearSearchView.OnStateChangeListener) {
        // add returns a non-null Boolean, so the run block executes only when no list exists yet.
        // It then creates the list and adds the first listener.
        stateChangeListeners?.add(listener) ?: run {
            val list = ArrayList<NearSearchView.OnStateChangeListener>()
            this.stateChangeListeners = list
            list.add(listener)
        }
    }

    override fun addOnAnimationListener(listener: NearSearchView.OnAnimationListener) {
        // Only one animation listener is kept; a later call replaces the earlier one.
        animationListener = listener
    }

    override fun setOnclickListener(listener: View.OnClickListener) {
        hintTextView.run {
            // Tapping the hint and tapping cancel reach the same listener, which has to tell the
            // two apart by the view passed in.
            this.isClickable = true
            this.setOnClickListener(listener)
        }
        cancelButton.setOnClickListener(listener)
    }

    override fun setQueryText(text: CharSequence?) {
        // The same text is used for the collapsed hint and for the input's query hint.
        hintTextView.text = text
        getSearchView().queryHint = text
    }

    override fun setAnimationDuration(color: Int) {
        // This only changes the cancel button's text color.
        cancelButton.setTextColor(color)
    }

    override fun setIconColor(color: Int) {
        // The hint TextView's text color is replaced with this single color, which drops the
        // selector set in initAttributes.
        hintTextView.setTextColor(color)
    }

    override fun setMaxWidth(color: Int) {
        getSearchView().getSearchAutoComplete().setHintTextColor(color)
    }

    override fun setExpanded(isExpand: Boolean) {
        // All three collapsed-mode controls are enabled or disabled together.
        searchIcon.isEnabled = isExpand
        hintTextView.isEnabled = isExpand
        cancelButton.isEnabled = isExpand
    }

    override fun setHintResource(resId: Int) {
    }

    // state 1 shows the search input, state 0 shows the hint
    override fun setTextSize(state: Int) {
        // Calling again with the current state does nothing, so the start and end actions never
        // run twice for one state.
        if (this.state.get() == state) {
            return
        }
        // Any value other than 1 takes the collapse branch and is still stored as the state.
        this.state.set(state)

        if (state == 1) {
            getSearchView().run {
                alpha = 1f
                cancelButton.alpha = 1f
                visibility = View.VISIBLE
                cancelButton.visibility = View.VISIBLE
            }
            hintTextView.visibility = View.GONE
            searchIcon.visibility = View.INVISIBLE
            // These are the same actions that ExpandAnimListener runs at the start and end of the
            // animated expand, here run back to back.
            hideStartAction.run()
            showEndAction.run()
        } else {
            getSearchView().run {
                alpha = 1f
                searchIcon.rotationY = 0f
                hintTextView.alpha = 1f
                // The query is cleared with false as the second argument, so the input is empty
                // the next time it expands.
                this.setQuery("", false)
                visibility = View.GONE
                cancelButton.visibility = View.GONE
            }
            hintTextView.visibility = View.VISIBLE
            searchIcon.visibility = View.VISIBLE
            showStartAction.run()
            hideEndAction.run()
        }
    }

    /**
     * Only 0 and 1 do anything; any other value leaves the state and the views unchanged.
     */
    override fun setTextColor(state: Int) {
        if (this.state.get() == state) {
            return
        }
        if (state == 1) {
            // The state changes only if animating is false and is claimed here; while the flag is
            // true, calls return and the request is dropped.
            if (!animating.compareAndSet(false, true)) {
                return
            }
            this.state.set(1)

            // The icon is hidden at once instead of fading.
            searchIcon.visibility = View.INVISIBLE
            //fade out hint
            hintTextView.animate()
                    .alpha(0f)
                    .setDuration(duration)
                    .setListener(HintFadeListener()).start()
            // search view
            getSearchView().run {
                // Alpha starts at 0 so the fade-in begins from invisible even if the view was left
                // half-faded.
                alpha = 0f
                visibility = View.VISIBLE
                animate()
                        .alpha(1f)
                        .setDuration(duration)
                        .start()
            }

            //cancel view
            cancelButton.run {
                alpha = 0f
                visibility = View.VISIBLE
                // Only the cancel button's animator carries ExpandAnimListener, so the start and
                // end actions follow its fade, which has the same duration as the others.
                animate()
                        .alpha(1f)
                        .setDuration(duration)
                        .setListener(ExpandAnimListener())
                        .start()
            }
        } else if (state == 0) {
            if (!animating.compareAndSet(false, true)) {
                return
            }
            this.state.set(0)

            searchIcon.pivotX = 0f
            // Any rotation left over is reset before the icon is shown.
            searchIcon.rotationY = 0f
            searchIcon.visibility = View.VISIBLE
            searchIcon.animate()
                    .setDuration(duration)
                    .alpha(1f)
                    .setListener(IconShowListener())
                    .start()

            // The hint's animator still holds HintFadeListener from the expand fade, so
            // setListener(null) below is needed or the hint would be set to GONE when this fade-in
            // ends.
            hintTextView.run {
                alpha = 0f
                visibility = View.VISIBLE
                animate()
                        .alpha(1f)
                        .setDuration(duration)
                        .setListener(null)
                        .start()
            }
            // The input fades to zero alpha; CollapseAnimListener hides it when the fades end.
            getSearchView().run {
                alpha = 1f
                visibility = View.VISIBLE
                // No listener is set on this animator; CollapseAnimListener on the cancel button
                // hides this view.
                animate()
                        .alpha(0f)
                        .setDuration(duration)
                        .start()
            }

            // The cancel button and the input are set to GONE in CollapseAnimListener when the
            // fade ends.
            cancelButton.run {
                alpha = 1f
                visibility = View.VISIBLE
                animate()
                        .alpha(0f)
                        .setDuration(duration)
                        .setListener(CollapseAnimListener())
                        .start()
            }
        }
    }

    override fun startAnimation() {
        // This override only hides the keyboard and starts no view animation.
        hideKeyboard()
    }

    /**
     * This throws if called before initAttributes has assigned mSearchView.
     */
    override fun getSearchView(): InnerSearchView = mSearchView

    /**
     * The icon is already made visible when the collapse begins, so at the end this only confirms
     * it is visible.
     */
    inner class IconShowListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            searchIcon.visibility = View.VISIBLE
        }
    }

    inner class HintFadeListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // Setting GONE at the end, not the start, lets the fade-out be seen before the hint
            // stops taking layout space.
            hintTextView.visibility = View.GONE
        }
    }

    inner class ExpandAnimListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // Runs after the input and cancel button are fully visible.
            showEndAction.run()
        }

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            // Runs as the expand fades begin, before any of them has finished.
            hideStartAction.run()
        }
    }

    inner class CollapseAnimListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // Both views stay VISIBLE during the fade-out and are removed from layout only here.
            cancelButton.visibility = View.GONE
            getSearchView().visibility = View.GONE
            hideEndAction.run()
        }

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            // Runs as the collapse fades begin, the same point at which setTextSize calls
            // showStartAction.
            showStartAction.run()
        }
    }
}
