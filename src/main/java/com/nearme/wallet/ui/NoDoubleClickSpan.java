/*
 * A clickable text span that drops clicks arriving too soon after the last accepted one and passes
 * the rest to onNoDoubleClick.
 */
package com.nearme.wallet.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickSpan extends ClickableSpan {
  /**
   * 两次点击事件的时间间隔
   */
  protected int MIN_CLICK_DELAY_TIME = 500;
  private long lastClickTime = 0;

  @Override
  public void onClick(View view) {

    long currentTime = Calendar.getInstance().getTimeInMillis();
    // The gap must exceed 500ms. For example, an accepted click at 1000 means one at 1400 is
    // dropped, and one at 1600 is accepted and becomes the new reference.
    if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
      lastClickTime = currentTime;
      onNoDoubleClick(view);
    }
  }

  public abstract void onNoDoubleClick(View v);


}
