/*
 * A preference category that, on every bind, sets its start and end padding to a fixed dimension
 * and shows an optional end text. The end text is read once from the nxEndText attribute in the
 * constructor.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R

open class NearGroupPreferenceCategory : NearPreferenceCategory {

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, R.attr.NearGroupPreferenceCategoryStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val a =
            context.obtainStyledAttributes(attrs, R.styleable.NearGroupPreferenceCategory, defStyleAttr, 0)
        // The endText initializer below runs before this constructor body, so this value is the
        // one kept.
        endText = a.getString(R.styleable.NearGroupPreferenceCategory_nxEndText)
        a.recycle()
    }

    private var endClickListener: OnPreferenceEndClickListener? = null

    private var endText: String? = null

    interface OnPreferenceEndClickListener {}

    /**
     * Top and bottom padding are read back from the item view, so only the horizontal padding is
     * replaced.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // bind padding
        val itemView = holder.itemView
        val defaultPadding =
            context.resources.getDimensionPixelSize(R.dimen.nx_category_preference_default_padding)
        val paddingTop = itemView.paddingTop
        val pddingRight = context.resources.getDimensionPixelSize(R.dimen.nx_category_preference_default_padding)
        val paddingBottom = itemView.paddingBottom
        // Relative padding means the start and end sides swap in right-to-left layouts.
        itemView.setPaddingRelative(defaultPadding, paddingTop, pddingRight, paddingBottom)

        //bind end_text
        val endTextView = holder.findViewById(R.id.end_text)
        // Skipped when the layout has no TextView with the end_text id.
        if (endTextView is TextView) {
            endTextView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {

                }
            })
            // An empty or null endText hides the view, so it takes no space.
            if (!TextUtils.isEmpty(endText)) {
                endTextView.visibility = View.VISIBLE
                endTextView.text = endText
            } else {
                endTextView.visibility = View.GONE
            }
        }
    }

    /**
     * Replaces any listener stored earlier.
     */
    fun setOnPreferenceEndClickListener(listener: OnPreferenceEndClickListener) {
        this.endClickListener = listener
    }

}
