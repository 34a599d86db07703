/*
 * Supplies the single call-adapter factory, which picks how a config method returns cached rows
 * from its declared return type. The factory reads the raw type and the first type argument. The
 * chosen adapter then reads the ItemsSource's items when adapt runs; for Observable, it maps the
 * controller's observable so each emission re-reads the first item.
 */
package com.heytap.baselib.cloudctrl.impl

import com.heytap.baselib.cloudctrl.CloudConfigController
import com.heytap.baselib.cloudctrl.b.CallAdapter
import com.heytap.baselib.cloudctrl.observable.Observable
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Return types a config service method may declare: Observable<T> (emits T whenever the module's
 * config is ready or updated), List<T> (all matching rows now) or T (the first matching row now).
 */
internal object DefaultCallAdapters {

    fun create(): List<CallAdapter.Factory> = listOf(Factory)

    private object Factory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: CloudConfigController): CallAdapter<*, *> {
            // A plain class such as Foo has no type arguments, so raw is Foo itself and argument
            // is null, which sends it to SingleAdapter. List<Foo> gives raw List and argument Foo.
            val raw = (returnType as? ParameterizedType)?.rawType ?: returnType
            val argument = (returnType as? ParameterizedType)?.actualTypeArguments?.get(0)
            return when {
                raw == Observable::class.java && argument != null -> ObservableAdapter<Any>(argument)
                raw == List::class.java && argument != null -> ListAdapter<Any>(argument)
                else -> SingleAdapter<Any>(returnType)
            }
        }
    }

    private class ObservableAdapter<T>(private val type: Type) : CallAdapter<T, Observable<T>> {
        override fun responseType(): Type = type

        @Suppress("UNCHECKED_CAST")
        override fun adapt(source: ItemsSource<T>, getObservable: () -> Observable<*>): Observable<T> =
            (getObservable() as Observable<Any>).map { source.items?.firstOrNull() as T }
    }

    private class ListAdapter<T>(private val type: Type) : CallAdapter<T, List<T>> {
        override fun responseType(): Type = type

        override fun adapt(source: ItemsSource<T>, getObservable: () -> Observable<*>): List<T> = source.items ?: emptyList()
    }

    private class SingleAdapter<T>(private val type: Type) : CallAdapter<T, T?> {
        override fun responseType(): Type = type

        override fun adapt(source: ItemsSource<T>, getObservable: () -> Observable<*>): T? = source.items?.firstOrNull()
    }
}
