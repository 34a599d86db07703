/*
 * Handles two message codes for the scan activity's camera: 100 starts a single autofocus pass,
 * and 101 switches the camera to continuous-picture focus and then cancels any autofocus in
 * progress. The touch-focus listeners in this package post message 101 with a three-second delay
 * after each tap.
 */
package com.pelrofen.ccrengine.key;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

final class AutoFocusHandler extends Handler {
    private ISBaseScanActivityJH activity;
    
    AutoFocusHandler(final ISBaseScanActivityJH activity) {
        super();
        
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what == 100) {
            try {
                // The camera can be null, and autoFocus runs with a null callback, so the focus
                // result is not reported back.
                if (activity.camera != null) {
                    activity.camera.autoFocus(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 101 && activity.camera != null) {
            // Setting the focus mode and cancelling autofocus are in separate try blocks. If
            // setParameters fails, cancelAutoFocus is still attempted.
            try {
                Camera.Parameters params = activity.camera.getParameters();
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                activity.camera.setParameters(params);
            } catch (Exception e) {
            }
            
            try {
                activity.camera.cancelAutoFocus();
            } catch (Exception e) {
            }
        }
        super.handleMessage(msg);
    }
}
