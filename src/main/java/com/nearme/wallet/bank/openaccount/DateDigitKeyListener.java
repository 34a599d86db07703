/*
 * Key listener that accepts only the ten digits and '/'. It reports a text input type, so the soft
 * keyboard opens in text mode.
 */
package com.nearme.wallet.bank.openaccount;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * 数字
 */
public final class DateDigitKeyListener extends NumberKeyListener {
    @Override
    protected final char[] getAcceptedChars() {
        return "/0123456789".toCharArray();
    }

    @Override
    public final int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }
}
