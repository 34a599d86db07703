/*
 * Builds up a navigation target (URI, fragment and activity classes, extras and intent flags)
 * through chained setters, then starts it. start sends network URIs to startUrl and all other URIs
 * to startDeepLink. startUrl offers a RouterData to the manager's interceptor and, unless the
 * interceptor takes it, launches the activity with extras that
 * StyleFragmentManager.onInitInstanceState reads back to build the root fragment. startDeepLink
 * fires an ACTION_VIEW intent, but only when some activity can handle it.
 */
package com.heytap.webview.extension.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.heytap.webview.extension.WebExtManager
import com.heytap.webview.extension.fragment.WebExtFragment
import com.heytap.webview.extension.utils.FragmentUtil
import com.heytap.webview.extension.utils.UriUtil

class WebExtRouter {

    private var uri: Uri? = null
    private var fragmentClass: Class<out WebExtFragment>? = null
    private var activityClass: Class<out FragmentActivity>? = null
    private val extBundle = Bundle()
    private var flag = 0

    fun setUrl(url: String): WebExtRouter {
        // An empty or null-like empty string leaves any URI set earlier unchanged.
        if (!TextUtils.isEmpty(url)) {
            this.uri = Uri.parse(url)
        }
        return this
    }

    fun setUri(uri: Uri): WebExtRouter {
        this.uri = uri
        return this
    }

    fun setStyle(styleName: String): WebExtRouter {
        // This replaces a fragment class set by setFragment but leaves the activity class as it
        // was.
        this.fragmentClass = FragmentUtil.findFragmentClass(styleName)
        return this
    }

    fun setFragment(fragmentClass: Class<out WebExtFragment>, activityClass: Class<out FragmentActivity>
    ): WebExtRouter {
        this.activityClass = activityClass
        this.fragmentClass = fragmentClass
        return this
    }

    /**
     * The activity class is untouched here, so startUrl resolves it from the fragment class or
     * falls back to the default.
     */
    fun setFragment(fragmentClass: Class<out WebExtFragment>): WebExtRouter {
        this.fragmentClass = fragmentClass
        return this
    }

    @Throws(ClassNotFoundException::class)
    fun setFragment(fragmentClassName: String): WebExtRouter {
        // This throws ClassNotFoundException when the name cannot be loaded.
        this.fragmentClass = Class.forName(fragmentClassName) as Class<out WebExtFragment>
        return this
    }

    fun addExt(bundle: Bundle): WebExtRouter {
        // Keys already in the extras are overwritten by entries of the same key.
        extBundle.putAll(bundle)
        return this
    }

    fun addString(key: String, value: String?): WebExtRouter {
        extBundle.putString(key, value)
        return this
    }

    fun addInt(key: String, value: Int): WebExtRouter {
        extBundle.putInt(key, value)
        return this
    }

    fun addBoolean(key: String, value: Boolean): WebExtRouter {
        extBundle.putBoolean(key, value)
        return this
    }

    fun addFlag(value: Int): WebExtRouter {
        // Flags accumulate by bitwise OR; for example, adding 0x1 and then 0x4 leaves 0x5, which
        // defaultStartUrl adds to the launch intent.
        flag = flag or value
        return this
    }

    fun startDeepLink(context: Context): Boolean {
        val uri = uri
        if (uri != null) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val resolveInfoList = context.packageManager
                    .queryIntentActivities(intent, 0)
            // Starting only when the query finds a match avoids launching an intent nothing can
            // handle; false is returned for that case and when no URI is set.
            if (!resolveInfoList.isEmpty()) {
                context.startActivity(intent)
                return true
            }
        }
        return false
    }

    fun startUrl(context: Context): Boolean {
        val uri = uri
        if (uri != null) {
            // The activity class is resolved in order: the one set explicitly, then the one
            // FragmentUtil maps to the fragment class, then WebExtActivity.
            val fragmentClass = this.fragmentClass ?: FragmentUtil.defaultFragmentClass()
            val activityClass = this.activityClass ?: FragmentUtil
                    .getActivityClass(fragmentClass) ?: WebExtActivity::class.java
            val intercept = WebExtManager.routerInterceptor
                    .intercept(context, RouterData(uri, fragmentClass, activityClass, extBundle, flag))
            // A true result means the interceptor took over the navigation, and startUrl then
            // returns false without launching anything.
            if (!intercept) {
                defaultStartUrl(context, activityClass, fragmentClass)
                return true
            }
        }
        return false
    }

    private fun defaultStartUrl(context: Context, activityClass: Class<out FragmentActivity>,
                                fragmentClass: Class<out WebExtFragment>) {
        // These extra keys must match the ones StyleFragmentManager.onInitInstanceState reads.
        val intent = Intent(context, activityClass)
                .putExtra("\$webext_uri", uri)
                .putExtra("\$webext_fragment", fragmentClass)
                .putExtra("\$webext_ext_bundle", extBundle)
                .addFlags(flag)
        context.startActivity(intent)
    }

    fun start(context: Context) {
        val uri = uri
        if (uri != null) {
            // Both results are discarded, and nothing happens when no URI has been set.
            if (UriUtil.isNetworkUri(uri)) {
                startUrl(context)
            } else {
                startDeepLink(context)
            }
        }
    }
}
