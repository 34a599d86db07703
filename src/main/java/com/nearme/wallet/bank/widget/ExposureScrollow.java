package com.nearme.wallet.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Adds a single scroll listener to ScrollView that receives the new vertical offset on every
 * scroll change.
 */
public class ExposureScrollow extends ScrollView {

  public OnScrollChangeListener listener;

  /**
   * Replaces any earlier listener; passing null stops notifications.
   */
  public void setOnScrollChangeListener(OnScrollChangeListener listener) {
    this.listener = listener;
  }

  public interface OnScrollChangeListener {
    void onScrolled(int top);
  }

  public ExposureScrollow(Context context) {
    super(context);
  }

  public ExposureScrollow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (listener != null) {
      // Only the new top offset is forwarded, after the superclass handles the change; horizontal
      // and old offsets are dropped.
      listener.onScrolled(t);
    }
  }
}
