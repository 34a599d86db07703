/*
 * Shares one Camera between openDriver, the preview calls and frame requests, all synchronized on
 * this object. Call openDriver first, then startPreview; requestPreviewFrame does nothing unless
 * the camera is previewing, and each call delivers at most one frame through OneShotCallback.
 * buildLuminanceSource crops that frame to getPreviewRect, which scales getFramingRect from screen
 * to preview pixels. Both rects are cached: closeDriver and setManualFramingRect clear both, and
 * openDriver clears only the preview rect.
 */
package com.nearme.wallet.scan.zxingscanner.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.nearme.wallet.utils.ScreenUtils;

import java.io.IOException;
import java.util.List;

/**
 * Owns the camera for the scanner: opens it in portrait on a SurfaceHolder, starts and stops the
 * preview, switches the torch and hands single preview frames to the decode thread. The scan area
 * (getFramingRect) is the square of 2/3 screen width the capture layout draws, 0.37 of the free
 * height from the top; getPreviewRect is the same area in the rotated preview's pixels.
 */
public final class CameraManager {
    private static final String TAG = "CameraManager";
    /**
     * Caps the preview size findBestPreviewSize will pick and scales its size bonus, so the
     * largest allowed frame earns exactly 1.0.
     */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    /**
     * Written by the camera's error callback and read by the unsynchronized isAvailable; volatile
     * makes that write visible to other threads.
     */
    private volatile boolean available = true;
    /**
     * A value below 0 makes openDriver call Camera.open() with no id, which opens the default
     * camera.
     */
    private int requestedCameraId = -1;
    /**
     * When this and the height field are 0 or less, getFramingRect uses its default size.
     */
    private int requestedFramingRectWidth;
    private int requestedFramingRectHeight;
    /**
     * Built lazily on first use and cached; set to null whenever it must be recomputed.
     */
    private Rect framingRect;
    private Rect framingRectInPreview;
    /** Preview size as the camera gives it (landscape: x is the long side). */
    private Point cameraResolution;
    /**
     * One callback object, reused for every frame request; its handler is cleared after each
     * delivered frame.
     */
    private final OneShotCallback previewCallback = new OneShotCallback();

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        // When a camera is already open it is reused, and the parameters and surface below are
        // applied again.
        if (theCamera == null) {
            theCamera = requestedCameraId >= 0 ? Camera.open(requestedCameraId) : Camera.open();
            if (theCamera == null) {
                throw new IOException("Camera.open() failed to return object from driver");
            }
            camera = theCamera;
            // A freshly opened camera starts out usable, even if an earlier one had reported an
            // error.
            available = true;
            theCamera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int error, Camera c) {
                    // 100 = server died, 2 = evicted by another client: the camera is gone
                    Log.w(TAG, "camera error " + error);
                    available = false;
                }
            });
        }
        Camera.Parameters parameters = theCamera.getParameters();
        // When no supported size passes the filter, the camera's current preview size becomes
        // cameraResolution.
        Camera.Size best = findBestPreviewSize(parameters);
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            cameraResolution = new Point(best.width, best.height);
        } else {
            Camera.Size size = parameters.getPreviewSize();
            cameraResolution = new Point(size.width, size.height);
        }
        // Continuous-picture focus is preferred and auto is the fallback; when neither is
        // supported, the focus mode is left as it is.
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        try {
            // Some devices reject a parameter set with a RuntimeException; the open still
            // succeeds, and the camera keeps its own settings.
            theCamera.setParameters(parameters);
        } catch (RuntimeException re) {
            Log.w(TAG, "camera rejected parameters, keeping its defaults", re);
        }
        // Rotates only what is drawn on screen for portrait; the frame bytes stay in the camera's
        // landscape layout.
        theCamera.setDisplayOrientation(90);
        theCamera.setPreviewDisplay(holder);
        // The preview size may have changed, so the scan area in preview pixels must be
        // recomputed.
        framingRectInPreview = null;
    }

    private Camera.Size findBestPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int screenLong = Math.max(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        int screenShort = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        // The screen ratio is measured long side over short side; 16:9 is used when the screen
        // size is not known yet.
        double screenAspect = screenShort > 0 ? (double) screenLong / screenShort : 16.0 / 9.0;
        Camera.Size best = null;
        double bestScore = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int pixels = size.width * size.height;
            // Skips sizes larger than 1920x1080 or smaller than 480x320.
            if (pixels > MAX_PREVIEW_PIXELS || pixels < 480 * 320) {
                continue;
            }
            double aspect = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            // aspect distortion first, then prefer the larger frame
            double score = Math.abs(aspect - screenAspect) * 10 - pixels / (double) MAX_PREVIEW_PIXELS;
            // The strict comparison keeps the earliest of equally scored sizes.
            if (score < bestScore) {
                bestScore = score;
                best = size;
            }
        }
        return best;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** False once the camera reported that it died or was taken by another app. */
    public boolean isAvailable() {
        return available;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // After release the camera object is unusable, so the preview state and both cached
            // rects are reset with it.
            camera.release();
            camera = null;
            previewing = false;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        Camera theCamera = camera;
        // Guards against starting twice and against a call before openDriver.
        if (theCamera != null && !previewing) {
            theCamera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            // Clears the waiting handler, so a frame already in flight is dropped rather than sent
            // after the stop.
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    public synchronized void setTorch(boolean newSetting) {
        Camera theCamera = camera;
        if (theCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = theCamera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = newSetting ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            // Only a mode the device lists is applied; otherwise the torch is left as it was,
            // without an error.
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                theCamera.setParameters(parameters);
            }
        } catch (RuntimeException re) {
            Log.w(TAG, "torch switch failed", re);
        }
    }

    /** Asks for one preview frame; it arrives at handler as message `what` (arg1 width, arg2 height, obj bytes). */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        // Without a camera, or while not previewing, the request is dropped, so the caller gets no
        // message at all.
        Camera theCamera = camera;
        if (theCamera != null && previewing) {
            // The handler is set before the callback is registered; a second request before a
            // frame arrives replaces the handler and the what code.
            previewCallback.setHandler(handler, what);
            theCamera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            int screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();
            // When the screen size is not known yet, null is returned and nothing is cached, so a
            // later call tries again.
            if (screenWidth <= 0 || screenHeight <= 0) {
                return null;
            }
            // Without a manual size, the width is 2/3 of the screen and the height equals the
            // width, giving a square.
            int width = requestedFramingRectWidth > 0 ? requestedFramingRectWidth : screenWidth * 2 / 3;
            int height = requestedFramingRectHeight > 0 ? requestedFramingRectHeight : width;
            int left = (screenWidth - width) / 2;
            // For a 1080x1920 screen: width 720, left (1080-720)/2 = 180, top 1200*0.37037036 =
            // 444.4, cut to 444, so the rect is (180,444)-(900,1164).
            int top = (int) ((screenHeight - height) * 0.37037036f);
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /** The scan area in the portrait (rotated) preview frame's pixels. */
    public synchronized Rect getPreviewRect() {
        if (framingRectInPreview == null) {
            Rect rect = getFramingRect();
            if (rect == null || cameraResolution == null) {
                return null;
            }
            int screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();
            // portrait: the preview's short side runs across the screen
            int previewWidth = Math.min(cameraResolution.x, cameraResolution.y);
            int previewHeight = Math.max(cameraResolution.x, cameraResolution.y);
            Rect r = new Rect(rect);
            // Multiplying before dividing keeps precision in integer math; with preview 1280x720
            // on a 1080x1920 screen, left 180*720/1080 = 120 and top 444*1280/1920 = 296.
            r.left = rect.left * previewWidth / screenWidth;
            r.right = rect.right * previewWidth / screenWidth;
            r.top = rect.top * previewHeight / screenHeight;
            r.bottom = rect.bottom * previewHeight / screenHeight;
            framingRectInPreview = r;
        }
        return framingRectInPreview;
    }

    public synchronized void setManualFramingRect(int width, int height) {
        requestedFramingRectWidth = width;
        requestedFramingRectHeight = height;
        // Both caches are cleared so the next getFramingRect and getPreviewRect use the new size.
        framingRect = null;
        framingRectInPreview = null;
    }

    public synchronized void setManualCameraId(int cameraId) {
        // Only read by openDriver when it opens a new camera; an already open camera is not
        // switched.
        requestedCameraId = cameraId;
    }

    /**
     * The part of a portrait frame (already rotated by the decoder) inside the scan area, as a
     * luminance source for ZXing. Null when the area is not known yet.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // This method is not synchronized, but getPreviewRect is, so the cached rect is read under
        // the lock.
        Rect rect = getPreviewRect();
        if (rect == null) {
            return null;
        }
        // Clamps the crop to the frame: with a frame 400 pixels wide and a rect at left 120 and
        // width 480, w becomes 400 - 120 = 280.
        int left = Math.max(0, Math.min(rect.left, width - 1));
        int top = Math.max(0, Math.min(rect.top, height - 1));
        int w = Math.min(rect.width(), width - left);
        int h = Math.min(rect.height(), height - top);
        // A rect lying entirely outside the frame leaves nothing to crop, so null is returned
        // instead of an empty source.
        if (w <= 0 || h <= 0) {
            return null;
        }
        // The last argument false asks ZXing not to mirror the crop horizontally.
        return new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
    }

    /**
     * Registered through setOneShotPreviewCallback, so Android calls it for at most one frame per
     * registration; handler and what select where that frame goes.
     */
    private static final class OneShotCallback implements Camera.PreviewCallback {
        private Handler handler;
        private int what;

        void setHandler(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // A local copy, so a concurrent stopPreview that clears the field cannot null it
            // between the check and the send.
            Handler target = handler;
            if (target == null || camera == null) {
                return;
            }
            // The size is read from the camera at delivery time and sent along as arg1 and arg2.
            Camera.Size size = camera.getParameters().getPreviewSize();
            Message message = target.obtainMessage(what, size.width, size.height, data);
            message.sendToTarget();
            // Clearing the handler keeps a stray second callback from sending the same request
            // twice.
            handler = null;
        }
    }
}
