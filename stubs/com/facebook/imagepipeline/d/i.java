/* Stand-in for Fresco (ImagePipelineConfig (i), a scrambled name the app uses): image pipeline settings the app hands to React Native. */
package com.facebook.imagepipeline.d;

import android.content.Context;

import com.facebook.cache.disk.b_2;
import com.facebook.common.internal.j;
import com.facebook.common.memory.c_2;
import com.facebook.imagepipeline.c.q;
import com.facebook.imagepipeline.decoder.d;

/** Settings of the image pipeline; with no pipeline here (no JS draws images), the builder's values are set and not read. */
public final class i {
    private i() {
    }

    /** newBuilder */
    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public static final class a_2 {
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
        }

        /** build */
        public i a() {
            return new i();
        }
    }
}
