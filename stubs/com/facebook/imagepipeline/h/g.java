/* Stand-in for Fresco (ImmutableQualityInfo (g), a scrambled name the app uses): image pipeline settings the app hands to React Native. */
package com.facebook.imagepipeline.h;

/** A fixed image quality; nothing decodes images here, so nothing reads it. */
public final class g implements h {
    private g() {
    }

    /** of */
    public static h a(int quality, boolean goodEnough, boolean full) {
        return new g();
    }
}
