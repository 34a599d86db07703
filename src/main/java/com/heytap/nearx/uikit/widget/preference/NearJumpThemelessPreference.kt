/*
 * Reads a jump mark drawable, up to three status texts and a click style from the
 * NXColorJumpPreference attributes at construction, then applies them each time the row is bound.
 * The constructor fills private fields that onBindViewHolder later reads, and no other method here
 * changes them. Binding shows the mark as the jump view's background and shows or hides each
 * status TextView by whether its text is empty. It can also force the row layout's clickable flag
 * on or off.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.preference.PreferenceViewHolder

import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.preference.NearThemelessPreference
import com.heytap.nearx.uikit.utils.DrawableUtils

/**
 * @description 带点击标识的Preference
 */
open class NearJumpThemelessPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = R.attr.nxJumpPreferenceStyle
) : NearThemelessPreference(context, attrs, defStyle) {

    //点击标识的Drawable
    private var markDrawable: Drawable? = null

    //状态的1,2,3
    private var statusText1: CharSequence? = null
    private var statusText2: CharSequence? = null
    private var statusText3: CharSequence? = null
    private var clickStyle: Int = 0

    /**
     * Every value is read from this one TypedArray, which may be recycled only after the last
     * read, as happens at the end of this block.
     */
    init {
        val a =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.NXColorJumpPreference, defStyle, 0
            )

        val icon1 =
            DrawableUtils.getDrawable(
                context,
                a,
                R.styleable.NXColorJumpPreference_nxJumpMark
            )
        //如果是同一个Drawable，则无需重新设置标识
        val isSameDrawable = markDrawable === icon1
        // The fields start null, so here the check only skips the assignment when the attribute
        // yields no drawable. notifyChanged asks an attached adapter to rebind the row.
        if (!isSameDrawable) {
            markDrawable = icon1
            notifyChanged()
        }

        val status: CharSequence? =
            a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus1)
        // True exactly when the new text differs from the stored one, null included: stored null
        // and new "On" assigns and notifies, while both null does nothing.
        if ((status == null && statusText1 != null) || !(status == null || status == statusText1)) {
            statusText1 = status
            notifyChanged()
        }

        val status2: CharSequence? =
            a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus2)
        if ((status2 == null && statusText2 != null) || !(status2 == null || status2 == statusText2)) {
            statusText2 = status2
            notifyChanged()
        }

        val status3: CharSequence? =
            a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus3)
        if ((status3 == null && statusText3 != null) || !(status3 == null || status3 == statusText3)) {
            statusText3 = status3
            notifyChanged()
        }

        // 0 leaves the layout's clickable flag untouched, 1 forces it off and 2 forces it on; any
        // other value behaves like 0.
        clickStyle =
            a.getInt(R.styleable.NXColorJumpPreference_nxClickStyle, 0)

        a.recycle()
    }

    override fun onBindViewHolder(view: PreferenceViewHolder) {
        super.onBindViewHolder(view)

        //设置标记的显示
        val jumpView: View? =
            view.findViewById(R.id.nx_color_preference_widget_jump)
        if (jumpView != null) {
            if (markDrawable != null) {
                // Bound views are recycled between rows, so both branches set visibility;
                // otherwise a recycled view could keep another row's mark.
                jumpView.setBackgroundDrawable(markDrawable)
                jumpView.visibility = View.VISIBLE
            } else {
                jumpView.visibility = View.GONE
            }
        }

        val layout: View? =
            view.findViewById(R.id.nx_theme1_preference)
        //是否可点击
        if (layout != null) {
            when (clickStyle) {
                0 -> {
                }
                1 -> layout.isClickable = false
                2 -> layout.isClickable = true
            }
        }

        //设置StatusText1
        val statusText1View: TextView? =
            view.findViewById(R.id.color_statusText1) as? TextView
        if (statusText1View != null) {
            val currentStatusText1 = statusText1
            // TextUtils.isEmpty treats null and zero-length text alike, so a status set to an
            // empty string hides its view just as null does.
            if (!TextUtils.isEmpty(currentStatusText1)) {
                statusText1View.text = currentStatusText1
                statusText1View.visibility = View.VISIBLE
            } else {
                statusText1View.visibility = View.GONE
            }
        }

        //设置StatusText2
        val statusText2View: TextView? =
            view.findViewById(R.id.color_statusText2) as? TextView
        if (statusText2View != null) {
            val currentStatusText2 = statusText2
            if (!TextUtils.isEmpty(currentStatusText2)) {
                statusText2View.text = currentStatusText2
                statusText2View.visibility = View.VISIBLE
            } else {
                statusText2View.visibility = View.GONE
            }
        }

        //设置StatusText3
        val statusText3View: TextView? =
            view.findViewById(R.id.color_statusText3) as? TextView
        if (statusText3View != null) {
            val currentStatusText3 = statusText3
            if (!TextUtils.isEmpty(currentStatusText3)) {
                statusText3View.text = currentStatusText3
                statusText3View.visibility = View.VISIBLE
            } else {
                statusText3View.visibility = View.GONE
            }
        }

    }


}
