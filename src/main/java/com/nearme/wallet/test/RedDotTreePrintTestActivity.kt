/*
 * Test screen that dumps the red-dot tree into a string buffer and shows the resulting text in a
 * TextView.
 */
package com.nearme.wallet.test

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.nearme.reddot.RedDotManager
import com.nearme.wallet.R
import com.nearme.wallet.utils.ThreadUtils
import java.io.PrintWriter
import java.io.StringWriter

class RedDotTreePrintTestActivity : Activity() {
    /**
     * Handed to dump as a callback; it posts its work to the main thread, so whichever thread
     * calls run, the view is updated there with the buffer's contents at that moment.
     */
    private class TextUpdater(private val view: TextView, private val writer: StringWriter) : Runnable {
        override fun run() {
            ThreadUtils.runOnMain(Runnable {
                view.text = writer.toString()
                writer.close()
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reddot_tree_test)
        val view = findViewById<TextView>(R.id.test_reddot)!!
        val sw = StringWriter()
        RedDotManager.getInstance().dump(PrintWriter(sw), TextUpdater(view, sw))
    }

}
