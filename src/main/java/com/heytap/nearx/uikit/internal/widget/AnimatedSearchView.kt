/*
 * Drives a search widget that swaps between a collapsed row (search icon plus hint text) and an
 * expanded input row. initAttributes must run first: it inflates the layout into the target group,
 * binds the three views and applies the styled attributes. setTextSize switches states at once,
 * while setTextColor cross-fades the same views in two duration-long phases. Both read and write
 * the base state value and fire the base start and end actions, so callers get the same callbacks
 * either way. The inner listener classes finish an animated switch by hiding views and clearing
 * the query when each fade ends.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.animation.PathInterpolatorCompat
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.utils.DensityUtil
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.widget.NearSearchView

/**
 * The views are lateinit fields, so every method other than initAttributes throws if it is called
 * before that method has bound them.
 */
internal class AnimatedSearchView() : SearchViewAnimator() {
  private lateinit var searchView: InnerSearchView
  lateinit var searchIcon: ImageView
  lateinit var hintTextView: TextView

  override fun getSearchView(): InnerSearchView {
    return searchView
  }

  override fun <T : ViewGroup> initAttributes(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    target: T
  ) {
    // The inflated root is attached to target and the lookups run on it; the styled attributes
    // come from the NearSearchView set with no default style resource.
    View.inflate(context, R.layout.nx_search_view_layout_theme2, target).apply {
      searchView = this.findViewById(R.id.animated_search_view)
      searchIcon = this.findViewById(R.id.animated_search_icon)
      hintTextView = this.findViewById(R.id.animated_hint)
      val styledA =
        context.obtainStyledAttributes(attrs, R.styleable.NearSearchView, defStyleAttr, 0)
      val navigationDrawable =
        DrawableUtils.getDrawable(context, R.drawable.nx_search_view_back_theme2)
      // The back icon is tinted only when the drawable resolves; otherwise the nav button keeps
      // what the layout gave it.
      if (navigationDrawable != null) {
        searchView.navButton.setImageDrawable(
          DrawableUtils.applyTint(
            navigationDrawable,
            context.resources.getColor(R.color.nx_toolbar_popup_window_color)
          )
        )
      }
      //搜索框当设置背景
      if (styledA.hasValue(R.styleable.NearSearchView_nxSearchBackground)) {
        searchView.container.background = DrawableUtils.getDrawable(
          context,
          styledA,
          R.styleable.NearSearchView_nxSearchBackground
        )
      }

      //设置搜索输入框字体大小
      val searchInput = searchView.searchAutoComplete
      // The attribute and its dimen fallback are both read as pixels, so COMPLEX_UNIT_PX stops the
      // size from being scaled for density a second time.
      searchInput.setTextSize(
        TypedValue.COMPLEX_UNIT_PX, styledA.getDimensionPixelSize(
          R.styleable.NearSearchView_nxInputTextSize,
          context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_input_text_size)
        ).toFloat()
      )

      //设置搜索输入框字体颜色
      searchInput.setTextColor(
        styledA.getColor(
          R.styleable.NearSearchView_nxInputTextColor,
          context.resources.getColor(R.color.NXcolor_search_view_input_text_color)
        )
      )
      //设置搜索输入框提示字体颜色
      searchInput.setHintTextColor(
        styledA.getColor(
          R.styleable.NearSearchView_nxInputHintTextColor,
          context.resources.getColor(R.color.nx_search_view_hint_text_color)
        )
      )

      // Using one list for both the hint and the text of the collapsed label keeps them the same
      // color in every view state.
      val hintColorStateList = if (styledA.hasValue(R.styleable.NearSearchView_nxNormalHintColor)) {
        styledA.getColorStateList(R.styleable.NearSearchView_nxNormalHintColor)
      } else {
        context.resources.getColorStateList(R.color.nx_color_search_view_hint_color_selector)
      }
      hintTextView.setHintTextColor(hintColorStateList)
      hintTextView.setTextColor(hintColorStateList)
      if (styledA.hasValue(R.styleable.NearSearchView_nxSearchHint)) {
        // setQueryText puts this string both on the collapsed label and as the input's queryHint.
        setQueryText(styledA.getString(R.styleable.NearSearchView_nxSearchHint))
      }

      //搜索框收缩前背景
      if (styledA.hasValue(R.styleable.NearSearchView_nxNormalBackground)) {
        hintTextView.background = DrawableUtils.getDrawable(
          context, styledA, R.styleable.NearSearchView_nxNormalBackground
        )
      }

      //搜索框收缩前搜索图标
      if (styledA.hasValue(R.styleable.NearSearchView_nxColorSearchIcon)) {
        searchIcon.setImageDrawable(
          DrawableUtils.getDrawable(context, styledA, R.styleable.NearSearchView_nxColorSearchIcon)
        )
      }
      // A nullable call, so a layout without this button skips the close icon instead of failing.
      val searchCloseButton = searchView.findViewById<ImageView>(R.id.search_close_btn)
      searchCloseButton?.setImageDrawable(
        DrawableUtils.getDrawable(
          context,
          R.drawable.nx_search_view_close_theme2
        )
      )
      // Recycled last; no styled value is read after this point.
      styledA.recycle()
    }
  }

  /**
   * Creates the list on the first add and stores it in the base before adding, so later calls
   * append to the same list; adding the same listener twice stores it twice.
   */
  override fun addOnStateChangeListener(onStateChangeListener: NearSearchView.OnStateChangeListener) {
    var stateChangeListeners: MutableList<NearSearchView.OnStateChangeListener>? = this.getStateChangeListeners()
    if (stateChangeListeners != null) stateChangeListeners!!.add(
      onStateChangeListener
    ) else {
      val stateChangeListeners =
        java.util.ArrayList<NearSearchView.OnStateChangeListener>()
      this.setStateChangeListeners(stateChangeListeners)
      stateChangeListeners.add(onStateChangeListener)
    }
  }

  override fun addOnAnimationListener(listener: NearSearchView.OnAnimationListener) {
    this.setOnAnimationListener(listener)
  }

  /**
   * The collapsed label and the back button share one listener, so the listener must tell them
   * apart by the view it is passed.
   */
  override fun setOnclickListener(listener: View.OnClickListener) {
    hintTextView.isClickable = true
    hintTextView.setOnClickListener(listener)
    getSearchView().navButton.apply {
      isClickable = true
      setOnClickListener(listener)
    }
  }

  override fun setQueryText(query: CharSequence?) {
    hintTextView.text = query
    getSearchView().queryHint = query
  }

  override fun setIconColor(color: Int) {
    // Sets the text color of the collapsed label from the given value.
    hintTextView.setTextColor(color)
  }

  override fun setMaxWidth(color: Int) {
    // Applies the value as the hint color of the input field.
    getSearchView().searchAutoComplete.setHintTextColor(color)
  }

  override fun setExpanded(expanded: Boolean) {
    // Only the enabled flags change; visibility and state are left as they are.
    searchIcon.isEnabled = expanded
    hintTextView.isEnabled = expanded
  }

  override fun startAnimation() {
    // Only hides the keyboard; the state switch itself is done by setTextSize or setTextColor.
    hideKeyboard()
  }

  override fun setHintResource(mode: Int) {
    // Mode 1 removes the container background and makes both buttons 36dp squares; 6dp padding on
    // the back button leaves a 24dp icon area and 10dp on the close button leaves 16dp. Any other
    // mode changes nothing.
    if (mode == 1) {
      getSearchView().container.background = null

      // Back Button new style
      getSearchView().navButton.layoutParams.also {
        // Width and height sit inside the check, so params without margins keep their size as well
        // as their margins.
        if (it is MarginLayoutParams) {
          it.marginStart = 0
          it.marginEnd = 0
          it.width = DensityUtil.dpToPx(36)
          it.height = DensityUtil.dpToPx(36)
        }
      }
      getSearchView().navButton.run {
        val padding = DensityUtil.dpToPx(6)
        setPadding(
          padding, padding, padding, padding
        )
      }

      // Close Button new style
      getSearchView().closeButton.layoutParams.also {
        if (it is MarginLayoutParams) {
          it.marginStart = 0
          it.marginEnd = 0
          it.width = DensityUtil.dpToPx(36)
          it.height = DensityUtil.dpToPx(36)
        }
      }

      getSearchView().closeButton.run {
        val padding = DensityUtil.dpToPx(10)
        setPadding(
          padding, padding, padding, padding
        )
      }
    }
  }

  override fun setAnimationDuration(duration: Int) = Unit

  override fun setTextSize(newState: Int) {
    // Returns early when already in newState, so the start and end actions fire once per real
    // change.
    if (state.get() == newState) {
      return
    }
    state.set(newState)
    // 1 shows the search input, any other state shows the collapsed hint
    if (newState == 1) {
      getSearchView().alpha = 1f
      getSearchView().visibility = View.VISIBLE
      hintTextView.visibility = View.GONE
      searchIcon.visibility = View.INVISIBLE
      // The start and end actions run back to back because nothing is animated in between.
      hideStartAction.run()
      showEndAction.run()
    } else {
      // Resets the alpha and rotation values an animated switch may have left part-way, and clears
      // the query before hiding the input.
      getSearchView().alpha = 1f
      searchIcon.rotationY = 0f
      hintTextView.alpha = 1f
      getSearchView().setQuery("", false)
      getSearchView().visibility = View.GONE
      hintTextView.visibility = View.VISIBLE
      searchIcon.visibility = View.VISIBLE
      showStartAction.run()
      hideEndAction.run()
    }
  }

  override fun setTextColor(newState: Int) {
    if (state.get() == newState) {
      return
    }
    if (newState == 1) {
      // compareAndSet lets only one animated switch start; a call made while animating is ignored
      // and the state is left unchanged. The icon and hint fade out from time 0, then the input
      // fades in and the back button grows from 0.5 to 1 after a delay of duration, so with a
      // duration of 200 ms the whole switch spans 400 ms.
      if (animating.compareAndSet(false, true)) {
        state.set(1)
        /**
         * Search Icon animate
         */
        searchIcon.apply {
          this.scaleX = 1f
          this.scaleY = 1f
          this.alpha = 1f
          this.rotationY = 0f
          // HideIconListener runs hideStartAction as the fade begins and makes the icon INVISIBLE,
          // keeping its space, when it ends.
          animate()
            .setDuration(duration)
            .alpha(0f)
            .scaleX(0.5f)
            .scaleY(0.5f)
            .setStartDelay(0)
            .setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.60f, 1f))
            .setListener(HideIconListener())
            .start()
        }
        /**
         * Search Hint animate
         */
        hintTextView.apply {
          this.alpha = 1f
          animate()
            .alpha(0f)
            .setDuration(duration)
            .setStartDelay(0)
            .setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.60f, 1f))
            .start()
        }
        getSearchView().apply {
          // Alpha is set to 0 before the view is made VISIBLE, so it does not show at full opacity
          // during the start delay; ShowSearchListener later hides the hint and runs
          // showEndAction.
          this.alpha = 0f
          this.visibility = View.VISIBLE
          this.animate()
            .alpha(1f)
            .setDuration(duration)
            .setStartDelay(duration)
            .setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.60f, 1f))
            .setListener(ShowSearchListener())
            .start()
        }
        searchView.navButton.run {
          this.scaleX = 0.5f
          this.scaleY = 0.5f
          this.animate()
            .setDuration(duration)
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(duration)
            .setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.60f, 1f))
            .start()
        }
      }
    } else if (newState == 0) {
      // The collapse mirrors the expand: the input fades and the back button shrinks from time 0,
      // then the icon and hint fade in after duration. A newState other than 0 or 1 does nothing.
      if (animating.compareAndSet(false, true)) {
        state.set(0)
        /**
         * Search Icon animate
         */
        searchIcon.apply {
          this.visibility = View.VISIBLE
          this.scaleX = 0.5f
          this.scaleY = 0.5f
          this.alpha = 0f
          this.rotationY = 0f
          animate()
            .setDuration(duration)
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(duration)
            .setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.60f, 1f))
            .setListener(ShowIconListener())
            .start()
        }
        /**
         * Search Hint animate
         */
        hintTextView.apply {
          this.alpha = 0f
          this.visibility = View.VISIBLE
          animate()
            .alpha(1f)
            .setDuration(duration)
            .setStartDelay(duration)
            .setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.60f, 1f))
            .start()
        }
        getSearchView().apply {
          this.alpha = 1f
          // Made VISIBLE first in case the instant path left the input GONE; HideSearchListener
          // runs showStartAction at the start and clears the query and sets GONE at the end.
          this.visibility = View.VISIBLE
          animate()
            .alpha(0f)
            .setDuration(duration)
            .setStartDelay(0)
            .setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.60f, 1f))
            .setListener(HideSearchListener())
            .start()
        }
        searchView.navButton.run {
          this.scaleX = 1f
          this.scaleY = 1f
          this.animate()
            .setDuration(duration)
            .scaleX(0.5f)
            .scaleY(0.5f)
            .setStartDelay(0)
            .setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.60f, 1f))
            .start()
        }
      }
    }
  }

  private inner class HideIconListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
      super.onAnimationEnd(animation)
      searchIcon.visibility = View.INVISIBLE
    }

    override fun onAnimationStart(animation: Animator) {
      super.onAnimationStart(animation)
      hideStartAction.run()
    }
  }

  /**
   * Runs hideEndAction once the icon has grown back, which ends the collapse callbacks.
   */
  private inner class ShowIconListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
      super.onAnimationEnd(animation)
      hideEndAction.run()
    }
  }

  private inner class ShowSearchListener : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
      super.onAnimationStart(animation)
    }

    override fun onAnimationEnd(animation: Animator) {
      super.onAnimationEnd(animation)
      // The hint is removed only after the input has fully faded in, so one of the two rows is on
      // screen throughout.
      hintTextView.visibility = View.GONE
      showEndAction.run()
    }
  }

  private inner class HideSearchListener : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
      super.onAnimationStart(animation)
      showStartAction.run()
    }

    override fun onAnimationEnd(animation: Animator) {
      super.onAnimationEnd(animation)
      getSearchView().setQuery("", false)
      getSearchView().visibility = View.GONE
    }
  }
}
