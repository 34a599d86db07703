/*
 * Manages web extension fragments inside one activity's decor container. The first fragment is
 * built from the launching intent's extras and added under the root tag with no back-stack entry.
 * Later fragments are pushed with a back-stack entry named after their own tag, so top can map the
 * newest entry back to its fragment. Popping the root finishes the activity, any other pop
 * reverses the newest back-stack transaction, and a back press is offered to the top fragment.
 */
package com.heytap.webview.extension.activity

import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.nearme.wallet.R
import com.heytap.webview.extension.fragment.WebExtFragment

internal class StyleFragmentManager constructor(private val activity: FragmentActivity) {
    private val fragmentManager: FragmentManager = activity.supportFragmentManager

    fun pop(fragment: WebExtFragment) {
        // The root has no back-stack entry, so popping the back stack would not remove it; the
        // whole activity is finished instead.
        if (fragment.tag == "@webext_root_tag") {
            activity.finish()
            return
        }
        fragmentManager.popBackStackImmediate()
    }

    fun push(fragment: WebExtFragment) {
        // The same string serves as both the fragment tag and the back-stack name, and top depends
        // on this.
        val stringTag = generateTag()
        fragmentManager.beginTransaction().add(R.id.webext_activity_decor, fragment as Fragment, stringTag).addToBackStack(
                stringTag)
                .commit()
    }

    fun top(): WebExtFragment? {
        val backStackEntryCount = fragmentManager.backStackEntryCount
        // With an empty back stack only the root can be present; the result is null if it has not
        // been added yet.
        if (backStackEntryCount <= 0) {
            return fragmentManager.findFragmentByTag("@webext_root_tag") as WebExtFragment?
        }

        val backStackEntry = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1)
        val tag = backStackEntry?.name ?: return null
        return fragmentManager.findFragmentByTag(tag) as WebExtFragment?
    }

    fun onBackPressed(): Boolean {
        val fragment = top()
        // This returns false when there is no top fragment or it cannot go back, so the caller can
        // handle the back press itself.
        return fragment?.goBack() ?: false
    }

    fun onInitInstanceState(savedInstanceState: Bundle?) {
        val fragmentClass = activity.intent.getSerializableExtra("\$webext_fragment") as? Class<out WebExtFragment>
        // A non-null saved state means the fragment manager restores the existing fragments, so
        // adding the root again would duplicate it.
        if (savedInstanceState == null && fragmentClass != null) {
            val fragment = WebExtFragment.Builder()
                    .setUri(activity.intent.getParcelableExtra<Uri>("\$webext_uri") as Uri)
                    .addBundle(activity.intent.getBundleExtra("\$webext_ext_bundle"))
                    .build(activity, fragmentClass)
            fragmentManager.beginTransaction().add(R.id.webext_activity_decor, fragment as Fragment, "@webext_root_tag").commit()
        }
    }

    private fun generateTag(): String {
        // For example, an uptime of 123456 ms gives the tag "123456".
        return SystemClock.uptimeMillis().toString()
    }
}
