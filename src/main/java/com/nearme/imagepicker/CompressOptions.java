package com.nearme.imagepicker;

public final class CompressOptions {
    /**
     * Any other value is compressed as JPEG, but decoding still uses ARGB_8888 for it.
     */
    public int format = 0; // 0 = JPEG, 1 = PNG, 2 = WEBP
    /**
     * Passed straight to Bitmap.compress, which expects 0 to 100; PNG ignores it.
     */
    public int quality = 80;
}
