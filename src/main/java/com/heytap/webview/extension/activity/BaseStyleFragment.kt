/*
 * Base WebView fragment that lets page scripts open, close and retitle screens through JS API
 * methods. It relies on its host activity to act as a fragment stack: onAttach captures that host,
 * and open either pushes a new fragment onto the stack or launches a separate activity. A title
 * given in the fragment arguments takes precedence over titles reported by the page.
 */
package com.heytap.webview.extension.activity

import android.content.Context
import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.heytap.nearx.uikit.widget.NearToolbar
import com.heytap.webview.extension.fragment.WebExtFragment
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import com.heytap.webview.extension.jsapi.common.executor.InnerOpenExecutor
import com.heytap.webview.extension.utils.FragmentUtil

open class BaseStyleFragment : WebExtFragment() {

    protected lateinit var fragmentHost: IFragmentHostInterface
        private set

    private var titleSetByUser: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A title made only of whitespace counts as unset, so page titles still apply.
        titleSetByUser = !arguments?.getString("DefaultStyle.title")?.trim().isNullOrEmpty()
    }

    protected fun isTop() = this === fragmentHost.top()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IFragmentHostInterface or this cast throws;
        // fragmentHost stays uninitialised until this runs.
        fragmentHost = context as IFragmentHostInterface
    }

    override fun onReceivedTitle(title: String?) {
        // 如果在配置中设置了标题，这里就忽略h5传过来的
        if (!titleSetByUser && !title.isNullOrEmpty()) {
            toolbar?.title = title
        }
    }

    @Suppress("UNUSED_PARAMETER", "unused")
    @JsApi(method = "open")
    open fun open(apiObject: JsApiObject, callback: IJsApiCallback) {
        // When the fragment is detached nothing runs, and the callback is never called.
        val activity = activity ?: return
        InnerOpenExecutor(this as IJsApiFragmentInterface, apiObject, callback)
            .onNetworkUri { uri: Uri, module: String, bundle: Bundle ->
                var fragmentClass = FragmentUtil.findFragmentClass(module)
                if (fragmentClass == null) {
                    fragmentClass = FragmentUtil.defaultFragmentClass()
                }

                val fragmentActivityClass = FragmentUtil.getActivityClass(fragmentClass)
                // A new activity starts when the script asks for main, or when the target's
                // activity class is known and differs from the current one; otherwise the fragment
                // is pushed onto this host's stack.
                if (apiObject.getBoolean("main", false) || !fragmentActivityClass.fit(activity)) {
                    // 跨activity，启动新的activity
                    WebExtRouter()
                        .setUri(uri)
                        .addExt(bundle)
                        .setFragment(fragmentClass, fragmentActivityClass ?: WebExtActivity::class.java)
                        .startUrl(activity)
                } else {
                    val fragment = WebExtFragment.Builder()
                        .addBundle(bundle)
                        .setUri(uri)
                        .build(activity, fragmentClass)
                    fragmentHost.push(fragment)
                }
            }
            .execute()
    }

    internal fun Class<out FragmentActivity>?.fit(activity: FragmentActivity): Boolean {
        // A null class means any activity can host the fragment.
        return this == null || this == activity::class.java
    }

    @Suppress("UNUSED_PARAMETER", "unused")
    @JsApi(method = "close")
    open fun close(apiObject: JsApiObject, callback: IJsApiCallback) {
        // Any other type, including a missing one, pops only this fragment.
        if ("all" == apiObject.getString("type")) {
            fragmentHost.popAll()
        } else {
            fragmentHost.pop(this)
        }
        callback.success()
    }

    @Suppress("UNUSED_PARAMETER", "unused")
    @JsApi(method = "title")
    open fun title(apiObject: JsApiObject, callback: IJsApiCallback) {
        onReceivedTitle(apiObject.getString("title"))
        callback.success()
    }

    protected fun setStatusBarModel(light: Boolean) {
        FragmentUtil.setStatusBarModel(activity, light)
    }

    protected fun showHomeAsUpIndicator(show: Boolean) {
        if (show) {
            toolbar?.navigationIcon = FragmentUtil.getAttrDrawable(activity, android.R.attr.homeAsUpIndicator)
        } else {
            toolbar?.navigationIcon = null
        }
    }
}
