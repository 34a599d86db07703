/*
 * Holds four list-item background drawable ids in a fixed order (head, middle, tail, full),
 * exposed to Java as a static field.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import com.heytap.nearx.uikit.R

class ListItemBackgrounds {
    companion object {
        @JvmField
        val listItemBackgrounds = intArrayOf(
            R.drawable.nx_listitem_backgroud_head, R.drawable.nx_listitem_backgroud_middle,
            R.drawable.nx_listitem_backgroud_tail,
            R.drawable.nx_listitem_backgroud_full)
    }
}
