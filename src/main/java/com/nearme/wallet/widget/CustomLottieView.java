/*
 * A LottieAnimationView that remembers which animation name it last loaded and can show a static
 * image instead. The image style comes from the XML attributes type and radiusPx. BottomTabView
 * compares the remembered name with its requested name to skip reloads, and calls loadImage when
 * it has no animation.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.nearme.customcompenents.R;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.ImageLoaderUtil;

/**
 * 记录已加载动画名并可按 type 加载图片的 lottie view
 *
 */
public class CustomLottieView extends LottieAnimationView {
    /**
     * Only stored here; it is set by whoever loads the animation and is null until then.
     */
    private String loadedJsonName;
    private int type;
    private int radiusPx;

    /**
     * CustomLottieView 构造方法
     */
    public CustomLottieView(Context context) {
        this(context, null);
    }

    public CustomLottieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomLottieView);

        // The default of -1 matches neither 1 nor 2, so loadImage uses the plain loader.
        type = typedArray.getInteger(R.styleable.CustomLottieView_type, -1);
        // The default of 9 is taken as a value already in pixels, not converted from dp.
        radiusPx = typedArray.getDimensionPixelSize(R.styleable.CustomLottieView_radiusPx, 9);

        typedArray.recycle(); // 注：使用完之后，需要回收
    }

    /**
     * 按 type 加载图片: 1 圆形, 2 圆角, 其他普通
     */
    public final void loadImage(String url) {
        // The load is skipped when ActivityUtil.isContextAlive reports false, which leaves the
        // current image unchanged.
        if (ActivityUtil.isContextAlive(getContext())) {
            if (type == 1) {
                ImageLoaderUtil.loadCircleImage(getContext(), url, this);
            } else if (type == 2) {
                // radiusPx is the radius read in the constructor, in pixels.
                ImageLoaderUtil.loadRoundedImage(getContext(), url, this, radiusPx);
            } else {
                ImageLoaderUtil.loadImage(getContext(), url, this);
            }
        }
    }

    public void setLoadedJsonName(String loadedJsonName) {
        this.loadedJsonName = loadedJsonName;
    }

    public String getLoadedJsonName() {
        return loadedJsonName;
    }
}
