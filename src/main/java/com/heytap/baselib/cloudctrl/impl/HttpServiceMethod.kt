/*
 * Turns a reflected service method into a callable object: the companion picks a call adapter and
 * a response converter from the controller, and invoke wraps each call's arguments in a
 * RequestCall and hands it to that adapter. The adapter also gets a lambda that returns the
 * controller's update observable for the same key, method and arguments. That lambda creates the
 * observable and stores it in keyObservables on first use. Both factory helpers turn any
 * RuntimeException into an error built by ErrorUtils that names the reflected method.
 */
package com.heytap.baselib.cloudctrl.impl

import com.heytap.baselib.cloudctrl.CloudConfigController
import com.heytap.baselib.cloudctrl.CloudConfigController.ConfigUpdateObservable
import com.heytap.baselib.cloudctrl.ServiceMethod
import com.heytap.baselib.cloudctrl.b.CallAdapter
import com.heytap.baselib.cloudctrl.b.Converter
import com.heytap.baselib.cloudctrl.bean.CoreEntity
import com.heytap.baselib.cloudctrl.bean.InvocationKey
import com.heytap.baselib.cloudctrl.bean.RequestMethod
import com.heytap.baselib.cloudctrl.util.ErrorUtils
import com.heytap.baselib.cloudctrl.observable.Observable
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.Objects

internal class HttpServiceMethod<ResultT, ReturnT> internal constructor(
        private val callFactory: CloudConfigController,
        private val callAdapter: CallAdapter<ResultT, ReturnT>,
        private val methodMeta: RequestMethod,
        private val responseConverter: Converter<CoreEntity, ResultT>
) : ServiceMethod<ReturnT>() {

    companion object Factory {
        fun <ResultT, ReturnT> createCallAdapter(callFactory: CloudConfigController, method: Method): CallAdapter<ResultT, ReturnT> {
            try {
                val type: Type = method.genericReturnType
                val annotations: Array<Annotation> = method.annotations
                Objects.requireNonNull(type, "returnType == null")
                Objects.requireNonNull(annotations, "annotations == null")
                // indexOf gives -1 when interceptors holds no null entry, so skipStart becomes 0
                // and the first factory is used; with a null at index 2, the factory at index 3 is
                // used.
                val skipPast = callFactory.interceptors.indexOf<CallAdapter.Factory?>(null)
                val skipStart = skipPast + 1
                // Only the first factory after the skipped entry is asked
                if (skipStart < callFactory.interceptors.size) {
                    // The cast is unchecked because of type erasure, so mismatched type arguments
                    // only surface later, where the adapter's result is used.
                    return callFactory.interceptors[skipStart].get(type, annotations, callFactory) as CallAdapter<ResultT, ReturnT>
                }
                throw IllegalArgumentException("""Could not locate call adapter for $type.
  Tried:""" + run {
                            var start = 1 + skipPast

                            var resultString = ""
                            val size = callFactory.interceptors.size

                            while (start < size) {
                                resultString += "\n   * ${callFactory.interceptors[start].javaClass.name}"
                                start++
                            }

                            resultString
                        })

            } catch (e: RuntimeException) {
                // This also catches the IllegalArgumentException thrown above, so callers see the
                // wrapped error in both cases.
                throw ErrorUtils.createError(method, e, "Unable to just call adapter for %s", method.genericReturnType!!)
            }
        }


        fun <EntityT> createResponseConverter(callFactory: CloudConfigController, method: Method, responseType: Type): Converter<CoreEntity, EntityT> {
            val annotations = method.annotations
            return try {
                // A null converter fails the !! assertion with a NullPointerException, which the
                // catch below wraps like any other RuntimeException.
                callFactory.requestFactory.responseBodyConverter<EntityT>(responseType, annotations, callFactory)!!
            } catch (e: RuntimeException) {
                throw ErrorUtils.createError(method, e, "Unable to just converter for %s", responseType)
            }

        }
    }


    override fun invoke(args: Array<Any?>): ReturnT {
        // A new RequestCall is built for every invocation; only the update observable is shared
        // between invocations.
        val call = RequestCall(callFactory, methodMeta, args, responseConverter)

        return callAdapter.adapt(call) {
            with(callFactory) {

                // Entries are looked up by this key, so repeat invocations whose key compares
                // equal reuse one stored observable.
                var invocationKey: InvocationKey = InvocationKey(methodMeta.key, methodMeta.method, args)

                if (this.keyObservables[invocationKey] == null) {
                    this.keyObservables[invocationKey] = Observable.create(ConfigUpdateObservable(this, invocationKey))
                }

                return@adapt this.keyObservables[invocationKey] as Observable<*>
            }
        }
    }
}
