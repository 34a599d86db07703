package com.heytap.nearx.uikit.internal.widget.style

/**
 * 小型的样式
 */
class CompactVariant : Variant{

}
