/*
 * Full-screen splash container that places its logo and image by hand after the normal FrameLayout
 * pass. The real display size is read on attach and the children are looked up after inflation.
 * onLayout centres the logo horizontally above its bottom margin, measured from the screen bottom,
 * and gives the image the space above the logo. Screen positions become local ones by subtracting
 * the view's own on-screen top offset.
 */
package com.nearme.wallet.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nearme.wallet.R;
import com.nearme.wallet.common.widget.CircleNetworkImageView;

public class SplashLayout extends FrameLayout {

    private ImageView logoView;

    private CircleNetworkImageView splashImage;

    public Button skipButton;

    private int cachedOffsetY = -1;
    private int screenHeight;
    private int screenWidth;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public SplashLayout(Context context) {
        this(context, null);
    }

    public SplashLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics includes the system bar areas, so screenHeight is the full display
        // height, not the window height.
        getDisplay().getRealMetrics(displayMetrics);
        this.screenHeight = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.logoView = (ImageView) findViewById(R.id.logo);
        this.splashImage = (CircleNetworkImageView) findViewById(R.id.splash);
        this.skipButton = (Button) findViewById(R.id.bt_skip);
    }

    public int getOffsetY() {
        // The offset is measured on the first call and reused afterwards, so later moves of the
        // view on screen are not picked up.
        if (this.cachedOffsetY == -1) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            this.cachedOffsetY = location[1];
        }
        return this.cachedOffsetY;
    }

    public void setImage(String url) {
        this.splashImage.setImageUrl(url);
    }

    @Override
    protected void onLayout( boolean changed, int left, int top, int right, int bottom ) {
        super.onLayout(changed, left, top, right, bottom);
        boolean hasLogo = true;
        if (this.logoView.getVisibility() == View.GONE) {
            hasLogo = false;
        }
        // When the logo is GONE only the superclass layout runs, and the image keeps FrameLayout's
        // placement.
        if (hasLogo) {
            int offsetY = getOffsetY();
            int logoWidth = this.logoView.getMeasuredWidth();
            int logoHeight = this.logoView.getMeasuredHeight();
            FrameLayout.LayoutParams layoutParams = (LayoutParams) logoView.getLayoutParams();
            int logoChildLeft = ((right - left) - logoWidth) / 2 + left;
            // With screenHeight 2400, bottomMargin 100, logoHeight 200 and offsetY 0, the logo top
            // is 2400 - 300 - 0 = 2100 and its bottom is 2300.
            int logoChildTop = this.screenHeight - (layoutParams.bottomMargin + logoHeight) - offsetY;
            int logoChildRight = logoChildLeft + logoWidth;
            int logoChildBottom = logoChildTop + logoHeight;
            this.logoView.layout(logoChildLeft, logoChildTop, logoChildRight, logoChildBottom);
            if (this.splashImage != null && this.splashImage.getVisibility() != View.GONE) {
                this.splashImage.getLayoutParams();
                this.splashImage.setScaleType(scaleType);
                // With the numbers above and topMargin 50, the image bottom is 2400 - (200 + 100 +
                // 50) - 0 = 2050.
                this.splashImage.layout(0, 0, screenWidth, this.screenHeight - ((this.logoView.getMeasuredHeight() + layoutParams.bottomMargin) + layoutParams.topMargin) - offsetY);
            }
        }
    }

    public void setImageType(int imageType) {
        // imageType is matched against ScaleType ordinals. A value with no match keeps the current
        // type, which is CENTER_CROP by default, and the choice is applied at the next onLayout.
        for (ImageView.ScaleType type : ImageView.ScaleType.values()) {
            if (type.ordinal() == imageType) {
                scaleType = type;
            }
        }
    }
}
