/*
 * Provides a recycler view whose three constructors each turn over-scroll off when ThemeManager
 * reports theme type two, and otherwise leave the inherited over-scroll setting unchanged.
 */
package com.heytap.nearx.uikit.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.InnerColorRecyclerView

open class NearRecyclerView : InnerColorRecyclerView{

    constructor(context: Context) : super(context) {
        configureOverScroll()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        configureOverScroll()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        configureOverScroll()
    }

    private fun configureOverScroll() {
        if(com.heytap.nearx.uikit.ThemeManager.isThemeTypeTwo()) {
            setOverScrollEnable(false)
        }
    }
}
