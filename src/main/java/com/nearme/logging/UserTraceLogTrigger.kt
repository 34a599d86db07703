/*
 * Fetches a user trace config from the server and uploads the local log files whose days fall
 * inside its time range. requestLogTrace sends a UserTraceConfigRequest to the single shared
 * TraceLogCallback. On success, that callback skips traces already marked as reported and collects
 * the day files from beginTime to endTime that LogService lists as present. It then hands those
 * files to a LogFileUploader. Only after a successful upload does TraceReportCallback append the
 * traceId to the reported list in shared preferences.
 */
package com.nearme.logging

import com.alibaba.fastjson.TypeReference
import com.dianping.logan.Util
import com.nearme.common.lib.sp.SPreferenceCommonHelper
import com.nearme.common.lib.utils.LogUtil
import com.nearme.common.util.AppUtil
import com.nearme.network.RequestDispatcher
import com.nearme.transaction.TransactionListener
import com.nearme.utils.JsonUtils
import com.nearme.wallet.domain.UserTraceConfigDto
import com.nearme.wallet.domain.UserTraceConfigRequest

object UserTraceLogTrigger {

    class TraceLogCallback(private val tag: String) : TransactionListener<Any> {

        override fun onTransactionSucess(type: Int, code: Int, request: Any?, result: Any?) {
            val traceDto = result as UserTraceConfigDto?
            LogUtil.w(tag, "success: log trace: $traceDto")
            try {
                if (traceDto != null) {
                    // A trace seen before ends the handling here, and no new upload is made.
                    if (TraceLogChecker.isTraceLogReported(traceDto.traceId.toString())) {
                        LogUtil.w(tag, "log has reported, skip")
                        return
                    }
                    val beginTime = traceDto.beginTime
                    // 确保日期在1970年之后
                    if (beginTime < 0 || beginTime > traceDto.endTime) {
                        LogUtil.w(tag, "user trace time invalid, skip parse")
                        return
                    }
                    var tempTime = beginTime
                    val needUploadFiles = ArrayList<String>()
                    val fileSizes: Map<String, Long> = LogService.getInstance().getLogFileSizes()
                    var index = 0

                    // Walks the range one day at a time, recomputing each step as beginTime plus
                    // index days rather than adding to the previous value. For example, begin 0
                    // and end 2.5 days visits 0, 1 and 2 days, giving three day keys from
                    // Util.getDateStr, while an end equal to begin visits none.
                    while (tempTime < traceDto.endTime) {
                        val needUploadFile = Util.getDateStr(tempTime)

                        // Only days with a non-null size entry are queued; the others are just
                        // logged.
                        if (fileSizes.containsKey(needUploadFile) && fileSizes[needUploadFile] != null) {
                            try {
                                needUploadFiles.add(needUploadFile)
                                LogUtil.w(tag, "need upload file: $needUploadFile")
                            } catch (e: NullPointerException) {
                                LogUtil.w(tag, "paring log unboxing exception")
                            }
                        } else {
                            LogUtil.w(tag, "not found log: $needUploadFile")
                        }

                        index++
                        tempTime = traceDto.beginTime + index * 24L * 60 * 60 * 1000
                    }
                    // The call is made even with an empty array, and its outcome returns through a
                    // TraceReportCallback bound to this traceDto.
                    LogService.getInstance().uploadLogFiles(needUploadFiles.toTypedArray(),
                            LogFileUploader(TraceReportCallback(traceDto)))
                }
            } catch (e: Exception) {
                LogUtil.w(tag, "log reported error: ${e.message}")
            }
        }

        override fun onTransactionFailed(type: Int, code: Int, request: Any?, result: Any?) {
            LogUtil.w(tag, "get log trace error: $result")
        }

        private inner class TraceReportCallback(private val dto: UserTraceConfigDto) :
                LogFileUploader.UploadCallback {
            override fun onUploadResult(success: Boolean) {
                // A failed upload writes nothing, so the traceId stays unmarked. A null parse
                // result of the stored value starts a new list before the id is appended and the
                // list is saved back as JSON.
                if (success) {
                    LogUtil.w(tag, "traceId: ${dto.traceId}has reported")
                    // recorded (a JSON list) where TraceLogChecker reads it, so the trace handed out again is skipped
                    val key = "user_trace_log_reported_id"
                    val reported = JsonUtils.fromJsonType(SPreferenceCommonHelper.getString(key, ""),
                            object : TypeReference<ArrayList<String>>() {}) ?: ArrayList()
                    reported.add(dto.traceId.toString())
                    SPreferenceCommonHelper.setString(key, JsonUtils.toJson(reported))
                }
            }
        }
    }

    @JvmStatic
    fun requestLogTrace() {
        // getInstance is called with the application context, and its return is unused, before the
        // static execute sends the request with the shared callback.
        LogUtil.w("LogConfigTrigger", "requestLogTrace Start")
        RequestDispatcher.getInstance(AppUtil.getAppContext())
        RequestDispatcher.execute(UserTraceConfigRequest(), traceLogCallback)
    }

    // Held here: a transaction keeps its listener only weakly, and an unheld one may be collected first.
    private val traceLogCallback = TraceLogCallback("LogConfigTrigger")
}
