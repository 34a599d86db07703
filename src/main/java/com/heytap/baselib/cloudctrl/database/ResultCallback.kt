/*
 * Receives a wrapped success result or the failure's throwable.
 */
package com.heytap.baselib.cloudctrl.database

interface ResultCallback<T> {
    fun onSuccess(result: ResultWrapper<T>)
    fun onFailure(t: Throwable)
}
