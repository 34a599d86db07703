/*
 * Runs a GET by appending the request's params to the URL, adding its headers and calling OkHttp
 * synchronously. The whole body is read into memory, and the HttpResponse is built around it,
 * carrying the request's tags. default() shares one lazily built client with 30-second connect and
 * read timeouts.
 */
package com.heytap.baselib.net

import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Runs HttpRequests (GET with the request's headers and query params) on OkHttp.
 */
class HttpClient private constructor(private val client: OkHttpClient) {

    fun execute(request: HttpRequest): HttpResponse {
        val url = StringBuilder(request.url)
        if (request.params.isNotEmpty()) {
            url.append(if (request.url.contains("?")) "&" else "?")
            url.append(request.params.entries.joinToString("&") { "${it.key}=${java.net.URLEncoder.encode(it.value, "UTF-8")}" })
        }
        val builder = Request.Builder().url(url.toString())
        request.headers.forEach { (key, value) -> builder.addHeader(key, value) }
        client.newCall(builder.build()).execute().use { response ->
            val body = response.body()?.bytes() ?: ByteArray(0)
            // For a header sent more than once, OkHttp's header() returns the last value, so only
            // that value is kept.
            val headers = response.headers().names().associateWith { response.header(it) ?: "" }
            // The body is buffered before use closes the response, so both lambdas still work
            // after this returns.
            return HttpResponse(response.code(), response.message(), headers, { body }, { body.size.toLong() }, request.tags)
        }
    }

    companion object {
        private val DEFAULT by lazy {
            HttpClient(OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build())
        }

        fun default(): HttpClient = DEFAULT
    }
}
