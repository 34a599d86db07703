package com.nearme.wallet.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;

/**
 * Plays the NFC consume ripple Lottie animation, loaded from the bundled JSON with images from the
 * "images" assets folder and rendered in hardware mode.
 */
public class ConsumeRippleAnimView extends LottieAnimationView {

  private Context context;

  public ConsumeRippleAnimView(Context context) {
    this(context, null);
  }

  public ConsumeRippleAnimView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    this.setImageAssetsFolder("images");
    this.setAnimation("nfc_consume_ripple.json");
    this.setRenderMode(RenderMode.HARDWARE);
  }

  public void startLightAnim() {
    Log.d("ConsumeRippleAnimView", "startLightAnim: ");
    // Repeated calls while the animation is already playing do not restart it; once started it
    // loops.
    if (!isAnimating()) {
      this.playAnimation();
      this.loop(true);
    }
  }

  public void stopAnimation() {

    Log.d("ConsumeRippleAnimView", "stopAnimation: ");
    // After cancelling, progress is set to 1.0 so the view rests on the animation's last frame.
    this.cancelAnimation();
    this.setProgress(1.0f);
  }


}
