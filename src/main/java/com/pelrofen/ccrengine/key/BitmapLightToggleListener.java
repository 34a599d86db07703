/*
 * Each click toggles the scan activity's flash. It swaps the flash icon, switches the light
 * through the activity's static helpers and stores the new state in activity.flashOn.
 */
package com.pelrofen.ccrengine.key;

import android.graphics.Bitmap;
import android.view.View;

final class BitmapLightToggleListener implements View.OnClickListener {
    private final Bitmap lightOnBitmap;
    private final Bitmap lightOffBitmap;
    private ISBaseScanActivity activity;

    BitmapLightToggleListener(final ISBaseScanActivity activity, final Bitmap lightOnBitmap, final Bitmap lightOffBitmap) {
        this.activity = activity;
        this.lightOnBitmap = lightOnBitmap;
        this.lightOffBitmap = lightOffBitmap;
    }

    @Override
    public final void onClick(final View view) {
        // flashOn holds the state before this click. Turning the light off shows lightOnBitmap,
        // and turning it on shows lightOffBitmap. The flag is written last, after the icon and the
        // camera call.
        if (activity.flashOn) {
            activity.flashView.setImageBitmap(lightOnBitmap);
            ISBaseScanActivity.turnLightOff(activity.camera);
            activity.flashOn = false;
        } else {
            activity.flashView.setImageBitmap(lightOffBitmap);
            ISBaseScanActivity.turnLightOn(activity.camera);
            activity.flashOn = true;
        }
    }

}
