/*
 * Carries a result code and typed values in an Android Bundle, each value stored under
 * "rst_cd_ky_" followed by a caller-chosen number; a code of 0 means success.
 */
package com.nearme.wallet.bus.apdu;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ResultBundle {

  private Bundle extras;
  protected int resultCode;

  public ResultBundle() {
    this.resultCode = 0;
    this.extras = new Bundle();
  }

  public ResultBundle(int i) {
    this.resultCode = 0;
    this.resultCode = i;
  }

  public final boolean isSuccess() {
    return this.resultCode == 0;
  }

  /**
   * Reads number 1, so it pairs with putInt(1, value); a missing key gives the Bundle default of
   * 0.
   */
  public final int getIntResult() {
    return this.extras.getInt("rst_cd_ky_1");
  }

  /**
   * Reads number 2, the counterpart of putString(2, ...).
   */
  public final String getStringResult() {
    return this.extras.getString("rst_cd_ky_2");
  }

  public final <T extends Parcelable> T getParcelable(int i) {
    return extras.getParcelable("rst_cd_ky_" + i);
  }

  /**
   * Reads number 8, so a list must be stored with putParcelableList(8, list) to be found here.
   */
  public final <T extends Parcelable> ArrayList<T> getParcelableList() {
    return extras.getParcelableArrayList("rst_cd_ky_8");
  }

  public final boolean hasKey(int i) {
    return this.extras.containsKey("rst_cd_ky_" + i);
  }

  public final void putInt(int i, int i2) {
    this.extras.putInt("rst_cd_ky_" + i, i2);
  }

  public final void putString(int i, String str) {
    this.extras.putString("rst_cd_ky_" + i, str);
  }

  public final void putParcelable(int i, Parcelable parcelable) {
    this.extras.putParcelable("rst_cd_ky_" + i, parcelable);
  }

  public final void putParcelableList(int i, ArrayList<? extends Parcelable> arrayList) {
    this.extras.putParcelableArrayList("rst_cd_ky_" + i, arrayList);
  }
}
