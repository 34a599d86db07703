package com.nearme.wallet.share;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public final class WeiboImageCallback implements com.bumptech.glide.request.d {

    final WeiboShareManager shareManager;
    final ImageObject imageObject;
    final WeiboMultiMessage message;

    public WeiboImageCallback(WeiboShareManager shareManager, ImageObject imageObject, WeiboMultiMessage message) {
        this.shareManager = shareManager;
        this.imageObject = imageObject;
        this.message = message;
    }

    @Override
    public final boolean a() {
        return false;
    }

    @Override
    public final boolean a(Object paramR) {
        Bitmap bitmap = (Bitmap) paramR;
        imageObject.setImageObject(bitmap);
        message.imageObject = imageObject;
        shareManager.shareHandler.shareMessage(message, false);
        return false;
    }
}
