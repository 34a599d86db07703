package com.heytap.baselib.cloudctrl.impl

/**
 * Exposes a list that may be null when no items are available.
 */
internal interface ItemsSource<T> {
    val items: List<T>?
}
