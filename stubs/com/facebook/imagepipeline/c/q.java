/* Stand-in for Fresco (MemoryCacheParams (q), a scrambled name the app uses): image pipeline settings the app hands to React Native. */
package com.facebook.imagepipeline.c;

/** Size limits of an image memory cache. */
public class q {
    public q(int maxCacheSize, int maxCacheEntries) {
    }
}
