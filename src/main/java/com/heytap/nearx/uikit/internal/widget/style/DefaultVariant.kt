package com.heytap.nearx.uikit.internal.widget.style

//style variant

/**
 * 默认的一般风格
 */
class DefaultVariant : Variant {

}
