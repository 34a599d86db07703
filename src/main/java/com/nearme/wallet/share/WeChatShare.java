/*
 * Keeps one process-wide WeChat share client and sends web-page shares through it. The constructor
 * creates and registers the SDK client. Builder.build copies a request's fields onto the single
 * instance held by WeChatShareHolder and returns it. share() checks that WeChat is installed,
 * builds the message from the non-empty fields and, if a thumbnail URL is set, waits for Glide to
 * load it before sendMessage picks the scene and sends. A second build before share overwrites the
 * first request's fields, because every builder writes to the same object.
 */
package com.nearme.wallet.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nearme.common.util.AppUtil;
import com.nearme.wallet.utils.BitmapUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WeChatShare {

    /**
     * Only the value 2 can select the timeline (see sendMessage); any other value, including 0
     * when unset, goes to a chat session.
     */
    int shareScene;
    String title;
    String description;
    String webpageUrl;
    String thumbUrl;

    public ShareCallback.ShareListener listener;
    private final Object lock = new Object();

    private IWXAPI api;

    /**
     * Runs once, when WeChatShareHolder's static field is first initialized. It uses the
     * application context, so the client is not tied to any activity.
     */
    private WeChatShare() {
        String appId = ShareAppIds.getAppId(1);
        api = WXAPIFactory.createWXAPI(AppUtil.getAppContext(), appId, true);
        api.registerApp(appId);
    }

    /**
     * Hands a result intent to the SDK, which dispatches it to intentEventHandler; the SDK's
     * boolean is returned as is.
     */
    public final boolean handleIntent(Intent intent, IWXAPIEventHandler intentEventHandler) {
        return api.handleIntent(intent, intentEventHandler);
    }

    public final void share(Activity activity) {
        // Without the WeChat client a toast is shown and nothing is built or sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast(AppUtil.getAppContext(), com.nearme.customcompenents.R.string.share_not_install);
            return;
        }
        synchronized (lock) {
            final WXWebpageObject webpage = new WXWebpageObject();
            // Empty or null fields are skipped, so the SDK objects keep their own defaults instead
            // of getting empty strings.
            if (!TextUtils.isEmpty(webpageUrl)) {
                webpage.webpageUrl = webpageUrl;
            }
            final WXMediaMessage msg = new WXMediaMessage(webpage);
            if (!TextUtils.isEmpty(title)) {
                msg.title = title;
            }
            if (!TextUtils.isEmpty(description)) {
                msg.description = description;
            }
            // With a thumbnail URL the send waits for Glide and happens in exactly one of the two
            // callbacks, so a failed image load still shares, just without a thumbnail.
            if (!TextUtils.isEmpty(thumbUrl)) {
                com.bumptech.glide.integration.okhttp3.GlideApp.with(activity).asBitmap().load(thumbUrl).listener(new com.bumptech.glide.request.RequestListener() {
                    @Override
                    public boolean onLoadFailed() {
                        sendMessage(msg);
                        // Returning false leaves Glide's normal handling of the result in place.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object paramR) {
                        Bitmap bitmap = (Bitmap) paramR;
                        // The bitmap is compressed by BitmapUtils before it is attached as the
                        // thumbnail.
                        msg.setThumbImage(BitmapUtils.compressToThumbnail(bitmap));
                        sendMessage(msg);
                        return false;
                    }
                }).submit();
            } else {
                sendMessage(msg);
            }
        }
    }

    final void sendMessage(WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // Both conditions must hold for the timeline. For example, shareScene 2 on a client that
        // reports an API level below the threshold falls back to a chat session.
        if (shareScene == 2
                && api.getWXAppSupportAPI() >= 553779201) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    /** Share request: shareType 1 = chat session, 2 = timeline; copied onto the singleton by build(). */
    public static final class Builder {
        public int shareType;
        public String title;
        public String summary;
        public String targetUrl;
        public String imageUrl;
        public ShareCallback.ShareListener listener;

        /**
         * Creates nothing new. It assigns all six fields on the shared instance, so a null left in
         * the builder clears the value from the previous request.
         */
        public final WeChatShare build() {
            WeChatShare weChatShareManager = WeChatShareHolder.getInstance();
            weChatShareManager.shareScene = shareType;
            weChatShareManager.title = title;
            weChatShareManager.description = summary;
            weChatShareManager.webpageUrl = targetUrl;
            weChatShareManager.thumbUrl = imageUrl;
            weChatShareManager.listener = listener;
            return weChatShareManager;
        }
    }

    public static final class WeChatShareHolder {
        /**
         * Holder idiom: the instance is created on the first call to getInstance, and class
         * initialization makes that creation happen once.
         */
        private static final WeChatShare instance = new WeChatShare();

        public static WeChatShare getInstance() {
            return instance;
        }
    }
}
