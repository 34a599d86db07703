package com.nearme.wallet.share;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Glide listener for a Weibo share: once the bitmap has loaded it becomes the message's image and
 * the message is sent through the share's handler.
 */
public final class WeiboImageCallback implements com.bumptech.glide.request.RequestListener {

    final WeiboShare shareManager;
    final ImageObject imageObject;
    final WeiboMultiMessage message;

    public WeiboImageCallback(WeiboShare shareManager, ImageObject imageObject, WeiboMultiMessage message) {
        this.shareManager = shareManager;
        this.imageObject = imageObject;
        this.message = message;
    }

    @Override
    public final boolean onLoadFailed() {
        return false;
    }

    @Override
    public final boolean onResourceReady(Object paramR) {
        Bitmap bitmap = (Bitmap) paramR;
        imageObject.setImageObject(bitmap);
        message.imageObject = imageObject;
        shareManager.shareMessage = message;
        shareManager.shareHandler.shareMessage(message, false);
        return false;
    }
}
