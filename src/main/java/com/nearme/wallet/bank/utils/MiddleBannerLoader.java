/*
 * Banner loader for the middle banner that wraps each image in a FrameLayout to inset it by 20 dp
 * on both sides. createImageView builds the frame with a single CircleNetworkImageView child, and
 * displayImage styles and loads that child, so it relies on the child at index 0.
 */
package com.nearme.wallet.bank.utils;

import android.content.Context;
import android.widget.FrameLayout;

import com.nearme.wallet.bank.R;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.utils.ScreenUtils;
import com.youth.banner.loader.ImageLoaderInterface;

/**
 * 中部banner图的loader
 */

public class MiddleBannerLoader implements ImageLoaderInterface<FrameLayout> {
    @Override
    public void displayImage(Context context, Object path, FrameLayout fl) {
        // Works only on frames built by createImageView, whose first child is the image view.
        CircleNetworkImageView imageView = (CircleNetworkImageView) fl.getChildAt(0);
        imageView.setImgType(576);
        imageView.setBackgroundResource(R.drawable.circle_imageview_bg);
        // The corner radius is given in dp and converted, so it looks the same across screen
        // densities.
        imageView.setRoundPx(ScreenUtils.dpToPx(context, 8));
        // The same background drawable shows behind the image and in place of a failed load.
        imageView.setErrorDrawable(R.drawable.circle_imageview_bg);
        imageView.setImageUrl((String) path);
    }

    @Override
    public FrameLayout createImageView(Context context) {
        FrameLayout fl = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout
                .LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The 20 dp side margins on the child make the page narrower than the banner; the frame
        // itself still fills the page.
        params.setMargins(ScreenUtils.dpToPx(context, 20), 0, ScreenUtils.dpToPx(context, 20), 0);
        fl.addView(new CircleNetworkImageView(context), params);
        return fl;
    }
}
