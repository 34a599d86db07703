/* Stand-in for Fresco (ProgressiveJpegConfig (d), a scrambled name the app uses): image pipeline settings the app hands to React Native. */
package com.facebook.imagepipeline.decoder;

import com.facebook.imagepipeline.h.h;

/** When to decode a progressive JPEG: a(scan) = next scan to decode, b(scan) = its quality. */
public interface d {
    int a(int scanNumber);

    h b(int scanNumber);
}
