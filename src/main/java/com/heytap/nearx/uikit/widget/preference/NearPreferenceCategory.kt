/*
 * A preference category that reads padding, a first-category flag and a title color at
 * construction, then applies them through a PreferenceStyleBinder delegate on each bind. The first
 * category hides its top divider and gets a default top padding, while other categories show the
 * divider. An explicit top padding from XML overrides that default. The title tint falls back to a
 * library color list when no nxTextColor is given.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.AttributeSet
import android.view.View

import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder

import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.ViewFactory
import com.heytap.nearx.uikit.internal.widget.spinner.PreferenceStyleBinder

open class NearPreferenceCategory @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.NearPreferenceCategoryStyle
) : PreferenceCategory(context, attrs, defStyle) {

    private val delegate = ViewFactory.createFactoryN<Any>() as PreferenceStyleBinder

    private var isFirstCategory = false
    private var defaultPaddingTop = 0
    private var hasPaddingTop = false
    private var paddingTop = 0
    private var paddingBottom = 0
    private var paddingStart = 0
    private var paddingEnd = 0
    private var textColor: ColorStateList? = null

    init {
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.NearPreferenceCategory,
            defStyle, 0
        )
        isFirstCategory = array.getBoolean(R.styleable.NearPreferenceCategory_nxIsFirstCategory, false)
        // The id returned by the delegate is resolved as a dimension, so it must name a dimension
        // resource or getDimensionPixelSize throws Resources.NotFoundException.
        defaultPaddingTop = context.resources.getDimensionPixelSize(delegate.getLayoutRes())
        paddingTop = array.getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_paddingTop, paddingTop)
        // This is recorded separately because a read value of 0 can't tell an explicit zero from a
        // missing attribute.
        hasPaddingTop = array.hasValue(R.styleable.NearPreferenceCategory_android_paddingTop)
        paddingBottom = array.getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_paddingBottom,
            paddingBottom)
        paddingStart = array.getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_paddingStart,
            paddingStart)
        paddingEnd = array.getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_paddingEnd,
            paddingEnd)
        // An explicit nxTextColor wins. Otherwise the default title color list is loaded, resolved
        // against the theme on API 23 and later, where the two-argument getColorStateList exists.
        textColor =
            if (array.hasValue(R.styleable.NearPreferenceCategory_nxTextColor)) array.getColorStateList(
                R.styleable.NearPreferenceCategory_nxTextColor)
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context.resources.getColorStateList( R.color.NXcolor_preference_category_title,
               context.theme)
            else context.resources.getColorStateList( R.color.NXcolor_preference_category_title)
        array.recycle()
    }

    override fun onBindViewHolder(view: PreferenceViewHolder) {
        super.onBindViewHolder(view)
        // Without an explicit top padding, the first category uses the default and the others use
        // 0. For example, a default of 24 px gives paddingTop 24 for the first category and 0 for
        // the rest, while an XML value such as 8 px is kept for both.
        paddingTop = if (!hasPaddingTop) (if (isFirstCategory) defaultPaddingTop else 0).also {
            paddingTop = it
        } else paddingTop
        val isShowDivider = isFirstCategory
        val divider: View? =
            view.findViewById(R.id.theme1_category_top_divider)
        divider?.visibility = if (isShowDivider) View.GONE else View.VISIBLE
        // This sets the row's own top padding and zeroes its other sides; the stored paddings are
        // then passed to the delegate.
        if (isFirstCategory) view.itemView.setPaddingRelative(0, defaultPaddingTop, 0, 0)
        delegate.applyPadding(
            view, paddingStart, paddingTop,
            paddingEnd, paddingBottom
        )
        // The tint is applied only when a color list was resolved.
        textColor?.also { delegate.applyTint(view, it) }
    }
}
