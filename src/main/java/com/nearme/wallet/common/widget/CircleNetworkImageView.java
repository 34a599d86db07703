/*
 * Loads a remote or resource image into this Lottie-based view through Glide and picks the
 * transformation from imgType. A value of 804 crops to a circle, 576 rounds the corners by
 * roundPx, and anything else center-crops, except that URL loads fit-center when another scale
 * type was set. Placeholder and error drawables fall back from explicit resources to the view's
 * current drawable and then to bg_placeholder. A load is skipped without notice when ActivityUtil
 * reports the context is not alive. URL loads go into a LoopLimitImageViewTarget bounded by
 * maxLoopCount, while resource loads go straight into the view.
 */
package com.nearme.wallet.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.LoopLimitImageViewTarget;
import com.bumptech.glide.integration.okhttp3.GlideRequest;
import com.bumptech.glide.integration.okhttp3.GlideRequests;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.nearme.lib.common.R;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.common.glide.CropCircleTransform;
import com.nearme.wallet.common.glide.GlideRoundTransform;

/**
 * A NetworkImageView that auto load image depends on image_type.
 */
public class CircleNetworkImageView extends LottieAnimationView {
    /**
     * Holds the last URL given to buildUrlRequest; getUrl returns null until a URL request has
     * been built.
     */
    private String url;

    private String loadedJsonName;

    /**
     * -1 means no special shape. Only 804 and 576 change the transformation, and a new value
     * applies from the next load on.
     */
    private int imgType = -1;
    /**
     * The 10 px default holds only for the one-argument constructor, which skips initAttributes.
     * Inflated views get the radius attribute, or 3 px when it is absent.
     */
    private int roundPx = 10;

    /**
     * Zero means unset for both resources, which sends the drawable getters down their fallback
     * chains.
     */
    private int placeHolderRes = 0;
    private int errorRes = 0;

    /**
     * Only URL loads pass this limit to LoopLimitImageViewTarget; resource loads ignore it.
     */
    private int maxLoopCount = Integer.MAX_VALUE;

    /**
     * Keeps a copy because loadImage chooses between centerCrop and fitCenter from it. The field
     * has no initializer, so a value stored by a call made inside the superclass constructor is
     * not reset afterwards.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        super.setScaleType(scaleType);
    }

    private ScaleType scaleType;

    public CircleNetworkImageView(Context context) {
        super(context);
    }

    public CircleNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CircleNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 设置加载动画的循环次数
     */
    public void setMaxLoopCount(int maxLoopCount) {
        this.maxLoopCount = maxLoopCount;
    }

    /**
     * When the attributes are absent, inflated views get imgType -1, a 3 px radius and
     * bg_placeholder. The TypedArray is recycled before returning.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleNetworkImageView);
        imgType = a.getInteger(R.styleable.CircleNetworkImageView_image_type, -1);
        roundPx = a.getDimensionPixelSize(R.styleable.CircleNetworkImageView_radius, 3);
        placeHolderRes = a.getResourceId(R.styleable.CircleNetworkImageView_place_holder,
                R.drawable.bg_placeholder);
        a.recycle();
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public void setRoundPx(int roundPx) {
        this.roundPx = roundPx;
    }

    public void setImageBitmap(String url) {
        setImageUrl(url);
    }

    public void setImageUrl(String url) {
        loadImage(url, -1);
    }

    /**
     * A placeholderRes of -1 leaves the built request as it is; any other value is handed to d on
     * the request before into starts it.
     */
    public final void loadImage(String url, int placeholderRes) {

        if (imgType == 804) { // 圆形裁剪
            CropCircleTransform circleCrop = new CropCircleTransform();
            if (ActivityUtil.isContextAlive(getContext())) {
                // CenterCrop runs first, and the circle crop then works on its output.
                GlideRequest glideRequest = buildUrlRequest(url).transform(new CenterCrop(),circleCrop);
                if (placeholderRes != -1) glideRequest = glideRequest.d(placeholderRes);
                //设置循环次数
                glideRequest.into(new LoopLimitImageViewTarget(this , maxLoopCount));
            }

        } else if (imgType == 576) { // 圆角
            GlideRoundTransform glideRoundTransform = new GlideRoundTransform(roundPx);
            if (ActivityUtil.isContextAlive(getContext())) {
                GlideRequest requestBuilder = buildUrlRequest(url).transform(new CenterCrop(), glideRoundTransform);
                if (placeholderRes != -1) requestBuilder = requestBuilder.d(placeholderRes);
                //设置循环次数
                requestBuilder.into(new LoopLimitImageViewTarget(this , maxLoopCount));
            }
        } else {
            if (ActivityUtil.isContextAlive(getContext())) {
                // A scale type that was never set, or set to CENTER_CROP, gives a center crop;
                // after setScaleType(FIT_XY), for example, the image is fit-centered instead.
                if (scaleType == null || scaleType == ScaleType.CENTER_CROP) {
                    GlideRequest roundRequest = buildUrlRequest(url).centerCrop();
                    if (placeholderRes != -1) roundRequest = roundRequest.d(placeholderRes);
                    //设置循环次数
                    roundRequest.into(new LoopLimitImageViewTarget(this , maxLoopCount));
                } else {
                    GlideRequest roundRequest = buildUrlRequest(url).fitCenter();
                    if (placeholderRes != -1) roundRequest = roundRequest.d(placeholderRes);
                    //设置循环次数
                    roundRequest.into(new LoopLimitImageViewTarget(this , maxLoopCount));
                }

            }
        }
    }

