package com.nearme.imagepicker;

public final class CropConfig {
    public int outputHeight;
    public int outputWidth;
    public boolean enabled;
    /**
     * Package-private with a 1:1 default, so outside this package the crop is always square.
     */
    int aspectX = 1;
    int aspectY = 1;

    public CropConfig() {}

    // Enabled 500x500 crop; the argument only selects this overload.
    public CropConfig(byte defaults) {
        enabled = true;
        outputWidth = 500;
        outputHeight = 500;
    }
}
