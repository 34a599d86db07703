/* Stand-in for Fresco (ImmutableQualityInfo): image pipeline settings the app hands to React Native. */
package com.facebook.imagepipeline.image;

/** The quality it is given; nothing decodes images here, so nothing reads it. */
public final class ImmutableQualityInfo implements QualityInfo {
    final int quality;
    final boolean goodEnough;
    final boolean full;

    private ImmutableQualityInfo(int quality, boolean goodEnough, boolean full) {
        this.quality = quality;
        this.goodEnough = goodEnough;
        this.full = full;
    }

    public static QualityInfo of(int quality, boolean goodEnough, boolean full) {
        return new ImmutableQualityInfo(quality, goodEnough, full);
    }
}
