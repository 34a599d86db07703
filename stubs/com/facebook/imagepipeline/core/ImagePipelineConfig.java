/* Stand-in for Fresco (ImagePipelineConfig): image pipeline settings the app hands to React Native. */
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;

/** Settings of the image pipeline; with no pipeline here (no JS draws images), the builder's values are set and not read. */
public final class ImagePipelineConfig {
    private ImagePipelineConfig() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Its fields are set directly, as the build inlined the setters. */
    public static final class Builder {
        public ProgressiveJpegConfig mProgressiveJpegConfig;
        public NoOpMemoryTrimmableRegistry mMemoryTrimmableRegistry;
        /** downsample enabled */
        public boolean f;
        /** resize and rotate enabled for network */
        public boolean v;
        public DiskCacheConfig mMainDiskCacheConfig;
        public Supplier<MemoryCacheParams> mEncodedMemoryCacheParamsSupplier;
        public Supplier<MemoryCacheParams> mBitmapMemoryCacheParamsSupplier;

        Builder(Context context) {
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig();
        }
    }
}
