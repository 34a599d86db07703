package com.heytap.webview.extension.config

import android.content.Context
import com.heytap.webview.extension.activity.RouterData

interface IRouterInterceptor {
    /** True when the interceptor has handled the route itself. */
    fun intercept(context: Context, router: RouterData): Boolean
}
