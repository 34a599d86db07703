/*
 * A Preference whose summary text can hold tappable links and a text selection. Padding is read
 * from the style once, at construction, and handed to the delegate on each bind, after the base
 * class has bound the row. The summary then gets LinkMovementMethod and a touch listener that
 * shows a pressed state only while a press starts strictly inside the current selection.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.ViewFactory
import com.heytap.nearx.uikit.internal.widget.preference.SpannablePreferenceDelegate

/**
 * @ClassName  NearSpannablePreference
 * @Description A widget that support text selection.
 */
open class NearSpannablePreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = R.attr.preferenceStyle
) : Preference(context, attrs, defStyleAttr) {

    /**
     * The object from ViewFactory.createFactoryF is cast here, so construction throws
     * ClassCastException if it is not a SpannablePreferenceDelegate.
     */
    private val delegate: SpannablePreferenceDelegate =
        ViewFactory.createFactoryF() as SpannablePreferenceDelegate
    private val paddingTop: Int
    private val paddingBottom: Int
    private val paddingStart: Int
    private val paddingEnd: Int

    /**
     * Start and end padding fall back to the library's title padding dimensions when the attribute
     * is absent, while top and bottom fall back to 0.
     */
    init {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.NearSpannablePreference,
            defStyleAttr, 0
        )
        paddingTop = a.getDimensionPixelSize(R.styleable.NearSpannablePreference_android_paddingTop, 0)
        paddingBottom = a.getDimensionPixelSize(R.styleable.NearSpannablePreference_android_paddingBottom,
            0)
        paddingStart = a.getDimensionPixelSize(R.styleable.NearSpannablePreference_android_paddingStart,
            context.resources.getDimensionPixelSize(R.dimen.NXsupport_preference_titel_padding_start))
        paddingEnd = a.getDimensionPixelSize(R.styleable.NearSpannablePreference_android_paddingEnd,
            context.resources.getDimensionPixelSize(R.dimen.NXsupport_preference_titel_padding_end))
        // The TypedArray is recycled only after all four values are read, and it must not be
        // touched after this.
        a.recycle()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // This runs after super.onBindViewHolder, so the delegate works on a row the base class
        // has already bound.
        delegate.applyPadding(holder, paddingStart, paddingTop, paddingEnd, paddingBottom)
        (holder.findViewById(android.R.id.summary) as? TextView)?.apply {

            val context: Context = context

            // A transparent highlight keeps taps on link spans from painting the default highlight
            // behind the text.
            val highlightColor = context.resources.getColor(android.R.color.transparent)
            setHighlightColor(highlightColor)
            // LinkMovementMethod makes ClickableSpans in the summary respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
            setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    val action = event.actionMasked
                    val selectionStart = selectionStart
                    val selectionEnd = selectionEnd
                    // This is the character offset under the finger, compared below with the
                    // selection bounds.
                    val off = getOffsetForPosition(event.x, event.y)
                    val noSelection = selectionStart == selectionEnd
                    // Boundary offsets count as outside. With a selection of 4..10, a touch at
                    // offset 7 sets the pressed state, while a touch at 4 or 10, or any touch with
                    // no selection, returns early.
                    val selected = off <= selectionStart || off >= selectionEnd
                    when (action) {
                        MotionEvent.ACTION_DOWN -> {
                            if (noSelection || selected) return false
                            isPressed = true
                            invalidate()
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            isPressed = false
                            // The pressed flag is cleared at once, but the redraw is scheduled 70
                            // ms later.
                            postInvalidateDelayed(70)
                        }
                    }
                    // Returning false lets the TextView and LinkMovementMethod still handle every
                    // event.
                    return false
                }
            })
        }
    }
}
