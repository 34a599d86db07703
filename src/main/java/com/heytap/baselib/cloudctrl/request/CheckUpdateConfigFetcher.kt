/*
 * Builds a check-update request from the config items, the timestamp and the device fields, sends
 * it inside the URL query, and decodes the reply. fetch builds the request inside an Observable,
 * switches it to the default scheduler, then maps it through execute. execute encodes the request,
 * gzips it with gzip2, Base64-encodes it, sends it and gunzips the reply before decoding it. A
 * failed request gives a response built with -1 rather than an error.
 */
package com.heytap.baselib.cloudctrl.request

import com.heytap.baselib.cloudctrl.bean.CheckUpdateConfigItem
import com.heytap.baselib.cloudctrl.bean.CheckUpdateConfigRequest
import com.heytap.baselib.cloudctrl.bean.CheckUpdateConfigResponse
import com.heytap.baselib.cloudctrl.util.Base64Codec
import com.heytap.baselib.cloudctrl.device.DeviceInfo
import com.heytap.baselib.cloudctrl.observable.Observable
import com.heytap.baselib.cloudctrl.observable.Scheduler
import com.heytap.baselib.net.HttpClient
import com.heytap.baselib.net.HttpRequest
import com.heytap.common.Logger
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.TimeoutException
import okio.GzipSink
import okio.GzipSource
import okio.Okio

class CheckUpdateConfigFetcher internal constructor(
    private val client: HttpClient, private val logger: Logger,
    private val updateUrl: String, private val timestamp: Long,
    private val items: List<CheckUpdateConfigItem>, private val matchConditions: DeviceInfo) {

    fun fetch() : Observable<CheckUpdateConfigResponse> {
        return Observable.fromAction {
            CheckUpdateConfigRequest(items, matchConditions.packageName, matchConditions.versionCode,
                matchConditions.buildNumber, matchConditions.model, matchConditions.channelId,
                matchConditions.romVersion, matchConditions.androidVersion, matchConditions.region,
                timestamp, matchConditions.productId) }
            .observeOn(Scheduler.getDefault())
            .map { execute(it) }
    }

    private fun execute(request : CheckUpdateConfigRequest): CheckUpdateConfigResponse {
        val url = updateUrl
        // Order matters: first the ADAPTER encoding, then gzip, then URL-safe Base64, so the
        // binary payload can be carried as a query parameter.
        val body = Base64Codec.getUrlEncoder().encodeToString(gzip2(CheckUpdateConfigRequest.ADAPTER.encode(request)))
        // The separator depends on whether updateUrl already has a query, so "x" becomes
        // "x?body=…" and "x?a=1" becomes "x?a=1&body=…".
        val httpRequest = HttpRequest.Builder()
            .setUrl(StringBuffer().append(url)
                .append(if (url.contains("?")) "&" else "?")
                .append("body=").append(body).toString()).build()
        try {
            val response = client.execute(httpRequest)
            // A non-success status or a null body skips decoding and reaches the -1 response.
            if (response.isSuccessful() && null != response.readBody()) {
                // the response body is gzip compressed
                val source = Okio.buffer(GzipSource(Okio.source(ByteArrayInputStream(response.readBody()!!))))
                val bytes = source.readByteArray()
                source.close()
                // The decoded response is logged at info level through also, then returned
                // unchanged.
                return CheckUpdateConfigResponse.ADAPTER.decode(bytes).
                    also {
                        Logger.info(logger, "CheckUpdateRequest", "url: ${httpRequest.url} \n request: $request \n response $it") }
            }
        } catch (ioe: IOException) {
            // Only IOException and TimeoutException are caught; they are logged at debug level,
            // and any other exception propagates to the Observable.
            log("url: ${httpRequest.url} , request: $request \n error :$ioe ", "CheckUpdateRequest")
        } catch (te: TimeoutException) {
            log("url: ${httpRequest.url} , request: $request \n error :$te  ", "CheckUpdateRequest")
        }
        // This is the failure result for a bad status, a missing body or a caught exception.
        return CheckUpdateConfigResponse(-1)
    }

    /**
     * Compresses in memory; the output stream is sized to the input length only as its starting
     * capacity.
     */
    private fun gzip2(bytes: ByteArray): ByteArray{
        val byteArrayOutputStream = ByteArrayOutputStream(bytes.size)
        try {
            val sink = Okio.buffer(GzipSink(Okio.sink(byteArrayOutputStream)))
            try {
                sink.write(bytes)
            } finally {
                // Closing the sink writes the gzip trailer, so it must happen before toByteArray
                // reads the stream.
                sink.close()
            }
            return byteArrayOutputStream.toByteArray()
        } finally {
            byteArrayOutputStream.close()
        }
    }

    private fun log(t: Any, tag: String) = Logger.debug(logger, tag, t.toString())
}
