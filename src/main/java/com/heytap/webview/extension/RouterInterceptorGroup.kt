/*
 * Chains route interceptors so the most recently added one runs first, and stops at the first one
 * that claims the route.
 */
package com.heytap.webview.extension

import android.content.Context

import com.heytap.webview.extension.activity.RouterData
import com.heytap.webview.extension.config.IRouterInterceptor

class RouterInterceptorGroup : IRouterInterceptor {

    private val routerInterceptors = mutableListOf<IRouterInterceptor>()

    fun add(routerInterceptor: IRouterInterceptor) {
        // Inserting at index 0 gives later additions priority: add A then B, and B is asked first.
        routerInterceptors.add(0, routerInterceptor)
    }

    override fun intercept(context: Context, router: RouterData): Boolean {
        routerInterceptors.forEach {
            if (it.intercept(context, router)) {
                // 前面的Interceptor处理过的，不再传递下去
                return true
            }
        }
        return false
    }

}
