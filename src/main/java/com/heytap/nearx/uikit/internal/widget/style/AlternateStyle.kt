package com.heytap.nearx.uikit.internal.widget.style

/**
 * 另外一种风格
 */
class AlternateStyle : DefaultStyle() {

}
