package com.nearme.wallet.bank.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.youth.banner.view.BannerViewPager;

/**
 * Extends BannerViewPager with only the two standard constructors and changes no behaviour.
 */
public class CustomViewPager extends BannerViewPager {
  public CustomViewPager(@NonNull Context context) {
    super(context);
  }

  public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }
}
