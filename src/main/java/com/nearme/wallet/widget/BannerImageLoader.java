/*
 * Supplies the banner library with page views: createImageView builds a FrameLayout holding one
 * CircleNetworkImageView, and displayImage later fills that child with a rounded image from the
 * given address.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.youth.banner.loader.ImageLoaderInterface;

public class BannerImageLoader implements ImageLoaderInterface<FrameLayout> {
    @Override
    public void displayImage(final Context context, Object parameter, FrameLayout holder) {
        int roundPx = 30;
        // Depends on createImageView having added the image view as child 0; any other holder
        // layout throws here.
        CircleNetworkImageView cvCardItem = (CircleNetworkImageView) holder.getChildAt(0);
        cvCardItem.setImgType(576);
        cvCardItem.setRoundPx(roundPx);
        // The banner item must be a String address; any other type fails this cast with
        // ClassCastException.
        cvCardItem.setImageBitmap((String) parameter);
    }

    @Override
    public FrameLayout createImageView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        // The 60px side margins are raw pixels, not
        // dp.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int margin = 60;
        layoutParams.setMargins(margin, 0, margin, 0);
        CircleNetworkImageView cvCardItem = new CircleNetworkImageView(context);
        frameLayout.addView(cvCardItem, layoutParams);
        return frameLayout;
    }
}
