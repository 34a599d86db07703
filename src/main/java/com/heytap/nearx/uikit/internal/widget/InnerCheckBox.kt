/*
 * A button that draws a drawable beside its text and keeps an integer state (unchecked 0, partly
 * selected 1, checked 2) instead of a boolean checked flag. A click runs toggle, which writes
 * state. The state setter refreshes the drawable state and calls the two optional listeners.
 * onCreateDrawableState turns the state into custom theme state attributes, and
 * drawableStateChanged pushes them to the button drawable. Layout and drawing put the drawable on
 * the start side, mirrored for right-to-left, and SavedState keeps the state across view
 * recreation.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewDebug
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatButton
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.log.NearLogger
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.utils.RtlUtil

open class InnerCheckBox
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = R.attr.NearCheckBoxStyle) : AppCompatButton(context, attrs, defStyle) {

    // checkedState and allSelectState share the value 2, so a checked box shows the all-select
    // drawable state, and ALL_SELECT and getAllSelectState give callers that same 2.
    companion object {
        const val uncheckedState = 0
        private const val partSelectState = 1
        private const val checkedState = 2
        private const val allSelectState = 2
        /**
         * Single-attribute state sets that onCreateDrawableState merges into the view's drawable
         * state.
         */
        private val allSelectStateSet = intArrayOf(R.attr.NXtheme1_state_allSelect)
        private val partSelectStateSet = intArrayOf(R.attr.NXtheme1_state_partSelect)

        private const val TAG = "InnerCheckBox"
        const val ALL_SELECT = allSelectState
        @JvmStatic fun getAllSelectState() = allSelectState
        @JvmStatic fun getUncheckedState() = uncheckedState
    }


    /**
     * Returns the current checked state of the CheckBox.
     */
    /**
     * Change the checked state of the CheckBox.
     */
    @get:ViewDebug.ExportedProperty
    var state: Int = 0
        set(mState) {
            // Only a real change acts. The notifying flag blocks re-entry: if a listener sets
            // state from inside its callback, the field and drawable still update but no second
            // round of callbacks starts. The second listener reads state after the first one has
            // run, so it sees any value the first listener set.
            if (field != mState) {
                field = mState
                refreshDrawableState()

                if (notifying) {
                    return
                }
                notifying = true
                onStateChangeListener?.onStateChanged(this@InnerCheckBox, this.state)
                onStateChangeWidgetListener?.onStateChanged(this@InnerCheckBox, this.state)
                notifying = false
            }
        }

    // Resource id last passed to setButtonDrawable(Int), used only to skip reloading the same
    // nonzero id.
    private var buttonDrawableRes: Int = 0
    private var buttonDrawable: Drawable? = null
    // True while the listeners are being called; see the state setter.
    private var notifying: Boolean = false

    private var onStateChangeListener: OnStateChangeListener? = null
    private var onStateChangeWidgetListener: OnStateChangeListener? = null

    init {
        // Attributes resolve against defStyle, which is the theme's NearCheckBoxStyle unless a
        // caller passes another.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NearCheckBox, defStyle, 0)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        // The nxBackground attribute supplies the check drawable; without it no box is drawn.
        val drawable = DrawableUtils.getDrawable(context, typedArray, R.styleable.NearCheckBox_nxBackground)
        if (drawable != null) {
            setButtonDrawable(drawable)
        }

        // The field starts at 0, so an nxCheckState of 0 makes the setter do nothing. No listener
        // can be set yet, so the initial state never fires callbacks.
        val state = typedArray.getInteger(R.styleable.NearCheckBox_nxCheckState, uncheckedState)
        this.state = state
        typedArray.recycle()
    }

    /**
     * <p>Changes the checked state of this button.</p>
     */
    fun toggle() {
        // Any state at or above checked (2) goes to unchecked, and anything lower goes to checked,
        // so 1 becomes 2 and 2 becomes 0.
        NearLogger.debug(TAG, "toggle: mState" + state)
        state = if (state >= checkedState) {
            uncheckedState
        } else checkedState
    }

    override fun performClick(): Boolean {
        NearLogger.debug(TAG, "performClick: ")
        // The state and its listeners change before super.performClick calls any click listener,
        // so a click listener already sees the new state.
        toggle()

        return super.performClick()
    }

    fun setOnStateChangeListener(listener: OnStateChangeListener) {
        onStateChangeListener = listener
    }

    fun setOnStateChangeWidgetListener(listener: OnStateChangeListener) {
        onStateChangeWidgetListener = listener
    }

    // Setting the same nonzero id again does nothing. Id 0 gives a null drawable, which the
    // overload below ignores apart from refreshing drawable state, so the previous drawable stays.
    fun setButtonDrawable(resId: Int) {
        if (resId != 0 && resId == buttonDrawableRes) {
            return
        }

        this.buttonDrawableRes = resId
        var drawable: Drawable? = null
        if (this.buttonDrawableRes != 0) {
            drawable = DrawableUtils.getDrawable(context, this.buttonDrawableRes)
        }
        setButtonDrawable(drawable)
    }

    fun setButtonDrawable(drawable: Drawable?) {
        // Clearing the old drawable's callback and unscheduling it stops its pending frames from
        // invalidating this view.
        if (drawable != null) {
            if (buttonDrawable != null) {
                buttonDrawable!!.callback = null
                unscheduleDrawable(buttonDrawable)
            }
            // The callback together with verifyDrawable lets the new drawable animate. It starts
            // with the current drawable state and visibility so its first frame is right, and
            // minHeight is set to its intrinsic height so it is not clipped.
            drawable.callback = this
            drawable.state = drawableState
            drawable.setVisible(visibility == View.VISIBLE, false)
            buttonDrawable = drawable
            minHeight = buttonDrawable?.intrinsicHeight ?: 0
        }
        refreshDrawableState()
    }

    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(event)
        // Reports this class name to accessibility services instead of the button superclass name.
        event.className = InnerCheckBox::class.java.name
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.className = InnerCheckBox::class.java.name
    }

    override fun getCompoundPaddingLeft(): Int {
        // In left-to-right layout the drawable sits on the left, so its intrinsic width is added
        // to the left padding to push text past it. getCompoundPaddingRight does the same on the
        // right for right-to-left.
        var padding = super.getCompoundPaddingLeft()
        if (!RtlUtil.isRtl(this)) {
            val buttonDrawable = this.buttonDrawable
            if (buttonDrawable != null) {
                padding += buttonDrawable.intrinsicWidth
            }
        }
        return padding
    }

    override fun getCompoundPaddingRight(): Int {
        var padding = super.getCompoundPaddingRight()
        if (RtlUtil.isRtl(this)) {
            val buttonDrawable = this.buttonDrawable
            if (buttonDrawable != null) {
                padding += buttonDrawable.intrinsicWidth
            }
        }
        return padding
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val buttonDrawable = this.buttonDrawable
        if (buttonDrawable != null) {
            // Vertical placement follows the view's gravity. With height 48 and drawable height
            // 24, top is 24 for BOTTOM, 12 for CENTER_VERTICAL and 0 otherwise, and bottom is top
            // plus 24.
            val verticalGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK
            val drawableHeight = buttonDrawable.intrinsicHeight
            val drawableWidth = buttonDrawable.intrinsicWidth

            var top: Int

            when (verticalGravity) {
                Gravity.BOTTOM -> top = height - drawableHeight
                Gravity.CENTER_VERTICAL -> top = (height - drawableHeight) / 2
                else -> top = 0
            }

            val bottom = top + drawableHeight

            // The drawable sits against the start edge. With width 200 and drawable width 24,
            // right-to-left gives left 176 and right 200, otherwise left 0 and right 24.
            val left = if (RtlUtil.isRtl(this)) width - drawableWidth else 0
            val right = if (RtlUtil.isRtl(this)) width else drawableWidth

            buttonDrawable.setBounds(left, top, right, bottom)
            // From Lollipop on, the background's touch hotspot gets the drawable's bounds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val background = background
                background?.setHotspotBounds(left, top, right, bottom)
            }
            buttonDrawable.draw(canvas)
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved for the custom state. At most one of the two merges applies,
        // since state holds a single value.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        NearLogger.debug(TAG, "onCreateDrawableState: " + state)
        if (state == partSelectState) {
            View.mergeDrawableStates(drawableState, partSelectStateSet)
        }
        if (state == allSelectState) {
            View.mergeDrawableStates(drawableState, allSelectStateSet)
        }
        return drawableState
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()

        val buttonDrawable = this.buttonDrawable
        if (buttonDrawable != null) {
            // Copies the view's full drawable state, including the custom select states, to the
            // check drawable, then redraws.
            val myDrawableState = drawableState
            buttonDrawable.state = myDrawableState
            NearLogger.debug(TAG, "drawableStateChanged: " + state)

            invalidate()
        }
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // Claiming buttonDrawable here makes the view accept invalidate and schedule calls coming
        // from its callback.
        return super.verifyDrawable(who) || who === buttonDrawable
    }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        val buttonDrawable = this.buttonDrawable
        if (buttonDrawable != null) {
            // Lets the check drawable finish its state transition at once, along with the
            // superclass drawables.
            buttonDrawable.jumpToCurrentState()
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // Asks TextView to save its text as well. If the superclass returns no state, null is
        // returned and the check state is not saved.
        setFreezesText(true)
        val superParcel = super.onSaveInstanceState()
        if (superParcel != null) {
            val ss = SavedState(superParcel)
            ss.checkedState = state
            return ss
        }
        return null
    }

    override fun onRestoreInstanceState(parcel: Parcelable) {
        // Expects the parcel made by onSaveInstanceState; any other type throws
        // ClassCastException. The value goes through the state setter, so listeners fire when it
        // differs.
        val ss = parcel as SavedState

        super.onRestoreInstanceState(ss.superState)
        state = ss.checkedState
        requestLayout()
    }


    // Saved form of the view: the superclass state plus the integer check state.
    class SavedState : View.BaseSavedState {
        var checkedState: Int = 0

        /**
         * Constructor called from [InnerCheckBox.onSaveInstanceState]
         */
        constructor(superState: Parcelable) : super(superState) {}

        /**
         * Constructor called from [.CREATOR]
         */
        private constructor(p: Parcel) : super(p) {
            // Read back after the superclass state, in the order writeToParcel wrote it. A null
            // value becomes unchecked (0).
            checkedState = p.readValue(null) as Int? ?: 0

        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            // Written boxed with writeValue, which pairs with readValue in the parcel constructor.
            out.writeValue(checkedState)
        }

        override fun toString(): String {
            return "CompoundButton.SavedState{" +
                    Integer.toHexString(System.identityHashCode(this)) +
                    " state=" + checkedState + "}"
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {

            /**
             * Parcelable needs a static CREATOR field, and JvmField exposes it as one to the
             * platform.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =  SavedStateCreator()
        }

        class SavedStateCreator:Parcelable.Creator<SavedState> {


            override fun createFromParcel(source: Parcel): SavedState {
                // Calls the private Parcel constructor, which reads the check state after the
                // superclass state.
                return InnerCheckBox.SavedState(source)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }


        }
    }

    /**
     * Interface definition for a callback to be invoked when the checked
     * state changed.
     */
    interface OnStateChangeListener {
        /**
         * Called when the checked state of a InnerCheckBox has changed.
         *
         * @param buttonView The button view whose state has changed.
         * @param state The new checked state of buttonView.
         */
        fun onStateChanged(buttonView: InnerCheckBox, state: Int)
    }




}
