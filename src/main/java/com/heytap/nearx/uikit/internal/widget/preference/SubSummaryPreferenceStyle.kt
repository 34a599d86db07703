/*
 * Styles a preference row that can show a sub-summary under its summary, along with custom text
 * colors, a row background and an end icon. readAttributes fills the fields from the
 * NearPreference styleable once. bindViewHolder, which needs those fields set first, pushes them
 * onto the row's views on every bind. Missing colors resolve to library color resources at bind
 * time, and a custom end drawable outranks the numeric icon type.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.utils.DrawableUtils

class SubSummaryPreferenceStyle : NearPreferenceBase() {

    private var subSummary: String? = null
    /**
     * Read from nxEndIcon: 1 picks nx_color_btn_next, and 2 picks nx_color_btn_more and also
     * resets the margins. Any other value, including the default 0, leaves the icon view alone.
     */
    private var endIconType: Int = 0
    private var customEndIcon: Drawable? = null
    private var titleColor: ColorStateList? = null
    private var summaryColor: ColorStateList? = null
    private var subSummaryColor: ColorStateList? = null
    /**
     * readAttributes always assigns this, so the null check in binding only matters if binding
     * comes first.
     */
    private var backgroundRes: Int? = null

    override fun readAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        super.readAttributes(context, attrs, defStyleAttr, defStyleRes)
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.NearPreference,
            defStyleAttr,
            defStyleRes
        )
        subSummary = a.getString(R.styleable.NearPreference_nxSubSummary)
        customEndIcon = DrawableUtils.getDrawable(
            context,
            a,
            R.styleable.NearPreference_nxCustomEndIcon
        )
        endIconType = a.getInt(R.styleable.NearPreference_nxEndIcon, 0)

        titleColor = a.getColorStateList(R.styleable.NearPreference_nxTitleColor)
        summaryColor = a.getColorStateList(R.styleable.NearPreference_nxSummaryColor)
        subSummaryColor = a.getColorStateList(R.styleable.NearPreference_nxSubSummaryColor)

        backgroundRes = R.drawable.nx_group_list_selector_item

        // After recycle, the TypedArray a must not be read again, so every value is copied into
        // fields above.
        a.recycle()
    }

    override fun bindViewHolder(preference: Preference, view: PreferenceViewHolder) {
        // Calling the base first means the colors, background and icon below are applied after
        // whatever the base binding does.
        super.bindViewHolder(preference, view)

        backgroundRes?.let {
            view.itemView.setBackgroundResource(it)
        }

        val subSummaryView = view.findViewById(R.id.sub_summary)
        val doubleRowView = view.findViewById(R.id.double_row_widget)
        val title = view.findViewById(android.R.id.title)
        val summary = view.findViewById(android.R.id.summary)
        val context = preference.context

        // Each view is used only if it exists and has the expected type, so layouts without one of
        // these ids skip that part.
        if (title is TextView) {
            if (titleColor != null) {
                title.setTextColor(titleColor)
            }else {
                title.setTextColor(resolveColorStateList(context, R.color.nx_color_preference_title_color))
            }
        }

        if (summary is TextView) {
            if (summaryColor != null) {
                summary.setTextColor(summaryColor)
            } else {
                summary.setTextColor(resolveColorStateList(context, R.color.nx_preference_secondary_text_color))
            }
        }

        if (subSummaryView is TextView) {
            // Null and empty strings both hide the view. Setting visibility in both branches means
            // a reused row never keeps the previous state.
            if (TextUtils.isEmpty(subSummary)) {
                subSummaryView.visibility = View.GONE
            } else {
                subSummaryView.visibility = View.VISIBLE
                subSummaryView.text = subSummary
                if (subSummaryColor != null) {
                    subSummaryView.setTextColor(subSummaryColor)
                } else {
                    subSummaryView.setTextColor(resolveColorStateList(context, R.color.nx_preference_sub_summary_text_color))
                }
            }
        }

        if (doubleRowView is ImageView) {
            // When nxCustomEndIcon is given, endIconType is ignored.
            if (customEndIcon != null) {
                doubleRowView.background = customEndIcon
            } else {
                if (endIconType == 1) {
                    doubleRowView.background =
                        DrawableUtils.getDrawable(context, R.drawable.nx_color_btn_next)
                } else if (endIconType == 2) {
                    doubleRowView.background =
                        DrawableUtils.getDrawable(context, R.drawable.nx_color_btn_more)
                    // These new wrap-content LinearLayout params replace the existing ones, losing
                    // any earlier weight or gravity.
                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // The dp values are scaled by density and truncated toward zero. At density
                    // 2.625, -4dp becomes -10 px and 16dp becomes 42 px, so the icon sits 16dp
                    // after its neighbour and is pulled 4dp past its end edge.
                    layoutParams.marginEnd = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, -4f, context.resources.displayMetrics
                    ).toInt()
                    layoutParams.marginStart = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics
                    ).toInt()
                    doubleRowView.layoutParams = layoutParams
                }
            }
        }
    }

    companion object {

        /**
         * From API 23 (M) the themed Context lookup is used, and below it the Resources lookup. A
         * null result from the former throws through !!.
         */
        private fun resolveColorStateList(context: Context, @ColorRes colorRes: Int): ColorStateList {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.getColorStateList(colorRes)!!
            } else {
                context.resources.getColorStateList(colorRes)
            }
        }
    }
}