    /**
     * Unlike loadImage, the default branch always center-crops whatever the scaleType, and results
     * go directly into the view with no loop limit.
     */
    public final void loadResourceImage(int resId) {
        if (imgType == 804) { // 圆形裁剪
            CropCircleTransform circleCrop = new CropCircleTransform();
            if (ActivityUtil.isContextAlive(getContext())) {
                GlideRequest glideRequest = buildResourceRequest(resId).transform(new CenterCrop(),circleCrop);
                glideRequest.into(this);
            }

        } else if (imgType == 576) { // 圆角
            GlideRoundTransform glideRoundTransform = new GlideRoundTransform(roundPx);
            if (ActivityUtil.isContextAlive(getContext())) {
                GlideRequest requestBuilder = buildResourceRequest(resId).transform(new CenterCrop(), glideRoundTransform);
                requestBuilder.into(this);
            }

        } else {
            if (ActivityUtil.isContextAlive(getContext())) {
                GlideRequest roundRequest = buildResourceRequest(resId).centerCrop();
                roundRequest.into(this);
            }
        }
    }

    /**
     * Resource requests turn animation off, use the placeholder drawable for errors too, and leave
     * url untouched.
     */
    private GlideRequest buildResourceRequest(int resId) {
        return ((GlideRequests)Glide.with(getContext())).load(resId).dontAnimate().skipMemoryCache(false).placeholder(getPlaceHolderDrawable()).error(getPlaceHolderDrawable());
    }

    /**
     * Records url before building, so getUrl reflects the latest request even if the caller never
     * starts it.
     */
    public final GlideRequest buildUrlRequest(String url) {
        this.url = url;
        return ((GlideRequests)Glide.with(getContext())).load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false).placeholder(getPlaceHolderDrawable()).error(getErrorDrawable());
    }

    public void setPlaceHolderDrawable(int res) {
        placeHolderRes = res;
    }

    /**
     * The resource is read only when a request is built, so it affects loads started after this
     * call.
     */
    public void setErrorDrawable(int res) {
        errorRes = res;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            setForceDarkAllowed(false);//强制关闭android q 版本图片夜晚模式反色
        }
    }

    /**
     * Fallback order: the explicit placeholder resource, then whatever drawable the view shows
     * now, then bg_placeholder.
     */
    private Drawable getPlaceHolderDrawable() {
        if (placeHolderRes != 0) {
            return getResources().getDrawable(placeHolderRes);
        }
        if (getDrawable() != null) {
            return getDrawable();
        }
        return getResources().getDrawable(R.drawable.bg_placeholder);
    }

    /**
     * Tries errorRes first and then follows the placeholder chain; with only a placeholder set,
     * for example, a failed load shows that placeholder.
     */
    private Drawable getErrorDrawable() {
        if (errorRes != 0) {
            return getResources().getDrawable(errorRes);
        }
        if (placeHolderRes != 0) {
            return getResources().getDrawable(placeHolderRes);
        }
        if (getDrawable() != null) {
            return getDrawable();
        }
        return getResources().getDrawable(R.drawable.bg_placeholder);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * The value is only stored; nothing in this class reads it except the getter.
     */
    public void setLoadedJsonName(String loadedJsonName) {
        this.loadedJsonName = loadedJsonName;
    }

    public String getLoadedJsonName() {
        return loadedJsonName;
    }
}
