/*
 * Hosts a PreferenceFragmentCompat inside an activity subclass and forwards preference lookups,
 * list view access and divider settings to it. addPreferencesFromResource must be called first,
 * because it creates mBaseFragment; every other accessor reads that field and throws if it was
 * never set. Once the fragment's activity is created, the fragment calls
 * onCreateFragmentViewForActivity on the host, so subclasses can finish their setup.
 */
package com.heytap.nearx.uikit.nearactivity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import androidx.recyclerview.widget.RecyclerView

abstract class NearBasePreferenceActivity : AppCompatActivity() {
    private lateinit var mBaseFragment: InnerPreferenceFragment

    abstract fun onCreateFragmentViewForActivity()

    /**
     * Each call builds a new fragment and replaces whatever sits in containerId, so mBaseFragment
     * always points at the most recent one.
     */
    fun addPreferencesFromResource(preferencesResId: Int, containerId: Int) {
        mBaseFragment = InnerPreferenceFragment()

        // commitNow attaches and creates the fragment synchronously, so the fragment has its
        // PreferenceManager before the XML is inflated below.
        supportFragmentManager
                .beginTransaction()
                .replace(containerId, mBaseFragment)
                .commitNow()

        mBaseFragment.addPreferencesFromResource(preferencesResId)
    }

    fun getListView(): RecyclerView {
        return mBaseFragment.listView
    }

    fun findPreference(key: String): Preference? {
        return mBaseFragment.findPreference(key)
    }

    fun getPreferenceScreen(): PreferenceScreen? {
        return mBaseFragment.preferenceScreen
    }

    fun setDivider(drawable: Drawable?) {
        mBaseFragment.setDivider(drawable)
    }

    fun setDividerHeight(height: Int) {
        mBaseFragment.setDividerHeight(height)
    }

    class InnerPreferenceFragment : PreferenceFragmentCompat() {

        /**
         * Left empty because preferences are inflated through addPreferencesFromResource rather
         * than from rootKey.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The fragment inflates here only when it was given arguments, which
            // addPreferencesFromResource never sets; a bundle without res_id yields 0.
            arguments?.let {
                addPreferencesFromResource(it.getInt("res_id"))
            }
        }

        /**
         * Hides the vertical scrollbar and always allows the overscroll effect on the preference
         * list.
         */
        override fun onCreateRecyclerView(inflater: LayoutInflater?, parent: ViewGroup?, savedInstanceState: Bundle?): RecyclerView {
            return super.onCreateRecyclerView(inflater, parent, savedInstanceState).also {
                it.isVerticalScrollBarEnabled = false
                it.overScrollMode = View.OVER_SCROLL_ALWAYS
            }
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            // The cast throws ClassCastException if this fragment is attached to any other
            // activity type.
            activity?.let {
                (it as NearBasePreferenceActivity).onCreateFragmentViewForActivity()
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
}
