package com.nearme.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nearme.lib.common.R;
import com.nearme.wallet.common.glide.CropCircleTransform;
import com.nearme.wallet.common.glide.GlideRoundTransform;

public final class ImageLoaderUtil {
    public static void loadImage(Context context, String url, ImageView targetView) {
        loadImageWithTransform(context, url, targetView, null);
    }

    public static void loadCircleImage(Context context, String url, ImageView targetView) {
        loadImageWithTransform(context, url, targetView, new CropCircleTransform());
    }

    /**
     * cornerRadius is passed unchanged to GlideRoundTransform.
     */
    public static void loadRoundedImage(Context context, String url, ImageView targetView, int cornerRadius) {
        loadImageWithTransform(context, url, targetView, new GlideRoundTransform(cornerRadius));
    }

    /**
     * A null transform gives a plain load. Otherwise the given transform is applied together with
     * a second bitmap transform. In both cases bg_placeholder shows until the image arrives.
     */
    private static void loadImageWithTransform(
            Context context,
            String url,
            ImageView targetView,
            com.bumptech.glide.load.Transformation<Bitmap> transform) {
        com.bumptech.glide.integration.okhttp3.GlideRequest<Drawable> requestBuilder =
                ((com.bumptech.glide.integration.okhttp3.GlideRequests) com.bumptech.glide.Glide.with(context))
                .load(url)
                .dontAnimate()
                .skipMemoryCache(false)
                .placeholder(R.drawable.bg_placeholder);

        if (transform != null) {
            requestBuilder.transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), transform).into(targetView);
        } else {
            requestBuilder.centerCrop().into(targetView);
        }
    }
}
