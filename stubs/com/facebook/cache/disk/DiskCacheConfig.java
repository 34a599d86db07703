/* Stand-in for Fresco (DiskCacheConfig): image pipeline settings the app hands to React Native. */
package com.facebook.cache.disk;

import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.common.internal.Suppliers;

import java.io.File;

/** Where the image disk cache lives and how big it may get. */
public final class DiskCacheConfig {
    private DiskCacheConfig() {
    }

    public static Builder newBuilder(Context context) {
        Builder builder = new Builder();
        builder.mBaseDirectoryPathSupplier = Suppliers.of(context.getApplicationContext().getCacheDir());
        return builder;
    }

    /** Its fields are set directly, as the build inlined the setters. */
    public static final class Builder {
        public Supplier<File> mBaseDirectoryPathSupplier;
        /** max size in bytes */
        public long mMaxCacheSize = 40L * 1024 * 1024;

        public DiskCacheConfig build() {
            return new DiskCacheConfig();
        }
    }
}
