/*
 * Declares the QR screen callbacks: a bitmap to display, an error message, and the hosting
 * Activity used for brightness changes.
 */
package com.nearme.eid.mvp;

import android.app.Activity;
import android.graphics.Bitmap;

public interface MyQrView extends LoadingView {

    void showQrCode(Bitmap qrCode);

    void showError(String msg);

    Activity getActivity3();
}
