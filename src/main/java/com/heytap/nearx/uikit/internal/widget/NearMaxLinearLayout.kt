/*
 * A LinearLayout that caps its measured height at a dimension resource, with a separate limit when
 * the display is landscape. It measures normally first. Only if the result is taller than the
 * limit does it measure again, with the width fixed at the first result and the height forced to
 * the limit.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.heytap.nearx.uikit.R

class NearMaxLinearLayout : LinearLayout {

    /**
     * Context kept from the constructor, used to read display metrics and dimensions during
     * measure.
     */
    private var context:     Context

    constructor(context: Context) : super(context) {
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
    }

    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {


        val metrics = context.resources.displayMetrics
        val widthPixels = metrics.widthPixels
        val heightPixels = metrics.heightPixels
        // Portrait here means the display is narrower than it is tall, so a square display counts
        // as landscape.
        val isPortait = widthPixels < heightPixels
        var maxHeight: Int

        val oldWidthMode = View.MeasureSpec.getMode(widthMeasureSpec)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)


        var newWidth = measuredWidth
        var newHeight = measuredHeight
        val newWidthSpec = View.MeasureSpec.makeMeasureSpec(newWidth, View.MeasureSpec.EXACTLY)

        maxHeight = if (isPortait)
            context.resources.getDimensionPixelOffset(R.dimen.nx_dialog_max_height)
        else
            context.resources.getDimensionPixelOffset(R.dimen.nx_dialog_max_height_landscape)
        // A limit of 600 px and a first measured height of 800 px trigger a second pass at exactly
        // 600 px, while a height of 500 px keeps the first result.
        if (newHeight > maxHeight) {
            val aheight = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY)
            super.onMeasure(newWidthSpec, aheight)
        }

    }


}
