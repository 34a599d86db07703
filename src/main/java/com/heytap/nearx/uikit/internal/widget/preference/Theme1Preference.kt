/*
 * Binds a preference row with configurable relative padding, text colors, an optional icon, an
 * optional sub-summary and a pressed-state background. readAttributes and readIcon fill the fields
 * from the NearPreference styleable. bindViewHolder must come after them: it applies padding,
 * title color and icon before calling the base binding, then the background, the checkbox-linked
 * row highlight, the summary margins and the remaining colors. A CheckedStateListener attached to
 * the checkbox keeps the highlight in sync by repainting the checkbox's grandparent view whenever
 * its state changes.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.InnerCheckBox
import com.heytap.nearx.uikit.internal.widget.drawable.ColorSelectorDrawable
import com.heytap.nearx.uikit.widget.NearCheckBox

class Theme1Preference : NearPreferenceBase() {

    private var iconDrawable: Drawable? = null
    private var subSummary: String? = null
    private var titleColor: ColorStateList? = null
    private var summaryColor: ColorStateList? = null
    private var subSummaryColor: ColorStateList? = null
    /**
     * Start and end both default to the NXsupport_preference_titel_padding_start dimension. Top
     * and bottom default to 0 px.
     */
    private var paddingStart: Int = 0
    private var paddingEnd: Int = 0
    private var paddingTop: Int = 0
    private var paddingBottom: Int = 0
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
        titleColor = a.getColorStateList(R.styleable.NearPreference_nxTitleColor)
        subSummary = a.getString(R.styleable.NearPreference_nxSubSummary)
        titleColor = a.getColorStateList(R.styleable.NearPreference_nxTitleColor)
        summaryColor = a.getColorStateList(R.styleable.NearPreference_nxSummaryColor)
        subSummaryColor = a.getColorStateList(R.styleable.NearPreference_nxSubSummaryColor)

        // getDimensionPixelSize converts the XML value to whole pixels. The resource dimension is
        // used only when the attribute is absent.
        paddingStart = a.getDimensionPixelSize(
            R.styleable.NearPreference_android_paddingStart,
            context.resources.getDimensionPixelSize(R.dimen.NXsupport_preference_titel_padding_start)
        )
        paddingEnd = a.getDimensionPixelSize(
            R.styleable.NearPreference_android_paddingEnd,
            context.resources.getDimensionPixelSize(R.dimen.NXsupport_preference_titel_padding_start)
        )
        paddingTop = a.getDimensionPixelSize(R.styleable.NearPreference_android_paddingTop, 0)
        paddingBottom = a.getDimensionPixelSize(R.styleable.NearPreference_android_paddingBottom, 0)

        backgroundRes = R.drawable.nx_group_list_selector_item

        a.recycle()
    }

    /**
     * Reads the icon from nxIconTheme2 with no default style resource. A missing attribute leaves
     * iconDrawable null, so binding keeps the preference's existing icon.
     */
    override fun readIcon(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.NearPreference,
            defStyleAttr,
            0
        )
        iconDrawable = a.getDrawable(R.styleable.NearPreference_nxIconTheme2)

        a.recycle()
    }

    override fun bindViewHolder(preference: Preference, view: PreferenceViewHolder) {
        val title = view.findViewById(android.R.id.title)
        val nxTheme1Container = view.findViewById(R.id.nx_theme1_preference)
        // Padding is relative, so start and end swap sides in right-to-left layouts. The ?. call
        // skips layouts without this container.
        nxTheme1Container?.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)

        if (title is TextView) {
            if (titleColor != null) {
                title.setTextColor(titleColor)
            } else {
                val context = preference.context
                title.setTextColor(resolveColorStateList(context, R.color.nx_color_preference_title_color))
            }
        }

        // Only a non-null icon is assigned, and it is assigned before the base binding runs.
        if (iconDrawable != null) {
            preference.icon = iconDrawable
        }

        super.bindViewHolder(preference, view)
        // From Lollipop on, the background is a ColorSelectorDrawable built from the pressed color
        // over a white base. Older versions use the selector resource, which readAttributes always
        // sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val itemView = view.itemView
            val stateList =
                ColorStateList.valueOf(itemView.resources.getColor(R.color.NXtheme1_list_seletor_color_pressed))
            var bac = ColorDrawable(Color.WHITE)

            itemView.setBackground(
                    ColorSelectorDrawable(stateList, bac, null)
            )
        }else {

            if (backgroundRes != null) {
                view.itemView.setBackgroundResource(backgroundRes!!)
            }
        }

        val checkBox = view.findViewById(android.R.id.checkbox)

        // The row behind the checkbox follows its selection state.
        if (checkBox is NearCheckBox) {
            // Both ancestor checks guard the casts below, because the highlighted row is the
            // checkbox's grandparent. A checkbox without a View grandparent gets neither a
            // background nor a listener.
            if ((checkBox as NearCheckBox).getParent() is View) {
                if ((checkBox as NearCheckBox).getParent().getParent() is View) {
                    // The current state sets the initial background, and the listener passed next
                    // repaints it on later changes. Each bind passes a new listener.
                    if ((checkBox as NearCheckBox).state == InnerCheckBox.ALL_SELECT) {
                        (((checkBox as NearCheckBox).parent).parent as View).setBackgroundResource(
                                R.drawable.nx_group_list_selector_item_select
                        )
                    } else {
                        (((checkBox as NearCheckBox).parent).parent as View).setBackgroundResource(
                                R.drawable.nx_group_list_selector_item
                        )
                    }

                    (checkBox as NearCheckBox).setOnStateChangeWidgetListener(
                            CheckedStateListener(checkBox)
                    )
                }
            }
        }

        val summary = view.findViewById(android.R.id.summary)
        val split = view.findViewById(R.id.slash)
        val statusText = view.findViewById(R.id.near_statusText)
        // Summary, slash and status text each get their top margin reset to 0, but only if the
        // view exists and uses RelativeLayout params. setLayoutParams is called again so the
        // change is picked up on the next layout.
        if (summary != null && summary!!.getLayoutParams() != null && summary!!.getLayoutParams() is RelativeLayout.LayoutParams) {
            val layoutParams = summary!!.getLayoutParams() as RelativeLayout.LayoutParams
            layoutParams.topMargin = 0
            summary!!.setLayoutParams(layoutParams)
        }
        if (split != null && split!!.getLayoutParams() != null && split!!.getLayoutParams() is RelativeLayout.LayoutParams) {
            val layoutParams = split!!.getLayoutParams() as RelativeLayout.LayoutParams
            layoutParams.topMargin = 0
            split!!.setLayoutParams(layoutParams)
        }
        if (statusText != null && statusText!!.getLayoutParams() != null && statusText!!.getLayoutParams() is RelativeLayout.LayoutParams) {
            val layoutParams = statusText!!.getLayoutParams() as RelativeLayout.LayoutParams
            layoutParams.topMargin = 0
            statusText!!.setLayoutParams(layoutParams)
        }

        val subSummaryView = view.findViewById(R.id.sub_summary)
        val context = preference.context

        // Summary and sub-summary colors follow the same rule as the title: the attribute color if
        // given, otherwise a library color resource.
        if (summary is TextView) {
            if (summaryColor != null) {
                summary.setTextColor(summaryColor)
            } else {
                summary.setTextColor(resolveColorStateList(context, R.color.nx_preference_secondary_text_color))
            }
        }

        if (subSummaryView is TextView) {
            // Hidden when null or empty, so a reused row does not keep an old sub-summary.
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

    }

    /**
     * Holds the checkbox view and repaints its grandparent on each state change. The buttonView
     * argument is not used, and the casts assume the checkbox still sits two levels below a View.
     */
    internal class CheckedStateListener internal constructor(private val checkBox: View) :
            InnerCheckBox.OnStateChangeListener {
        override fun onStateChanged(buttonView: InnerCheckBox, state: Int) {
            if (state == InnerCheckBox.ALL_SELECT) {
                ((checkBox as NearCheckBox).parent.parent as View).setBackgroundResource(
                        R.drawable.nx_group_list_selector_item_select
                )
            } else {
                ((checkBox as NearCheckBox).parent.parent as View).setBackgroundResource(
                        R.drawable.nx_group_list_selector_item
                )
            }

        }
    }

    companion object {

        /**
         * Uses the theme-aware Context lookup from API 23 on, and the Resources lookup below it.
         * The !! throws if the result is null.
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
