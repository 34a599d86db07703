/*
 * Hosts a SurfaceView that shows a camera preview and sizes it to the preview's aspect ratio.
 * Callers set camera and then pendingLayout to ask for a start. The start runs from onLayout or
 * surfaceCreated, and only once that flag is set and SurfaceCallback has marked the surface ready.
 * Start failures go to the CameraStartListener, and releaseCamera frees the camera when the caller
 * is done.
 */
package com.nearme.eid.ui.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.IOException;

public class SenseCameraPreview extends ViewGroup {
    /**
     * Set by the caller before a start is requested. Once the flag and the surface are ready,
     * startPreview uses it without a null check.
     */
    public CameraController camera;
    public Rect clipRect = null;
    /**
     * The caller sets this to request a start. startPreview clears it after a successful start, so
     * later layout passes do not restart the camera.
     */
    public boolean pendingLayout;
    private Context context;
    /**
     * Follows the surface lifetime through SurfaceCallback. The camera is only handed the holder
     * while this is true.
     */
    private boolean surfaceReady;
    private SurfaceView surfaceView;
    private CameraStartListener startListener;

    public SenseCameraPreview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        pendingLayout = false;
        surfaceReady = false;

        // The SurfaceView is the only child added here, so the loop in onLayout sizes it.
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    public void setStartListener(CameraStartListener cameraStartListener) {
        startListener = cameraStartListener;
    }

    public final void releaseCamera() {
        if (camera != null) {
            camera.release();
        }
    }

    public final void startPreview() throws IOException, RuntimeException {
        // Both conditions are needed: the holder cannot take a preview before surfaceCreated, and
        // pendingLayout shows that the caller wants one. If camera.start throws, the flag stays
        // set, so the next layout pass or surface creation tries again.
        if (pendingLayout && surfaceReady) {
            camera.start(surfaceView.getHolder());
            // Reruns onLayout, which calls back into this method but then finds the flag already
            // cleared.
            requestLayout();
            pendingLayout = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Without a camera and a known preview size there is nothing to fit, so children keep
        // their previous bounds and no start is attempted.
        if (camera != null) {
            Size previewSize = camera.previewSize;
            if (previewSize != null) {
                int width = previewSize.getWidth();
                int height = previewSize.getHeight();
                int orientation = context.getResources().getConfiguration().orientation;
                // Only portrait orientation swaps the preview dimensions
                boolean swap = true;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    swap = false;
                } else if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    swap = false;
                }
                if (swap) {
                    int temp = height;
                    height = width;
                    width = temp;
                }

                int childWidth = right - left;
                int childHeight = bottom - top;
                float viewWidth = (float) childWidth;
                float viewHeight = (float) childHeight;
                float previewWidth = (float) width;
                float previewHeight = (float) height;
                // Children cover the view at the preview's aspect ratio. If the view is relatively
                // taller, the width grows to fill the full height; otherwise the height grows to
                // fill the full width. Example: a swapped preview of 720x1280 (ratio 0.5625) in a
                // 1080x2340 view gives 1080/2340 ≈ 0.46 ≤ 0.5625, so childWidth = (int)(2340 ×
                // 0.5625) = 1316, wider than the view.
                if (Float.compare(viewWidth / viewHeight, previewWidth / previewHeight) <= 0) {
                    childWidth = (int) (viewHeight * (previewWidth / previewHeight));
                } else {
                    childHeight = (int) (viewWidth / (previewWidth / previewHeight));
                }
                // Every child is placed at the top-left corner, so any overflow extends past the
                // right or bottom edge.
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).layout(0, 0, childWidth, childHeight);
                }
                // A SecurityException is only logged, an IOException also tells the listener, and
                // any other runtime exception propagates out of layout.
                try {
                    startPreview();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (startListener != null) {
                        startListener.onStartFailed();
                    }
                }
            }
        }
    }

    public interface CameraStartListener {
        void onStartFailed();
    }

    final class SurfaceCallback implements android.view.SurfaceHolder.Callback {
        private SurfaceCallback() {
        }

        @Override
        public final void surfaceCreated(SurfaceHolder surfaceHolder) {
            // Marked ready before calling startPreview, so a start the caller has already
            // requested can go ahead now. Any exception here is reported to the listener.
            surfaceReady = true;
            try {
                startPreview();
            } catch (Exception e) {
                if (startListener != null) {
                    startListener.onStartFailed();
                }
            }
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Cleared so that a later startPreview does not hand the camera a destroyed surface.
            surfaceReady = false;
        }

        @Override
        public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        }
    }
}
