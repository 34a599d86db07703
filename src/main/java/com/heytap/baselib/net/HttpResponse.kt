/*
 * HTTP response that holds the status and headers and produces its body on demand through supplied
 * functions.
 */
package com.heytap.baselib.net

class HttpResponse(
        private val code: Int,// 响应的状态码
        private val message: String,// 响应消息
        private val header: Map<String, String>,// 响应头
        private val bodyFunction: () -> ByteArray,// 响应体
        private val contentLengthFunction: () -> Long,// 长度
        private val configs: Map<String, Any>// 配置参数
) {

    /**
     * Only exactly 200 counts as success, so 204 returns false.
     */
    fun isSuccessful() = code == 200

    fun readBody() = bodyFunction()


}
