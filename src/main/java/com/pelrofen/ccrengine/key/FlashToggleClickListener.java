/*
 * Toggles the torch using the camera's current flash mode as the only state. Torch mode is
 * switched off, and any other mode, including none, is switched to torch. The matching icon is
 * decoded from the byte arrays in FlashIconResoure and shown in torchView. Unlike the bitmap
 * toggle listeners, it neither reads nor writes activity.flashOn.
 */
package com.pelrofen.ccrengine.key;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;
import android.view.View;

final class FlashToggleClickListener implements View.OnClickListener {
    private ISBaseScanActivity activity;

    FlashToggleClickListener(final ISBaseScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // With no camera the click only logs; neither the flash nor the icon changes.
        if (activity.camera == null) {
            Log.d("ISCardScanActivity", "fail to open camera");
        } else {
            Camera.Parameters parameters = activity.camera.getParameters();
            if (parameters == null) {
                Log.d("ISCardScanActivity", "parameters is empty");
            } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                // Any autofocus cancel failure is swallowed, so the flash change below is still
                // attempted.
                try {
                    activity.camera.cancelAutoFocus();
                } catch (Exception e1) {
                }
                try {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    activity.camera.setParameters(parameters);
                    // The icon is decoded and set only after setParameters succeeds. If the camera
                    // rejects the mode, the exception is logged and the old icon stays.
                    Bitmap bmp  = BitmapFactory.decodeByteArray(FlashIconResoure.flashoffIcon, 0, FlashIconResoure.flashoffIcon.length);
                    activity.torchView.setImageBitmap(bmp);
                } catch (Exception e) {
                    Log.d("ISCardScanActivity", "turn off ", e);
                }

            } else {
                try {
                    activity.camera.cancelAutoFocus();
                } catch (Exception e) {
                }
                try {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    activity.camera.setParameters(parameters);
                    // The icon is updated only when setParameters did not throw, so a failed
                    // switch leaves the icon as it was.
                    Bitmap bmp = BitmapFactory.decodeByteArray(FlashIconResoure.flashonIcon, 0, FlashIconResoure.flashonIcon.length);
                    activity.torchView.setImageBitmap(bmp);
                } catch (Exception e) {
                    Log.d("ISCardScanActivity", "turn on ", e);
                }

            }
        }
    }

}
