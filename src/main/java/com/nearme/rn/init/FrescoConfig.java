package com.nearme.rn.init;

import com.facebook.imagepipeline.decoder.d;
import com.facebook.imagepipeline.h.g;
import com.facebook.imagepipeline.h.h;
import com.facebook.common.internal.j;
import com.facebook.imagepipeline.c.q;

/**
 * fresco config
 */

public final class FrescoConfig {

    /*************************ProgressiveJpegConfig***********************************************/
    public static final class ProgressiveJpegConfig implements d {

        @Override
        public final com.facebook.imagepipeline.h.h b(int size) {
            return g.a(size, size >= 5, false);
        }

        @Override
        public final int a(int i) {
            return i + 2;
        }
    }

    /*****************************BitmapCacheParamsSupplier**************************************/
    public static final class BitmapCacheParamsSupplier implements j<q> {

        @Override
        public final q a() {
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            final int length1 = maxMemory / 5;
            q bitmapCacheParams = new q(length1, length1);
            return bitmapCacheParams;
        }
    }

    /*********************************EncodedCacheParamsSupplier*******************************/
    public static final class EncodedCacheParamsSupplier implements j<q> {

        @Override
        public final q a() {
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            final int length1 = maxMemory / 5;
            q bitmapCacheParams = new q(length1, length1);
            return bitmapCacheParams;
        }
    }

    static final class Placeholder {}

}
