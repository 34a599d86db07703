/*
 * Each click toggles the flash of the ISBaseScanActivityJH activity. The icon goes to an ImageView
 * supplied by the caller, the light is switched through the activity's static helpers and the new
 * state is kept in activity.flashOn.
 */
package com.pelrofen.ccrengine.key;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

final class LightSwitchClickListenerJH implements View.OnClickListener {
    private final ImageView imageView;
    private final Bitmap lightOnBitmap;
    private final Bitmap lightOffBitmap;
    private ISBaseScanActivityJH activity;

    LightSwitchClickListenerJH(final ISBaseScanActivityJH activity, 
            final ImageView imageView, 
            final Bitmap lightOnBitmap, 
            final Bitmap lightOffBitmap) {
        this.activity = activity;
        this.imageView = imageView;
        this.lightOnBitmap = lightOnBitmap;
        this.lightOffBitmap = lightOffBitmap;
    }

    @Override
    public final void onClick(final View view) {
        // flashOn holds the state before the click. Turning off shows lightOnBitmap and turning on
        // shows lightOffBitmap. The icon is set first and the flag last, so the flag and icon
        // change together on every click.
        if (activity.flashOn) {
            imageView.setImageBitmap(lightOnBitmap);
            ISBaseScanActivityJH.turnLightOff(activity.camera);
            activity.flashOn = false;
        } else {
            imageView.setImageBitmap(lightOffBitmap);
            ISBaseScanActivityJH.turnLightOn(activity.camera);
            activity.flashOn = true;
        }
    }

}
