/*
 * Decides what happens when a callback subscribes to an Observable.
 */
package com.heytap.baselib.cloudctrl.observable

interface OnSubscribe<T> {
    fun subscribe(subscriber: ((T) -> Unit))
}
