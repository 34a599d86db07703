/*
 * Runs a background job that passes a prepared web-resource request to the network engine, which
 * it gets from ComponentManager. URLs that MimeUtils treats as image files are skipped. The job
 * reports a 3000 ms delay, a period of 0, and uses the request URL as its tag.
 */
package com.nearme.webview.cache

import android.content.Context
import android.webkit.WebResourceResponse

import com.nearme.ComponentManager
import com.nearme.common.lib.utils.LogUtil
import com.nearme.common.util.AppUtil
import com.nearme.network.INetRequestEngine
import com.nearme.network.internal.BaseRequest
import com.nearme.network.request.TypedRequest
import com.nearme.utils.MimeUtils
import com.nearme.wallet.worker.Job

class WebCacheWorker : Job {
    private lateinit var mNetRequest: TypedRequest<WebResourceResponse>


    private constructor(context: Context) : super() {

    }

    /**
     * This is the only public constructor, so mNetRequest is always set before tag or execute read
     * it.
     */
    constructor(context: Context, netRequest: TypedRequest<WebResourceResponse>) : this(context) {
        this.mNetRequest = netRequest
    }


    override val tag: String get() {
        return mNetRequest.url
    }

    override fun execute() {

        var netEngine: INetRequestEngine? = ComponentManager.getInstance(AppUtil.getAppContext()).getServiceComponent("netengine") as INetRequestEngine

        try {

            // 图片文件不进行预请求
            if (MimeUtils.isImageFile(mNetRequest.url)) {
                return
            }

            // The engine's return value is ignored, and the request is sent only for its side
            // effects.
            netEngine!!.request(mNetRequest as BaseRequest<*>)
        } catch (throwable: Throwable) {
            // Any throwable from the request is logged as a warning and not rethrown, so the job
            // just ends.
            LogUtil.w("H5Cache request form net err:" + throwable.localizedMessage)
        }
    }

    override val runType: Int get() {
        return 0
    }

    override val delay: Long get() {
        return 3000
    }


    override val period: Long get() {
        return 0
    }


}
