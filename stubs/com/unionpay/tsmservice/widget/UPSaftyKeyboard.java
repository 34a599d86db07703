/*
 * Stand-in for the UnionPay TSM service SDK's safety keyboard. Nothing in the app shows it, so
 * the look the app sets on it has nothing to apply to.
 */
package com.unionpay.tsmservice.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;

public class UPSaftyKeyboard {

    public UPSaftyKeyboard(Context context, int inputTag, Object options) throws RemoteException {
    }

    public void setKeyboardPadding(int left, int top, int right, int bottom) {
    }

    public void setNumKeyMargin(int horizontal, int vertical) {
    }

    public void setNumberKeySize(int size) {
    }

    public void setNumberKeyColor(int color) {
    }

    public void setDoneKeyRightMode(boolean right) {
    }

    public void setDoneKeyEnable(boolean enable) {
    }

    public void setKeyboardBackground(Drawable drawable) {
    }

    public void setNumKeyBackgroud(Drawable drawable) {
    }

    public void setDoneKeyDrawable(Drawable drawable) {
    }

    public void setDelKeyDrawable(Drawable drawable) {
    }
}
