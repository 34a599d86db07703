/*
 * Holds the values handed to the router interceptor for one navigation: URI, fragment and activity
 * classes, extra bundle and intent flags.
 */
package com.heytap.webview.extension.activity

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.heytap.webview.extension.fragment.WebExtFragment

data class RouterData(
        val uri: Uri,
        val fragment: Class<out WebExtFragment>,
        val activity: Class<out FragmentActivity>,
        val extBundle: Bundle,
        val flag: Int
)
