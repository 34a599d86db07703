/*
 * Adapts an ItemsSource into the caller-facing result R, with the Observable obtained lazily
 * through a function; a Factory picks an adapter from a return type and annotations, or returns
 * null.
 */
package com.heytap.baselib.cloudctrl.b

import com.heytap.baselib.cloudctrl.CloudConfigController
import com.heytap.baselib.cloudctrl.impl.ItemsSource
import com.heytap.baselib.cloudctrl.observable.Observable
import java.lang.reflect.Type

interface CallAdapter<T, R> {

    fun responseType(): Type
    fun adapt(source: ItemsSource<T>, getObservable: () -> Observable<*>): R

    abstract class Factory {
        abstract fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: CloudConfigController): CallAdapter<*, *>?
    }
}
