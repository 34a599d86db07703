/*
 * A SearchView that looks up its child views by id in the layout SearchView inflates, and whose
 * text field subclass adds a second click callback. A click on the text field first runs the
 * listener that the superclass or a caller installed. It then runs the
 * NearSearchView.OnSearchViewClickListener passed to setOnSearchViewClickListener.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.widget.NearSearchView

class InnerSearchView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = R.attr.searchViewStyle) : SearchView(context, attrs, defStyle) {

    // Property initializers run after the SearchView constructor has inflated its layout. Each id
    // must resolve to a view of the declared type, or construction throws.
    internal val searchAutoComplete:      InnerSearchAutoComplete = findViewById(R.id.search_src_text)

    val container:     ViewGroup = findViewById(R.id.container)

    val navButton:     ImageView = findViewById(R.id.animated_cancel)

    val closeButton:   ImageView = findViewById(R.id.search_close_btn)

    val moreButton:    ImageView = findViewById(R.id.more_button)

    fun getSearchAutoComplete(): AutoCompleteTextView {
        return this.searchAutoComplete
    }

    fun setOnSearchViewClickListener(listener: NearSearchView.OnSearchViewClickListener) {
        val innerautoComplete = searchAutoComplete
        innerautoComplete.setOnSearchViewClickListener(listener)
    }


    class InnerSearchAutoComplete : SearchAutoComplete {

        constructor(context: Context) : super(context)

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

        constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

        /**
         * Runs the wrapped listener, which may be null, and then the search view click callback.
         */
        inner class ClickListenerWrapper(private var wapperedlistener: OnClickListener?) : OnClickListener {

            override fun onClick(v: View?) {

                this.wapperedlistener?.onClick(v)
                this@InnerSearchAutoComplete.onSearchViewClickListener?.onSearchViewClick()
            }
        }

        private var onSearchViewClickListener:   NearSearchView.OnSearchViewClickListener? = null

        /**
         * Key events are not intercepted before the IME.
         */
        override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {

            // Always returns false without calling super, so the superclass's pre-IME key handling
            // is skipped and key events go on to the IME.
            return false
        }

        override fun setOnClickListener(listener: OnClickListener?) {


            // Every listener is wrapped, null included. So a wrapper is always installed, the view
            // becomes clickable, and the search view callback still fires.
            super.setOnClickListener(ClickListenerWrapper(listener))
        }

        fun setOnSearchViewClickListener(listener: NearSearchView.OnSearchViewClickListener?) {
            this.onSearchViewClickListener = listener
        }

        fun getOnSearchViewClickListener(): NearSearchView.OnSearchViewClickListener? {
            return onSearchViewClickListener
        }

    }



}
