package com.heytap.nearx.uikit.internal.widget.style

/**
 * 紧凑型风格
 */
class CompactStyle : DefaultStyle() {

}
