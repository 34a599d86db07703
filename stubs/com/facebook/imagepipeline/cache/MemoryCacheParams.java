/* Stand-in for Fresco (MemoryCacheParams): image pipeline settings the app hands to React Native. */
package com.facebook.imagepipeline.cache;

/** Size limits of an image memory cache. */
public class MemoryCacheParams {
    public MemoryCacheParams(int maxCacheSize, int maxCacheEntries) {
    }
}
