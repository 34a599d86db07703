/* Stand-in for Fresco (ImagePipelineConfig (i), a scrambled name the app uses): image pipeline settings the app hands to React Native. */
package com.facebook.imagepipeline.d;

import android.content.Context;

import com.facebook.cache.disk.b_2;
import com.facebook.common.internal.j;
import com.facebook.common.memory.c_2;
import com.facebook.imagepipeline.c.q;
import com.facebook.imagepipeline.decoder.d;

/** Settings of the image pipeline. */
public final class i {
    public final Context context;
    public final d progressiveJpegConfig;
    public final c_2 memoryTrimmableRegistry;
    public final boolean downsampleEnabled;
    public final boolean resizeAndRotateEnabledForNetwork;
    public final b_2 mainDiskCacheConfig;
    public final j<q> encodedMemoryCacheParamsSupplier;
    public final j<q> bitmapMemoryCacheParamsSupplier;

    private i(a_2 builder) {
        this.context = builder.context;
        this.progressiveJpegConfig = builder.t;
        this.memoryTrimmableRegistry = builder.o;
        this.downsampleEnabled = builder.f;
        this.resizeAndRotateEnabledForNetwork = builder.v;
        this.mainDiskCacheConfig = builder.n;
        this.encodedMemoryCacheParamsSupplier = builder.b;
        this.bitmapMemoryCacheParamsSupplier = builder.g_3;
    }

    /** newBuilder */
    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public static final class a_2 {
        final Context context;
        /** progressive JPEG config */
        public d t;
        /** memory trimmable registry */
        public c_2 o;
        /** downsample enabled */
        public boolean f;
        /** resize and rotate enabled for network */
        public boolean v;
        /** main disk cache config */
        public b_2 n;
        /** encoded memory cache params */
        public j<q> b;
        /** bitmap memory cache params */
        public j<q> g_3;

        a_2(Context context) {
            this.context = context.getApplicationContext();
        }

        /** build */
        public i a() {
            return new i(this);
        }
    }
}
