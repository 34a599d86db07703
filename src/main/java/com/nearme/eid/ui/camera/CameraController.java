/*
 * Opens the front-facing camera, or camera 0 when none faces front, and shows its preview in the
 * given surface. It records the preview size on each start, and release frees the camera so that a
 * later start opens it again.
 */
package com.nearme.eid.ui.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.IOException;

/**
 * The front camera behind SenseCameraPreview: opened on start, its preview size known from then
 * on, closed on release.
 */
public class CameraController {
    public Size previewSize;
    private Camera camera;

    public void start(SurfaceHolder holder) throws IOException {
        // An already-open camera is reused, so a second start only re-reads the size and restarts
        // the preview.
        if (camera == null) {
            camera = Camera.open(findFrontCamera());
        }
        // The size is the camera's current preview setting as reported, not one chosen here.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = new Size(size.width, size.height);
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private static int findFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }
}
