/* Stand-in for Fresco (ImmutableQualityInfo): image pipeline settings the app hands to React Native. */
package com.facebook.imagepipeline.image;

/** A fixed image quality; nothing decodes images here, so nothing reads it. */
public final class ImmutableQualityInfo implements QualityInfo {
    private ImmutableQualityInfo() {
    }

    public static QualityInfo of(int quality, boolean goodEnough, boolean full) {
        return new ImmutableQualityInfo();
    }
}
