package com.heytap.nearx.uikit.internal.widget.style

/**
 * 另一种风格
 */
class AlternateVariant : Variant {

}
