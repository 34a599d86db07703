/* Stand-in for Fresco (ProgressiveJpegConfig): image pipeline settings the app hands to React Native. */
package com.facebook.imagepipeline.decoder;

import com.facebook.imagepipeline.image.QualityInfo;

/** When to decode a progressive JPEG: the next scan to decode, and its quality. */
public interface ProgressiveJpegConfig {
    int getNextScanNumberToDecode(int scanNumber);

    QualityInfo getQualityInfo(int scanNumber);
}
