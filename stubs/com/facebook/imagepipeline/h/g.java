/* Stand-in for Fresco (ImmutableQualityInfo (g), a scrambled name the app uses): image pipeline settings the app hands to React Native. */
package com.facebook.imagepipeline.h;

/** A fixed image quality. */
public final class g implements h {
    private final int quality;
    private final boolean goodEnough;
    private final boolean full;

    private g(int quality, boolean goodEnough, boolean full) {
        this.quality = quality;
        this.goodEnough = goodEnough;
        this.full = full;
    }

    /** of */
    public static h a(int quality, boolean goodEnough, boolean full) {
        return new g(quality, goodEnough, full);
    }

    @Override
    public int getQuality() {
        return quality;
    }

    @Override
    public boolean isOfGoodEnoughQuality() {
        return goodEnough;
    }

    @Override
    public boolean isOfFullQuality() {
        return full;
    }
}
