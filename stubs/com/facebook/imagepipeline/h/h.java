/* Stand-in for Fresco (QualityInfo (h), a scrambled name the app uses): image pipeline settings the app hands to React Native. */
package com.facebook.imagepipeline.h;

/** How good a decoded image is. */
public interface h {
}
