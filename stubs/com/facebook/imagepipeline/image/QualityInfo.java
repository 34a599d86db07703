/* Stand-in for Fresco (QualityInfo): image pipeline settings the app hands to React Native. */
package com.facebook.imagepipeline.image;

/** How good a decoded image is. */
public interface QualityInfo {
}
