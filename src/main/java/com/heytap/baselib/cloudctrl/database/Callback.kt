/*
 * Reports a step's wrapped result or the throwable that ended it.
 */
package com.heytap.baselib.cloudctrl.database

interface Callback<T> {
    fun onSuccess(result: ResultWrapper<T>)
    fun onFailure(t: Throwable)
}
