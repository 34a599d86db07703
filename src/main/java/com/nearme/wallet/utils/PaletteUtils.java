/*
 * Holds ColorCallback, which receives one computed color as an int.
 */
package com.nearme.wallet.utils;

public final class PaletteUtils {

    public interface ColorCallback {
        void onResult(int i);
    }
}
