/*
 * Supplies a banner's image views: each page gets a new CircleNetworkImageView, and displayImage
 * sets image type 576 and corner radius 0 before loading the URL.
 */
package com.nearme.wallet.widget;

import android.content.Context;

import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.youth.banner.loader.ImageLoaderInterface;

public class PromoteImageLoader implements ImageLoaderInterface<CircleNetworkImageView> {
    @Override
    public void displayImage(Context context, Object path, CircleNetworkImageView imageView) {
        imageView.setImgType(576);
        imageView.setRoundPx(0);
        // Each banner item must be a String URL; any other type throws ClassCastException.
        String promoteImage = (String) path;
        imageView.setImageUrl(promoteImage);
    }

    @Override
    public CircleNetworkImageView createImageView(Context context) {
        return new CircleNetworkImageView(context);
    }
}
