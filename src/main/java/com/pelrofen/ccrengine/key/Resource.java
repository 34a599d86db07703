package com.pelrofen.ccrengine.key;

/**
 * Texts of the scan screens.
 */
final class Resource {

    private Resource() {
    }

    static String getCameraErrorString() {
        return "无法打开相机，请检查相机权限后重试";
    }
}
