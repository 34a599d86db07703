/*
 * Mutable holder that pairs a Uri with a text label; both fields are null until set.
 */
package com.nearme.lib.common.a;

import android.net.Uri;

/** Uri使用容器. */
public final class UriHolder {
    public Uri uri = null;
    public String label = null;
}
