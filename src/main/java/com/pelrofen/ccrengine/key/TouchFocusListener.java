/*
 * On each touch it puts the activity's chosen focusMode back on the camera if the mode has changed
 * and starts one autofocus pass. When continuousFocus is set, it also reschedules message 101 on
 * the activity's handler for three seconds later.
 */
package com.pelrofen.ccrengine.key;

import android.hardware.Camera;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

final class TouchFocusListener implements View.OnTouchListener {
    private ISBaseScanActivity activity;
    
    TouchFocusListener(final ISBaseScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        if (activity.camera != null) {
            try {
                Camera.Parameters params = activity.camera.getParameters();
                // TextUtils.equals treats two nulls as equal, so a null focusMode only causes a
                // write when the camera reports a mode.
                if (!TextUtils.equals(activity.focusMode, params.getFocusMode())) {
                    params.setFocusMode(activity.focusMode);
                    activity.camera.setParameters(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Autofocus has its own try block, so it is still attempted when reading or writing
            // the parameters failed.
            try {
                activity.camera.autoFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            if (activity.continuousFocus) {
                // Removing before sending keeps one pending 101 and restarts the delay from the
                // latest tap. For example, taps at 0 s and 2 s give a single message at 5 s.
                activity.handler.removeMessages(101);
                activity.handler.sendEmptyMessageDelayed(101, 3000);
            }
        }
        // Returning false leaves the touch unconsumed, so the view's other touch handling still
        // runs.
        return false;
    }

}
