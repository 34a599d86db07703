package com.nearme.wallet.nfc.utils;

public class ColorSpanUtils {
}
