/*
 * Supplies Fresco image pipeline settings: a progressive JPEG policy that decodes every second
 * scan and treats scan 5 onward as good enough, plus two memory cache suppliers that each size
 * their cache from a fifth of the heap limit read when get is called.
 */
package com.nearme.rn.init;

import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * fresco config
 */

public final class FrescoConfig {

    /*************************ProgressiveJpegConfig***********************************************/
    public static final class ProgressiveJpegConfig implements com.facebook.imagepipeline.decoder.ProgressiveJpegConfig {

        @Override
        public final QualityInfo getQualityInfo(int size) {
            // The scan number doubles as the quality value; scan 4 reports not good enough, scan 5
            // reports good enough, and no scan reports full quality.
            return ImmutableQualityInfo.of(size, size >= 5, false);
        }

        @Override
        public final int getNextScanNumberToDecode(int i) {
            // Skips every other scan: after scan 3 the next one decoded is 5.
            return i + 2;
        }
    }

    /*****************************BitmapCacheParamsSupplier**************************************/
    public static final class BitmapCacheParamsSupplier implements Supplier<MemoryCacheParams> {

        @Override
        public final MemoryCacheParams get() {
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            // For a 268435456-byte heap limit this is 53687091, passed as both constructor
            // arguments.
            final int length1 = maxMemory / 5;
            MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(length1, length1);
            return bitmapCacheParams;
        }
    }

    /*********************************EncodedCacheParamsSupplier*******************************/
    public static final class EncodedCacheParamsSupplier implements Supplier<MemoryCacheParams> {

        @Override
        public final MemoryCacheParams get() {
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            // Same fifth-of-heap sizing as the bitmap cache supplier, computed afresh on each get
            // call.
            final int length1 = maxMemory / 5;
            MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(length1, length1);
            return bitmapCacheParams;
        }
    }

    static final class Placeholder {}

}
