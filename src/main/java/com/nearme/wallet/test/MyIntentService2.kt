/*
 * Debug service that shows statistics-channel counters in a floating panel and refreshes them
 * every two seconds. A FOO intent posts ViewBinder to the main thread to build the panel and fill
 * the lateinit TextView fields, then the worker thread alternates between the normal and tech
 * channels. refreshStats reads a channel and derives an error figure, and showStats posts the text
 * back to the main thread, so the TextView fields are shared across threads.
 */
package com.nearme.wallet.test

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.nearme.common.util.AppUtil
import com.nearme.stat.CommonStatParams
import com.nearme.stat.StatTypes
import com.nearme.wallet.R
import com.nearme.wallet.floating.FloatWindowManager
import com.nearme.wallet.utils.ThreadUtils

private const val ACTION_FOO = "com.nearme.wallet.test.action.FOO"
private const val ACTION_BAZ = "com.nearme.wallet.test.action.BAZ"

private const val EXTRA_PARAM1 = "com.nearme.wallet.test.extra.PARAM1"
private const val EXTRA_PARAM2 = "com.nearme.wallet.test.extra.PARAM2"

/**
 * An [IntentService] subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
class MyIntentService2 : IntentService("MyIntentService2") {

    /**
     * Runs on the main thread because it inflates and attaches views; it is the only writer of the
     * service's TextView fields, so it has to run before any showStats update reads them.
     */
    private class ViewBinder(private val service: MyIntentService2) : Runnable {
        override fun run() {
            val statisticTestView = LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.activity_statistic_test, null)
            val myView = statisticTestView as LinearLayout
            var mFloatWindowManager = FloatWindowManager.getInstance("statMonitor")
            mFloatWindowManager.addToWindow(myView, 0, 0);
            service.descriptionView =
               myView.findViewById<TextView>(R.id.description)!!

            service.eventAllView =
                myView.findViewById<TextView>(R.id.event_all)!!

            service.intimeView =
                myView.findViewById<TextView>(R.id.intime)!!

            service.reportedFileView =
                myView.findViewById<TextView>(R.id.reported_file)!!

            service.listSizeView =
                myView.findViewById<TextView>(R.id.list_size)!!

            service.unreportedFileView =
                myView.findViewById<TextView>(R.id.unreported_file)!!

            service.initialLineView =
                myView.findViewById<TextView>(R.id.initial_line)!!

            service.resultView =
                myView.findViewById<TextView>(R.id.result)!!
        }

    }

    /**
     * Set only by ViewBinder; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var descriptionView : TextView
    lateinit var eventAllView : TextView
    lateinit var intimeView : TextView
    lateinit var reportedFileView : TextView
    lateinit var listSizeView : TextView
    lateinit var unreportedFileView : TextView
    lateinit var initialLineView : TextView
    lateinit var resultView : TextView

    override fun onHandleIntent(intent: Intent?) {
        when (intent?.action) {
            ACTION_FOO -> {
                val param1 = intent.getStringExtra(EXTRA_PARAM1)
                val param2 = intent.getStringExtra(EXTRA_PARAM2)
                // Handle action Foo
                ThreadUtils.runOnMain(ViewBinder(this))
                // The loop has no exit, so this call only ends if an exception escapes, such as an
                // interrupt during sleep; since IntentService handles intents one at a time, later
                // intents wait behind it. Each pass shows the normal channel, waits two seconds,
                // then shows the tech channel.
                while (true) {
                    refreshStats(StatTypes.normalType)
                    java.lang.Thread.sleep(2000)
                    refreshStats(StatTypes.techType)
                    java.lang.Thread.sleep(2000)
                }
            }
            ACTION_BAZ -> {
                val param1 = intent.getStringExtra(EXTRA_PARAM1)
                val param2 = intent.getStringExtra(EXTRA_PARAM2)
                // Handle action Baz
                TODO("Handle action Baz")
            }
        }
    }

    private fun refreshStats(type: String) {
        // Each getter is called separately, so the printed figures and the error come from
        // separate reads of the channel.
        CommonStatParams.getInstance().getChannel(type).let {
            val result: Int = it!!.successCount.get() + it.sentLines.get() + it.pendingCount() + it.countFileLines() - it.lineCount
            // Arguments map by position: pendingCount to listCount, sentLines to reportingNumber,
            // countFileLines to preFlightFileLines and lineCount to intimeFileLines.
            showStats(
                type, it.addedCount.get(), it.successCount.get(),
                it.pendingCount(), it.sentLines.get(),
                it.countFileLines(), it.lineCount,
                it.addedCount.get() - result
            )
        }
    }

    /**
     * 显示统计数据
     *
     * @param type 统计通道 id
     */
    private fun showStats(
        type: String,
        statEventMapCount: Int,
        statEventCount: Int,
        listCount: Int,
        reportingNumber: Int,
        preFlightFileLines: Int,
        intimeFileLines: Int,
        errorCount: Int
    ) {
       // Request, response and failure counts are read from this channel inside the posted block
       // at display time, while the other figures were captured earlier on the worker thread.
       val count = CommonStatParams.getInstance().getChannel(type)
        // Views may only be touched on the main thread, so all text updates are posted there.
        ThreadUtils.runOnMain {
            //for description
            descriptionView!!.setText(type + ": 总产生数量 = 实时已上报数量 + 已上报文件行数 + 未上报内存中list长度 + 未上报文件行数 - 历史文件遗留行数")

            //for event_All
            eventAllView!!.setText(
                "产生事件数量： $statEventMapCount" +
                "\n触发上报数量: ${count.requestCount}" +
                "\n触发上报成功: ${count.responseCount}" +
                "\n触发上报失败: ${count.failureCount}"
            )

            //for intime
            intimeView!!.setText("实时已上报数量：$statEventCount")

            //for list_size
            listSizeView!!.setText("内存中未上报数量： $listCount")

            // for reportedFile
            reportedFileView!!.setText("已上报文件行数: $reportingNumber")

            //for UnreportedFile
            unreportedFileView!!.setText("未上报文件行数: $preFlightFileLines")

            //for Initial_line
            initialLineView!!.text = "之前遗留文件行数：$intimeFileLines"

            //for Result
            resultView!!.setText("上报误差: $errorCount")
        }
    }

    companion object {
        /**
         * Starts this service to perform action Foo with the given parameters. If
         * the service is already performing a task this action will be queued.
         *
         * @see IntentService
         */
        @JvmStatic
        fun startAction(context: Context, param1: String, param2: String) {
            val intent = Intent(context, MyIntentService2::class.java).apply {
                action = ACTION_FOO
                putExtra(EXTRA_PARAM1, param1)
                putExtra(EXTRA_PARAM2, param2)
            }
            context.startService(intent)
        }
    }

}
