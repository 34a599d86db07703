/*
 * Banner loader that sets an image type and a corner radius of 30 px on the circle image view
 * before loading the path as a URL.
 */
package com.nearme.wallet.bank.utils;

import android.content.Context;

import com.nearme.wallet.common.widget.CircleNetworkImageView;

public class CircleRoundImageLoader extends CircleLoader {
    @Override
    public void displayImage(Context context, Object path,
                             CircleNetworkImageView imageView) {
        imageView.setImgType(576);
        imageView.setRoundPx(30);
        imageView.setImageUrl((String) path);
    }
}
