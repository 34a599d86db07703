/*
 * Handles a proxy host's launch URI, which may be null, and is released afterwards.
 */
package com.nearme.lib.common;

import android.net.Uri;

import androidx.annotation.Nullable;

public interface ProxyHandler {
    int defaultRequestCode=CommonProxyActivity.requestCode;

    void handleUri(@Nullable Uri uri);

    void release();
}
