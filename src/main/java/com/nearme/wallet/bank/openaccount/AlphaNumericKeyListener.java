package com.nearme.wallet.bank.openaccount;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * 数字 && 英文
 */
public final class AlphaNumericKeyListener extends NumberKeyListener {
    /**
     * Accepts ASCII letters and digits only.
     */
    @Override
    protected final char[] getAcceptedChars() {
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
    }

    @Override
    public final int getInputType() {
        // Reports a text input type because letters as well as digits are accepted, so the soft
        // keyboard opens in text mode.
        return InputType.TYPE_CLASS_TEXT;
    }
}
