package com.platform.usercenter.common.util;

/**
 * dp to px conversions and the screen size in px: the usercenter utils' DensityUtil under this
 * package's name.
 */
public class DensityUtil extends com.platform.usercenter.utils.DensityUtil {
    private DensityUtil() {
    }
}
