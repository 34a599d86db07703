/*
 * Declares one read-only property holding a nullable list of T items.
 */
package com.heytap.baselib.cloudctrl.impl

interface ItemsSource<T> {
    val items: List<T>?
}
