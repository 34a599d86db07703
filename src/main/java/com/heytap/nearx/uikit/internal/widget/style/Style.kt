package com.heytap.nearx.uikit.internal.widget.style

/**
 * aim:样式
 */

interface Style {

}
