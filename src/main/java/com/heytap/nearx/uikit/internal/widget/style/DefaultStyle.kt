package com.heytap.nearx.uikit.internal.widget.style

/**
 * 默认的一般风格
 */
class DefaultStyle : Style {

}
