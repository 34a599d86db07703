/*
 * A CompoundButton subclass that adds no behaviour; each of its three constructors passes its
 * arguments straight to the matching superclass constructor.
 */
package com.heytap.nearx.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton

/**
 * LikeButton 对外接口，本质是 CompoundButton
 */
open class NearLikeButton : CompoundButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)
}
