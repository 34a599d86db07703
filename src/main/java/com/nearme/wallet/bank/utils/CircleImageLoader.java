/*
 * Banner loader that shows each banner path as a URL, with no extra styling, in the circle image
 * view supplied by CircleLoader.
 */
package com.nearme.wallet.bank.utils;

import android.content.Context;

import com.nearme.wallet.common.widget.CircleNetworkImageView;

public class CircleImageLoader extends CircleLoader {
    @Override
    public void displayImage(Context context, Object path,
                             CircleNetworkImageView imageView) {
        imageView.setImageUrl((String) path);
    }
}
