package com.fenrenia.oaps;

import android.util.Base64;

public final class Base64Decoder {
  public static String decodeBase64(String s) {
    return new String(Base64.decode(s, Base64.DEFAULT));
  }
}
