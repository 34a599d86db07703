/*
 * Immutable HTTP request that can only be made through its nested Builder, which holds the URL,
 * headers, parameters and tags. The build step checks that a URL is set and then hands the
 * builder's maps to the private constructor.
 */
package com.heytap.baselib.net

class HttpRequest private constructor(
        val url: String,
        internal val headers: Map<String, String>,
        internal val params: Map<String, String>,
        internal val tags: Map<String, Any>
) {

    companion object

    class Builder {

        private var url: String? = null// 请求URL

        private val headers: MutableMap<String, String> = mutableMapOf()// 请求头
        private val params: MutableMap<String, String> = mutableMapOf()// 请求参数
        private val tags: MutableMap<String, Any> = mutableMapOf()// 请求自定义tag


        /**
         * 设置请求的URL
         */
        fun setUrl(url: String): Builder {
            this.url = url
            return this
        }

        /**
         * 创建HttpRequest请求后构造
         */
        fun build(): HttpRequest {
            // A null or empty URL is rejected with IllegalArgumentException, so no request is ever
            // built without one.
            if (url.isNullOrEmpty()) {
                throw IllegalArgumentException("make sure " +
                        "you have correct url ..., current is null")
            }

            // The elvis fallback never applies after the check above. It is needed because url is
            // a mutable property, so Kotlin cannot smart-cast it to non-null.
            return HttpRequest(url ?: "", headers, params, tags)
        }
    }
}
