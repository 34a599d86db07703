/*
 * Shared base for banner loaders: it creates a bare CircleNetworkImageView for each page, and
 * subclasses decide how a path is displayed in it.
 */
package com.nearme.wallet.bank.utils;

import android.content.Context;

import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.youth.banner.loader.ImageLoaderInterface;

public abstract class CircleLoader implements ImageLoaderInterface<CircleNetworkImageView> {

    @Override
    public CircleNetworkImageView createImageView(Context context) {
        return new CircleNetworkImageView(context);

    }

}
