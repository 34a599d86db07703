package com.customer.feedback.sdk.util;

/**
 * Names of the system feature and property the feedback pages' theme depends on.
 */
final class ApplicationConstants {
    /** System feature of devices with the second theme generation. */
    static final String THEME2_BRAND = "feedback.feature.theme2";
    /** System property naming the export (non-CN) region. */
    static final String THEME_IS_EXP = "ro.product.exp.region";

    private ApplicationConstants() {
    }
}
