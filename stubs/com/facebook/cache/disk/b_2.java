/* Stand-in for Fresco (DiskCacheConfig (b_2), a scrambled name the app uses): image pipeline settings the app hands to React Native. */
package com.facebook.cache.disk;

import android.content.Context;

import com.facebook.common.internal.j;
import com.facebook.common.internal.k;

import java.io.File;

/** Where the image disk cache lives and how big it may get. */
public final class b_2 {
    private b_2() {
    }

    /** newBuilder */
    public static a_2 a(Context context) {
        a_2 builder = new a_2();
        builder.c = k.a(context.getApplicationContext().getCacheDir());
        return builder;
    }

    public static final class a_2 {
        /** base directory */
        public j<File> c;
        /** max size in bytes */
        public long d = 40L * 1024 * 1024;

        /** build */
        public b_2 a() {
            return new b_2();
        }
    }
}
