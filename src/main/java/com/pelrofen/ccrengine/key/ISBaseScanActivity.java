/*
 * Runs a camera scanning screen: it opens the back camera, shows its preview under a dimmed
 * overlay with a card-shaped guide frame, and passes preview frames to a worker thread. Frames are
 * requested one at a time with a one-shot preview callback. onPreviewFrame hands each frame to
 * PreviewThread through a one-slot queue. That thread calls detectBorder and recognizeCard, which
 * subclasses can override, updates the guide color, and re-arms the callback unless recognition
 * returned a positive value. onResume opens the camera and onPause releases it, while a handler
 * message re-runs autofocus every two seconds; intent extras set colors, tip text, orientation and
 * whether the close and flash buttons appear.
 */
package com.pelrofen.ccrengine.key;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 扫描银行卡
 */
public class ISBaseScanActivity extends Activity implements PreviewCallback {
    /**
     * Log tag used by chooseBestSize, onMeasure, surfaceChanged and the torch setup in onResume.
     */
    private static final String TAG = "ISCardScanActivity";
    public static final String EXTRA_KEY_DEBUG_MODE = "EXTRA_KEY_DEBUG_MODE";
    /**
     * line color when border matches.
     */
    public static final String EXTRA_KEY_COLOR_MATCH = "EXTRA_KEY_COLOR_MATCH";
    /**
     * line color when border not matches.
     */
    public static final String EXTRA_KEY_COLOR_NORMAL = "EXTRA_KEY_COLOR_NORMAL";
    /**
     * 标题
     */
    public static final String EXTRA_KEY_TIPS = "EXTRA_KEY_TIPS";
    /**
     * 字体大小
     */
    public static final String EXTRA_KEY_TIPS_FONT_SIZE = "EXTRA_KEY_TIPS_FONT_SIZE";
    /**
     * 字体颜色
     */
    public static final String EXTRA_KEY_TIPS_FONT_COLOR = "EXTRA_KEY_TIPS_FONT_COLOR";
     /**
     * 是否显示关闭按钮
     */
    public static final String EXTRA_KEY_SHOW_CLOSE = "EXTRA_KEY_SHOW_CLOSE";
    /**
     * 方向，横向 ORIENTATION_HORIZONTAL， 竖向 ORIENTATION_VERTICAL
     */
    public static final String EXTRA_KEY_ORIENTATION = "EXTRA_KEY_ORIENTATION";
    public static final String EXTRA_KEY_APP_KEY = "EXTRA_KEY_APP_KEY";
    /**
     * 是否显示提示文字"有效期"
     */
    public static final String EXTRA_SHOW_EXPIRE = "EXTRA_SHOW_EXPIRE";
    /**
     * onCreate compares the orientation extra against ORIENTATION_VERTICAL only, so any other
     * value, or no extra at all, gives the horizontal layout.
     */
    public static final String ORIENTATION_VERTICAL = "ORIENTATION_VERTICAL";
    public static final String ORIENTATION_HORIZONTAL = "ORIENTATION_HORIZONTAL";
    /**
     * 全屏显示，默认为true
     */
    public static final String EXTRA_KEY_BOOL_ALL_SCREEN = "EXTRA_KEY_BOOL_ALL_SCREEN";
    /**
     * onCreate leaves cameraId at the last back-facing index it finds, or at 0 when no camera
     * reports CAMERA_FACING_BACK.
     */
    private int cameraCount, cameraId;
    /**
     * Set by onResume and cleared to null by onPause before release, so the handler, the click
     * listeners and the worker thread all read this field to find the live camera.
     */
    Camera camera;
    private PreviewView previewView;
    private RelativeLayout rootLayout;
    /**
     * When false, onLayout sizes the surface to the preview's aspect ratio instead of stretching
     * it over the whole view.
     */
    private boolean fullScreen = true;
    private int tipsFontColor = Color.WHITE;
    private String tips = null;
    /**
     * Set only by enableOverlay; when true, OverlayView.onDraw also paints the sample card number
     * inside the guide frame.
     */
    private boolean overlayShown = false;
    boolean debugMode = false;
    /**
     * Chooses the guide proportions in OverlayView.onSizeChanged and PreviewThread, and the
     * placement of the tips and buttons in addOverlayViews.
     */
    boolean vertical = true;
    private int colorNormal = Color.GREEN;
    private int colorMatch = Color.WHITE;
    /**
     * Starts false; onResume builds the top-right torch button only when this is true, no
     * torchView exists yet, and the camera supports torch mode.
     */
    protected boolean flashEnabled = false;
    private boolean showExpire = true;
    private boolean showClose = false;
    /**
     * Guards addOverlayViews so its views are added once, even though onSizeChanged calls it on
     * every size change of the overlay.
     */
    private boolean tipsAdded = false;
    /**
     * Built by onResume and toggled by FlashToggleClickListener, which swaps its icon.
     */
    ImageView torchView;
    /**
     * Built by addOverlayViews when showClose is set, toggled by BitmapLightToggleListener, and
     * given the on or off icon again by onResume.
     */
    ImageView flashView;
    /**
     * Torch state shared by BitmapLightToggleListener and onResume; onResume resets it from the
     * camera's current flash mode.
     */
    boolean flashOn = false;
    /**
     * True after an onResume and cleared by surfaceDestroyed. If it is still true at the next
     * onResume, the surface outlived the pause, so onResume runs surfaceCreated and surfaceChanged
     * itself to attach the newly opened camera.
     */
    boolean resumed = false;
    /**
     * Both focus fields are set in onResume and refreshed by each focus message the handler
     * processes.
     */
    String focusMode = null;
    boolean continuousFocus = false;

    /**
     * Created on the first preview frame, and created again by onPreviewFrame whenever the
     * previous thread has ended.
     */
    private PreviewThread previewThread;
    /**
     * Created while the activity is constructed, so it handles messages on the main thread's
     * looper.
     */
    Handler handler = new ScanHandler(this);

    /**
     * Message 100 forms a focus loop. It reads the camera's focus mode, starts a one-off autoFocus
     * unless the mode is continuous-picture, and reposts itself after 2000 ms. onResume posts the
     * first one and onDestroy removes pending ones.
     */
    private class ScanHandler extends Handler {

        // context needs to be weak referenced
        private WeakReference<ISBaseScanActivity> wContext;

        public ScanHandler(ISBaseScanActivity activity) {
            wContext = new WeakReference<ISBaseScanActivity>(activity);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    try {
                        // Reads the activity's camera field directly. Once onPause has set it to
                        // null, this line throws, the catch prints the error, and the repost below
                        // is skipped, so the loop stops until the next onResume posts again.
                        wContext.get().focusMode = camera.getParameters().getFocusMode();
                        if (wContext.get().focusMode.equals(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                            wContext.get().continuousFocus = true;
                        } else {
                            wContext.get().continuousFocus = false;
                            camera.autoFocus(new AutoFocusCallback() {

                                @Override
                                public void onAutoFocus(boolean success, Camera camera) {

                                }
                            });
                        }
                        // Repost only after the focus call succeeded, which keeps exactly one
                        // pending message per running loop.
                        wContext.get().handler.sendEmptyMessageDelayed(100, 2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:

            }

        }
    };
    /**
     * Drives the torch button built in onResume. The light goes on or off through the static
     * helpers, and the icon is decoded from the FlashIconResoure byte arrays.
     */
    private class FlashToggleClickListener implements View.OnClickListener {

        /**
         * Separate from the activity's flashOn; it starts false, which matches the off icon
         * onResume puts on torchView.
         */
        boolean flashOn;
        private ISBaseScanActivity wContext;

        public FlashToggleClickListener(ISBaseScanActivity scanActivity) {
            wContext = scanActivity;
        }

        @Override
        public void onClick(View v) {

            // If an icon fails to decode, the method returns after the light has already been
            // switched, so the light changes while the icon keeps its old image.
            if (flashOn) {
                ISBaseScanActivity.turnLightOff(wContext.camera);

                flashOn = false;
                Bitmap bimap = null;
                try {
                    bimap = BitmapFactory.decodeByteArray(FlashIconResoure.flashoffIcon, 0, FlashIconResoure.flashoffIcon.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bimap == null) {
                    return;
                }
                torchView.setImageBitmap(bimap);
            } else {
                ISBaseScanActivity.turnLightOn(wContext.camera);
                flashOn = true;
                Bitmap bimap = null;
                try {
                    bimap = BitmapFactory.decodeByteArray(FlashIconResoure.flashonIcon, 0, FlashIconResoure.flashonIcon.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bimap == null) {
                    return;
                }
                torchView.setImageBitmap(bimap);
            }
        }
    }

    /**
     * bit rotate method for NV21
     * 
     * @param data
     *            source bits
     * @param width
     *            width
     * @param height
     *            height
     * @param degree
     *            value only should be 0,90,180 or 270
     * @return rotated copy, or data itself when degree is 0, unsupported or rotation fails
     */
    public static byte[] rotateNV21(byte[] data, int width, int height, int degree) {

        // A 0-degree turn returns the same array, not a copy, so callers must not assume they own
        // a fresh buffer.
        if (degree == 0) {
            return data;
        }
        // Rejects anything other than 90, 180 or 270, for example 45 or 360, by returning the
        // input unchanged.
        if (degree % 90 != 0 || degree < 0 || degree > 270) {
            return data;
        }
        try {
            // The output is as long as the input, because rotating by 90 or 270 swaps width and
            // height but keeps the pixel count.
            byte[] yuv = new byte[data.length];
            int size = width * height;
            // The three flags encode each angle. At 90, swap and xflip are set, so (x, y) goes to
            // (height-1-y, x). At 180, both flips are set. At 270, swap and yflip are set, so (x,
            // y) goes to (y, width-1-x). In a 640x480 frame at 90 degrees, pixel (0,0) lands at
            // (479,0) of a 480-wide image.
            boolean swap = degree % 180 != 0;
            boolean xflip = degree % 270 != 0;
            boolean yflip = degree >= 180;

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int yIndex = y * width + x;
                    // The interleaved chroma plane starts after the width*height luma bytes, and
                    // each pair covers a 2x2 block. For x=5, y=3, width=640 the pair starts at
                    // size + 1*640 + 4.
                    int uIndex = size + (y >> 1) * width + (x & ~1);
                    int vIndex = uIndex + 1;
                    int swapWidth = swap ? height : width;
                    int swapHeight = swap ? width : height;
                    int newX = swap ? y : x;
                    int newY = swap ? x : y;
                    if (xflip) {
                        newX = swapWidth - newX - 1;
                    }
                    if (yflip) {
                        newY = swapHeight - newY - 1;
                    }
                    // The destination chroma row stride is swapWidth, the rotated width. Each
                    // destination pair is written again for every source pixel whose block maps
                    // onto it.
                    int uIndexNew = size + (newY >> 1) * swapWidth + (newX & ~1);
                    int vIndexNew = uIndexNew + 1;
                    yuv[newY * swapWidth + newX] = (byte) (data[yIndex] & 0xff);
                    yuv[uIndexNew] = (byte) (data[uIndex] & 0xff);
                    yuv[vIndexNew] = (byte) (data[vIndex] & 0xff);
                }
            }

            return yuv;

        } catch (Exception e) {
            return data;
        }

    }

    /**
     * Stacks the SurfaceView (child 0) under an OverlayView of the same bounds. Preview size
     * selection happens in onMeasure. The surface callbacks bind the camera to the surface, apply
     * size, format and picture size, and start the preview.
     */
    final class PreviewView extends ViewGroup implements SurfaceHolder.Callback {

        SurfaceView surfaceView;
        SurfaceHolder holder;
        private Size previewSize;
        /**
         * Filled by setCamera. onMeasure picks previewSize from it, and surfaceChanged then reads
         * previewSize; if no measure pass has run yet, the resulting NullPointerException is
         * caught there and the preview is not started.
         */
        private List supportedSizes;
        /**
         * Separate from the activity's camera field; onPause clears it through setCamera(null).
         */
        private Camera camera;
        private OverlayView overlay;// border frame view
        private ISBaseScanActivity wContext;

        PreviewView(Context context) {
            super(context);
            wContext = ISBaseScanActivity.this;
            surfaceView = new SurfaceView(context);
            addView(surfaceView);

            overlay = new OverlayView(context);
            addView(overlay);

            holder = surfaceView.getHolder();
            holder.addCallback(this);
        }

        /**
         * The device ratio is always long side over short side. Sizes within 0.15 of it are kept,
         * and the one whose width is closest to the longer side wins. On a 1080x1920 view, ratio
         * 1.778, 1920x1080 (difference 0) beats 1280x720 (640), and 640x480 (ratio 1.333) is
         * rejected.
         */
        private static Size chooseBestSize(List sizes, int deviceWidth, int deviceHeight) {
            float deviceAspectRatio = 0;
            if (deviceWidth > 0 && deviceHeight > 0) {
                if (deviceWidth > deviceHeight) {
                    deviceAspectRatio = (float) deviceWidth / (float) deviceHeight;
                } else {
                    deviceAspectRatio = (float) deviceHeight / (float) deviceWidth;
                }
            }

            Size selectedSize = null;
            // h_dif starts at h, so a candidate whose width differs by h or more is never picked.
            // When both view sides are 0, h is 0, nothing qualifies, and the first size is
            // returned; an empty list then throws IndexOutOfBoundsException.
            int h = Math.max(deviceWidth, deviceHeight);
            int h_dif = h;
            for (Object object : sizes) {
                Size candidateSize = (Size) object;
                float candidateAspectRatio = (float) candidateSize.width / (float) candidateSize.height;
                Log.d(TAG,candidateSize.width + ",h:"+ candidateSize.height + "," + "r:"+candidateAspectRatio+",radio:"+deviceAspectRatio);
                // The candidate ratio is width over height, which assumes the camera reports
                // landscape sizes, with width at least height, to match the long-over-short device
                // ratio.
                if (Math.abs(candidateAspectRatio - deviceAspectRatio) < 0.15f) {
                    int h_dif1 = Math.abs(candidateSize.width - h);
                    Log.d(TAG, "h:" + candidateSize.height + ",dif:" + h_dif);
                    if (h_dif > h_dif1) {
                        h_dif = h_dif1;
                        selectedSize = candidateSize;
                    }
                }
            }
            if (selectedSize != null) {
                return selectedSize;
            }
            // no size with a matching aspect ratio: fall back to the first one
            return (Size) sizes.get(0);
        }

        /**
         * A null camera only clears the reference. A real camera triggers a layout pass so
         * onMeasure can choose previewSize from its supported sizes.
         */
        public final void setCamera(Camera camera) {
            this.camera = camera;
            if (camera != null) {
                try {
                    supportedSizes = camera.getParameters().getSupportedPreviewSizes();
                    requestLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Called from the preview thread, hence postInvalidate, which schedules the redraw on the
         * UI thread. onDraw uses only matched, to choose the frame color.
         */
        public final void updateBorder(int[] points, boolean match) {
            overlay.borderPoints = points;
            overlay.matched = match;
            overlay.postInvalidate();
        }

        @Override
        protected final void onLayout(boolean changed, int l, int t, int r, int b) {
            // Child 0 is the SurfaceView. Layout is skipped when the bounds have not changed.
            if (changed && getChildCount() > 0) {
                View layout = getChildAt(0);
                int width = r - l;
                int height = b - t;

                int previewWidth = width, previewHeight = height;
                // Preview sizes are landscape while the activity is locked to portrait, so height
                // and width are swapped. In full-screen mode the view's own size is used, and the
                // child then exactly fills the view.
                if (!wContext.fullScreen && previewSize != null) {
                    previewWidth = previewSize.height;
                    previewHeight = previewSize.width;
                }

                // Center the child SurfaceView within the parent.
                if (width * previewHeight > height * previewWidth) {
                    // The view is wider than the preview ratio, so the child takes the full height
                    // and is centered horizontally. The overlay gets the same bounds so the guide
                    // frame sits over the visible preview.
                    final int scaledChildWidth = previewWidth * height / previewHeight;
                    layout.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
                    overlay.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
                } else {
                    // The view is taller than the preview ratio, so the child takes the full width
                    // and is centered vertically. With a 1080x1920 view and a 480x640 preview, the
                    // child is 1440 tall with its top at 240.
                    final int scaledChildHeight = previewHeight * width / previewWidth;
                    layout.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
                    overlay.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
                }
            }
        }

        @Override
        protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The view accepts whatever size its parent offers. Height and width go to
            // chooseBestSize in swapped order, which does not matter because it uses only the
            // longer side and the long-over-short ratio.
            int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            setMeasuredDimension(width, height);
            Log.e(TAG, "xxxx onMesaure " + width + " " + height);

            if (supportedSizes != null) {
                previewSize = chooseBestSize(supportedSizes, height, width);
            }
        }

        /**
         * Sets the chosen preview size, NV21 frames (the format rotateNV21 and the worker expect),
         * and the picture size closest to 4,000,000 pixels. All of these go to the camera in one
         * setParameters call before the preview starts.
         */
        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            Log.e(TAG, "xxxx surfaceChanged " + w + ", " + h);
            if (camera != null) {
                try {
                    Parameters parameters = camera.getParameters();
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                    parameters.setPreviewFormat(ImageFormat.NV21);
                    requestLayout();

                    // The overlay keeps the preview's landscape dimensions.
                    OverlayView overlay = this.overlay;
                    overlay.previewWidth = previewSize.width;
                    overlay.previewHeight = previewSize.height;

                    // The picture size with the smallest pixel-count difference wins: 2048x1536
                    // (difference 854,272) beats 2592x1944 (1,038,848).
                    List<Size> sizeList = parameters.getSupportedPictureSizes();
                    Size bestSize = null;
                    int minDif = Integer.MAX_VALUE;
                    for (Size size : sizeList) {
                        int dif = Math.abs(size.width * size.height - 4000000);
                        if (dif < minDif) {
                            minDif = dif;
                            bestSize = size;
                        }
                    }
                    if (bestSize != null) {
                        parameters.setPictureSize(bestSize.width, bestSize.height);
                        System.out.println("xxxxxxxxxxx setPictureSize " + bestSize.width + "," + bestSize.height);
                    }
                    // If this throws, for example on an unsupported size, startPreview is skipped
                    // and the error is only printed.
                    camera.setParameters(parameters);
                    camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            try {
                if (camera != null)
                    camera.setPreviewDisplay(holder);
            } catch (Exception exception) {
                showCameraError();
                Log.e("ISCardScanActivity", "IOException caused by setPreviewDisplay()", exception);
            }
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            // Stops the preview and clears resumed, so the next onResume waits for fresh surface
            // callbacks instead of running them itself.
            if (camera != null) {
                // Surface will be destroyed when we return, so stop the
                // preview.
                try {
                    camera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            wContext.resumed = false;
        }
    }

    /**
     * Processes frames off the UI thread. It takes a frame, checks the detected border against a
     * fixed guide rectangle, updates the overlay, runs recognition, and re-arms the one-shot
     * callback to get the next frame.
     */
    final class PreviewThread extends Thread {

        /**
         * One slot only. offerFrame uses add, which throws IllegalStateException when the slot is
         * full, so the flow relies on at most one frame being outstanding; the one-shot callback,
         * re-armed only after a frame is processed, keeps it that way.
         */
        private ArrayBlockingQueue frameQueue = new ArrayBlockingQueue(1);
        private ISBaseScanActivity activity;
        /**
         * Incremented on each frame that matches and reset to 0 by a frame that does not.
         */
        private int consecutiveHits = 0;
        /**
         * Written by the callback thread in offerFrame and read by this thread. A width of 0 or
         * less, as quit passes, leaves the old values in place.
         */
        private int frameWidth, frameHeight;

        PreviewThread() {
            activity = ISBaseScanActivity.this;
        }

        // a one-byte frame tells the thread to quit
        public final void quit() {
            offerFrame(new byte[1], -1, -1);
        }

        /**
         * Records the frame size before queuing the frame, so run reads the size that belongs to
         * it.
         */
        public final void offerFrame(byte[] data, int width, int height) {
            if (width > 0) {
                this.frameWidth = width;
                this.frameHeight = height;
            }
            frameQueue.add(data);
        }

        @Override
        public final void run() {
            try {
                // A negative y marks a guide rectangle not yet computed. It is computed from the
                // first frame's size and then reused for every later frame.
                float x = -1, y = -1;
                float w = -1, h = -1;
                while (true) {

                    // take() blocks until a frame arrives. Any exception in the loop ends the
                    // thread, and onPreviewFrame creates a new thread once this one has ended.
                    byte[] frame = (byte[]) frameQueue.take();
                    if (frame.length == 1) {
                        break;
                    }

                    if("Nexus 5X".equals(Build.MODEL)) {
                        frame = rotateNV21(frame, frameWidth, frameHeight, 180);
                    }
                    // detect Border
                    if (y < 0) {
                        // Vertical: 5% top and bottom margins, width 0.618 of the height, centered
                        // horizontally. On a 1280x720 frame this gives y=36, h=648, w≈400, x≈440.
                        // Horizontal instead uses 12.5% margins and width = h/0.618, so y=90,
                        // h=540, w≈874, x≈203.
                        if (activity.vertical) {
                            y = frameHeight * 0.05f;
                            h = frameHeight - y - y;
                            w = 0.618f * h;
                            x = (frameWidth - w) / 2;
                        } else {
                            y = frameHeight * 0.125f;
                            h = frameHeight - y - y;
                            w = h / 0.618f;
                            x = (frameWidth - w) / 2;
                        }
                        // From here on, w and h hold the right and bottom edges. For the
                        // horizontal 1280x720 case that is w≈1077 and h=630.
                        w = frameWidth - x;
                        h = frameHeight - y;
                    }
                    System.currentTimeMillis();
                    // Because h = frameHeight - y, the arguments are left, top, right and bottom
                    // of the guide rectangle, for example 203, 90, 1076, 630.
                    int[] borderPoints = activity.detectBorder(frame, frameWidth, frameHeight, (int) x,
                            (int) (frameHeight - h), (int) w, (int) (frameHeight - y));

                    // tmp is the same array, so the in-place rotation below also changes what tmp
                    // holds. The array must contain at least eight ints, four x,y pairs.
                    int[] tmp = borderPoints;
                    if (borderPoints != null) {
                        // rotate the border points into view coordinates
                        for (int i = 0; i < 4; ++i) {
                            // Each corner (x, y) becomes (frameHeight - y, x), a quarter turn into
                            // the portrait view's axes.
                            int px = borderPoints[i << 1];
                            borderPoints[i << 1] = frameHeight - borderPoints[(i << 1) + 1];
                            borderPoints[(i << 1) + 1] = px;
                        }
                    }

                    // Tolerance in pixels for each coordinate. After the rotation, pairs 0 to 3
                    // are compared with the guide's top-left, top-right, bottom-right and
                    // bottom-left corners in frame terms; for example pair 0 needs frameHeight -
                    // top near h and left near x.
                    int err = 120;
                    if (borderPoints != null) {
                        int score = 0;
                        if (Math.abs((int) y - tmp[6]) < err && Math.abs((int) x - tmp[7]) < err) {
                            score++;
                        }
                        if (Math.abs((int) h - tmp[0]) < err && Math.abs((int) x - tmp[1]) < err) {
                            score++;
                        }
                        if (Math.abs((int) h - tmp[2]) < err && Math.abs((int) w - tmp[3]) < err) {
                            score++;
                        }
                        if (Math.abs((int) y - tmp[4]) < err && Math.abs((int) w - tmp[5]) < err) {
                            score++;
                        }
                        Log.e("ISCardScanActivity", "inside " + Arrays.toString(tmp) + " <>" + (int) y + ", " + (int) x + ", "
                                + (int) h + ", " + (int) w + "           " + score);
                        // At least three of the four corners must be within tolerance for a frame
                        // to count as a match.
                        boolean tmpMatches = score > 2;
                        boolean matches = false;
                        if (tmpMatches) {
                            // After the increment the counter is at least 1, so matches equals
                            // tmpMatches; the counter does not delay the matched color.
                            matches = ++consecutiveHits > 0;
                        } else {
                            consecutiveHits = 0;
                        }
                        PreviewView preView = activity.previewView;

                        preView.updateBorder(tmp, matches);
                    } else {
                        PreviewView preView = activity.previewView;
                        preView.updateBorder(null, false);
                    }

                    // A positive result ends the thread without re-arming the callback, so no more
                    // frames arrive until something sets the callback again, as onResume does.
                    int ret = activity.recognizeCard(frame, frameWidth, frameHeight);

                    if (ret > 0) {

                        return;
                    }

                    // If camera is null, the call throws, the exception is printed, and the loop
                    // goes back to block on the next take().
                    if (activity.camera != null || activity.isFinishing()) {
                        try {
                            activity.camera.setOneShotPreviewCallback(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception exception) {
                // Any other exception, such as an IllegalStateException from a full queue, ends
                // the thread; the next onPreviewFrame sees it is dead and starts a new one.
                exception.printStackTrace();
            }
        }
    }

    /**
     * Dims everything outside a rounded guide rectangle, draws corner brackets in the normal or
     * match color, and can paint a sample card number inside. The rectangle is computed in
     * onSizeChanged, which also places the activity's tip and button views relative to it.
     */
    final class OverlayView extends View {
        int[] borderPoints;
        boolean matched;
        /**
         * One density-independent pixel after the constructor scales it.
         */
        private float cornerRadius = 1;
        private RectF frameRect = new RectF();
        private float cornerLength = 100;
        private Paint strokePaint = new Paint();
        private float strokeWidth = 6;
        private Path cutPath = new Path();
        int previewWidth, previewHeight;
        private ISBaseScanActivity wContext;
        private Paint textPaint;
        private float textSize;

        public OverlayView(Context context) {
            super(context);
            wContext = ISBaseScanActivity.this;
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);

            float density = getResources().getDisplayMetrics().density;
            cornerRadius *= density;
            strokePaint.setTextSize(16 * density);
            // A software layer makes clipPath with DIFFERENCE in onDraw render on the software
            // canvas.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            textPaint = new Paint();
            textPaint.setColor(0xcceeeeee);
            textPaint.setAntiAlias(true);
            textSize = 30 * density;
            // The bracket length and stroke width set here are replaced by onSizeChanged, which
            // sets 30dp and 6dp.
            cornerLength = textSize;
            strokeWidth = 8 * density;
        }

        /**
         * The number's baseline sits at 35/54 of the card height and the expiry line a sixth of
         * the height lower; with a card 540 high these are 350 and 440. setAlpha overrides the
         * alpha of the paint's color.
         */
        private void drawSampleNumber(Canvas canvas, float cardWidth, float cardHeight, Paint textPaint2, float textSize2) {
            float v = cardWidth / 2;
            float v1 = cardHeight * 35 / 54;
            textPaint2.setTextAlign(Paint.Align.CENTER);
            textPaint2.setTextSize(textSize2);
            textPaint2.setAlpha(0x60);
            canvas.drawText(" 1234  5678 9012  3456", v, v1, textPaint2);
            if(wContext.showExpire) {
                textPaint2.setTextSize(textSize2 * 0.8f);
                canvas.drawText("      08/08", v, v1 + cardHeight / 6, textPaint2);
            }
        }

        @Override
        public final void onDraw(Canvas canvas) {
            // Clipping to the outside of cutPath makes drawColor darken only the area around the
            // guide rectangle.
            canvas.save();
            canvas.clipPath(cutPath, Region.Op.DIFFERENCE);
            canvas.drawColor(0xaa000000);
            canvas.restore();

             if(wContext.overlayShown) {
             canvas.save();
             float cardWidth, cardHeight;
             // Horizontal layout: translating to the frame's top-right corner and rotating 90
             // degrees makes the text run down the frame, so the card's width is the frame's
             // height.
             if (!wContext.vertical) {
             canvas.translate(frameRect.right, frameRect.top);
             canvas.rotate(90, 0, 0);
             cardWidth = frameRect.height();
             cardHeight = frameRect.width();

                 drawSampleNumber(canvas, cardWidth, cardHeight, textPaint, textSize);
            } else {
             canvas.translate(frameRect.left, frameRect.top);
                cardWidth = frameRect.width();
                cardHeight = frameRect.height();
                 drawSampleNumber(canvas, cardWidth, cardHeight, textPaint, textSize * 4 / 5);
                 }
            canvas.restore();
             }

            // Each bracket line is inset by half the stroke width so the full stroke stays inside
            // frameRect.
            strokePaint.setColor(matched ? colorMatch : colorNormal);
            float strokeWidth = this.strokeWidth;
            float cornerLength = this.cornerLength;
            strokePaint.setStrokeWidth(strokeWidth);
            // up-left
            canvas.drawLine(frameRect.left, frameRect.top + strokeWidth / 2, frameRect.left + cornerLength + strokeWidth / 2,
                    frameRect.top + strokeWidth / 2, strokePaint);
            canvas.drawLine(frameRect.left + strokeWidth / 2, frameRect.top + strokeWidth / 2, frameRect.left + strokeWidth / 2,
                    frameRect.top + cornerLength + strokeWidth / 2, strokePaint);

            // up-right
            canvas.drawLine(frameRect.right - cornerLength - strokeWidth / 2, frameRect.top + strokeWidth / 2, frameRect.right,
                    frameRect.top + strokeWidth / 2, strokePaint);
            canvas.drawLine(frameRect.right - strokeWidth / 2, frameRect.top + strokeWidth / 2, frameRect.right - strokeWidth / 2,
                    frameRect.top + cornerLength + strokeWidth / 2, strokePaint);

            // bottom-right
            canvas.drawLine(frameRect.right - cornerLength - strokeWidth / 2, frameRect.bottom - strokeWidth / 2, frameRect.right,
                    frameRect.bottom - strokeWidth / 2, strokePaint);
            canvas.drawLine(frameRect.right - strokeWidth / 2, frameRect.bottom - cornerLength - strokeWidth / 2, frameRect.right
                    - strokeWidth / 2, frameRect.bottom - strokeWidth / 2, strokePaint);

            // bottom-left
            canvas.drawLine(frameRect.left, frameRect.bottom - strokeWidth / 2, frameRect.left + cornerLength + strokeWidth / 2,
                    frameRect.bottom - strokeWidth / 2, strokePaint);
            canvas.drawLine(frameRect.left + strokeWidth / 2, frameRect.bottom - cornerLength - strokeWidth / 2, frameRect.left
                    + strokeWidth / 2, frameRect.bottom - strokeWidth / 2, strokePaint);

        }

        /**
         * Vertical: 5% side margins and a frame height of 0.618 times its width, centered
         * vertically; a 1080x1920 view gives x0=54, a frame 972 wide and about 601 high, and
         * y0≈660. Horizontal: 12.5% margins and a height of width/0.618, giving x0=135 and y0≈305.
         */
        @Override
        protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            float density = getResources().getDisplayMetrics().density;
            cornerLength = 30 * density;
            strokeWidth = 6 * density;
            float x0, y0, x1, y1;
            if (wContext.vertical) {
                x0 = getWidth() * 0.05f;
                x1 = getWidth() - x0;

                y0 = (getHeight() - 0.618f * (getWidth() - x0 - x0)) / 2;
                y1 = getHeight() - y0;
            } else {
                // horizontal
                x0 = getWidth() * 0.125f;
                x1 = getWidth() - x0;

                y0 = (getHeight() - (getWidth() - x0 - x0) / 0.618f) / 2;
                y1 = getHeight() - y0;
            }

            cutPath.reset();
            frameRect.set(x0, y0, x1, y1);
            cutPath.addRoundRect(frameRect, cornerRadius, cornerRadius, Path.Direction.CW);
            // Passes the frame's top edge so the vertical layout can put the tips just above it.
            wContext.addOverlayViews((int) frameRect.top);
        }
    }

    /**
     * A null list counts as unsupported.
     */
    public boolean isSupported(String value, List supported) {
        return supported != null && supported.indexOf(value) >= 0;
    }

    /**
     * Does nothing when there is no camera, no parameters or no flash list. Parameters are written
     * only when the mode is not already off and off is supported.
     */
    public static void turnLightOff(Camera mCamera) {
        if (null == mCamera) {
            return;
        }
        Parameters parameters = mCamera.getParameters();
        if (null == parameters) {
            return;
        }
        List flashModes = parameters.getSupportedFlashModes();
        String flashMode = parameters.getFlashMode();
        // Check if camera flash exists
        if (null == flashModes) {
            return;
        }
        if (!Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            // Turn off the flash
            if (flashModes.contains(Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
            } else {
                Log.d("turnLightOff", "FLASH_MODE_OFF not supported");
            }
        }
    }

    /**
     * Switches to torch mode only when the camera lists it; otherwise it returns without any
     * change or log.
     */
    public static void turnLightOn(Camera mCamera) {
        if (null == mCamera) {
            return;
        }
        Parameters parameters = mCamera.getParameters();
        if (null == parameters) {
            return;
        }
        List flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (null == flashModes) {
            return;
        }

        String flashMode = parameters.getFlashMode();
        if (!Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            // Turn on the flash
            if (flashModes.contains(Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
            }
        }
    }

    /**
     * Show an error that the camera can't be opened.
     */
    final void showCameraError() {
        // The dialog cannot be cancelled, so its OK button, which finishes the activity, is the
        // only way out.
        new AlertDialog.Builder(this).setMessage(Resource.getCameraErrorString()).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new CameraErrorOkListener(this)).create().show();
    }

    /**
     * Holds the activity weakly so a dialog that outlives it does not keep it in memory.
     */
    private static class CameraErrorOkListener implements DialogInterface.OnClickListener {

        // context needs to be weak referenced
        private WeakReference<ISBaseScanActivity> wContext;

        public CameraErrorOkListener(ISBaseScanActivity activity) {
            wContext = new WeakReference<ISBaseScanActivity>(activity);
        }

        public void onClick(DialogInterface dialog, int which) {
            if (wContext != null) {
                wContext.get().finish();
            }
        }
    }

    /**
     * Builds the tip text, and when showClose is set also the close and flash buttons. Horizontal
     * layouts on API 11+ rotate the tip 90 degrees onto the right edge; otherwise the tip sits
     * centered 32dp above the frame. If either flash asset fails to decode, the method returns
     * before adding any view and without setting tipsAdded, so the next onSizeChanged tries again.
     */
    final void addOverlayViews(int top) {
        if (tipsAdded) {
            return;
        }
        TextView textView = new TextView(this);
        textView.setTextSize(13);
        textView.setTextColor(tipsFontColor);
        textView.setText(tips);

        LayoutParams lp = null;
        LayoutParams lpClose = null;
        LayoutParams lpFlash = null;
        ImageView imageView = new ImageView(this);
        flashView = new ImageView(this);

        if ((!vertical) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
            int width = getResources().getDisplayMetrics().widthPixels;
            float density = getResources().getDisplayMetrics().density;
            lp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            // The label is as wide as the screen and rotated about its center, so a negative
            // margin of 20dp minus half the width pulls it onto the right edge; at width 1080 and
            // density 3 that is 60 - 540 = -480.
            lp.rightMargin = (int) (20 * density) - width / 2;
            textView.setRotation(90);
            textView.setGravity(Gravity.CENTER);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            if (showClose) {
                BitmapFactory.Options opts;
                InputStream inputStream;
                Bitmap x;
                try {
                    opts = new BitmapFactory.Options();
                    opts.inSampleSize = 1;
                    inputStream = getAssets().open("cui_close.png");
                    x = BitmapFactory.decodeStream(inputStream, null, opts);
                    imageView.setImageBitmap(x);
                    lpClose = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lpClose.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    lpClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    Log.e("density", density + "");
                    Log.e("width", width + "");
                    lpClose.rightMargin = (int) (20 * density);
                    lpClose.bottomMargin = (int) (30 * density);
                    imageView.setFocusableInTouchMode(false);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closePreviewPage(ISBaseScanActivity.this);
                        }
                    });
                    opts = new BitmapFactory.Options();
                    opts.inSampleSize = 1;
                    inputStream = getAssets().open("cui_flash.png");
                    Bitmap flashon = BitmapFactory.decodeStream(inputStream, null, opts);

                    inputStream = getAssets().open("cui_flash_close.png");
                    Bitmap flashoff = BitmapFactory.decodeStream(inputStream, null, opts);
                    if (null == flashon) {
                        return;
                    }
                    if (null == flashoff) {
                        return;
                    }
                    flashView.setImageBitmap(flashoff);
                    lpFlash = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lpFlash.addRule(RelativeLayout.ALIGN_TOP, -1);
                    lpFlash.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    Log.e("density", density + "");
                    Log.e("width", width + "");
                    lpFlash.rightMargin = (int) (20 * density);
                    lpFlash.topMargin = (int) (30 * density);
                    flashView.setFocusableInTouchMode(false);
                    flashView.setOnClickListener(new BitmapLightToggleListener(flashoff, flashon));

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            // With the frame top at 660 and density 3 the tip's top margin is 564, just above the
            // frame.
            lp.topMargin = (int) (top - 32 * getResources().getDisplayMetrics().density);
            float density = getResources().getDisplayMetrics().density;

            if(showClose) {
                InputStream inputStream;
                Bitmap x;
                BitmapFactory.Options opts;
                try {
                    opts = new BitmapFactory.Options();
                    opts.inSampleSize = 1;
                    inputStream = getAssets().open("cui_close.png");
                    x = BitmapFactory.decodeStream(inputStream, null, opts);
                    imageView.setImageBitmap(x);
                    lpClose = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lpClose.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                    lpClose.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    lpClose.leftMargin = (int) (20 * density);
                    // The chained assignment makes the close button 30dp square with a 30dp top
                    // margin.
                    lpClose.topMargin = lpClose.width = lpClose.height = (int) (30 * density);
                    imageView.setFocusableInTouchMode(false);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closePreviewPage(ISBaseScanActivity.this);
                        }
                    });
                        opts = new BitmapFactory.Options();
                        opts.inSampleSize = 1;
                        inputStream = getAssets().open("cui_flash.png");
                        Bitmap flashon = BitmapFactory.decodeStream(inputStream, null, opts);

                        inputStream = getAssets().open("cui_flash_close.png");
                        Bitmap flashoff = BitmapFactory.decodeStream(inputStream, null, opts);
                        if (null == flashon) {
                            return;
                        }
                        if (null == flashoff) {
                            return;
                        }
                        flashView.setImageBitmap(flashoff);
                        lpFlash = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lpFlash.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                        lpFlash.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                    lpFlash.rightMargin = (int) (20 * density);
                        lpFlash.bottomMargin = (int) (80 * density);
                        lpFlash.height = lpFlash.width = (int)(60 * density);
                    flashView.setFocusableInTouchMode(false);

                    flashView.setOnClickListener(new BitmapLightToggleListener(flashoff, flashon));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The tip view is added even when tips is null, and the buttons go in only if their layout
        // parameters were built, which an IOException can prevent.
        rootLayout.addView(textView, lp);
        if (showClose) {
            if (lpClose != null)
                rootLayout.addView(imageView, lpClose);
            if (lpFlash != null)
                rootLayout.addView(flashView, lpFlash);
        }
        tipsAdded = true;
    }

    /**
     * Uses the activity's flashView and flashOn, which onResume keeps in line with the camera's
     * flash mode.
     */
    private class BitmapLightToggleListener implements View.OnClickListener {
        private Bitmap offBitmap;
        private Bitmap onBitmap;

        public BitmapLightToggleListener(Bitmap flashOff2, Bitmap flashOn2) {
            offBitmap = flashOff2;
            onBitmap = flashOn2;
        }

        @Override
        public void onClick(View v) {
            try {
                if (flashOn) {
                    turnLightOff(camera);
                    flashOn = false;
                    flashView.setImageBitmap(offBitmap);
                } else {
                    turnLightOn(camera);
                    flashOn = true;
                    flashView.setImageBitmap(onBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The argument is ignored; the call only turns on the sample-number overlay.
     */
    protected final void enableOverlay(int i) {
        overlayShown = true;
    }

    /**
     * Empty hook called by both close buttons.
     */
    public void closePreviewPage(Activity activity) {

    }

    /**
     * Returns null here, which clears the border. PreviewThread expects eight ints, four corner
     * x,y pairs in frame coordinates, and rotates them in place.
     */
    public int[] detectBorder(byte[] data, int width, int height, int x, int y, int w, int h) {
        return null;
    }

    /**
     * Returns 0 here, so scanning continues; a positive value stops the worker thread.
     */
    public int recognizeCard(byte[] data, int width, int height) {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Window window = getWindow();
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        String orientation = null;
        Intent intent = getIntent();

        // Colors, tips, close and flash options and full-screen mode all come from extras, with
        // the field defaults used when an extra is absent.
        if (intent != null) {
            orientation = intent.getStringExtra(EXTRA_KEY_ORIENTATION);
            colorMatch = intent.getIntExtra(EXTRA_KEY_COLOR_MATCH, Color.WHITE);
            colorNormal = intent.getIntExtra(EXTRA_KEY_COLOR_NORMAL, Color.GREEN);
            tips = intent.getStringExtra(EXTRA_KEY_TIPS);
            showExpire = intent.getBooleanExtra(EXTRA_SHOW_EXPIRE, true);
            showClose = intent.getBooleanExtra(EXTRA_KEY_SHOW_CLOSE, false);
            intent.getIntExtra(EXTRA_KEY_TIPS_FONT_SIZE, 18);
            tipsFontColor = intent.getIntExtra(EXTRA_KEY_TIPS_FONT_COLOR, tipsFontColor);
            fullScreen = intent.getBooleanExtra(EXTRA_KEY_BOOL_ALL_SCREEN, true);
        }
        if (orientation != null) {
            vertical = orientation.equals(ORIENTATION_VERTICAL);
        } else {
            vertical = false;
        }


        previewView = new PreviewView((Context) this);
        float density = getResources().getDisplayMetrics().density;
        rootLayout = new RelativeLayout((Context) this);
        rootLayout.setBackgroundColor(0xaa666666);

        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        rootLayout.addView((View) previewView, lp);

        setContentView((View) rootLayout);

        this.cameraCount = Camera.getNumberOfCameras();
        CameraInfo cameraInfo = new CameraInfo();
        // The loop keeps overwriting cameraId, so the last back-facing camera wins.
        for (int camIndex = 0; camIndex < cameraCount; camIndex++) {
            Camera.getCameraInfo(camIndex, cameraInfo);
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                cameraId = camIndex;
            }
        }

        // mkdir returns false when the directory already exists and leaves it as it is.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File filedir = new File(path + "/bcs");
        filedir.mkdir();

        // set focus on when touched the PreView
        this.previewView.setOnTouchListener(new View.OnTouchListener() {

            // Any touch starts a one-off autofocus. Returning false leaves the event unconsumed,
            // and with no open camera the exception is caught and printed.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    camera.autoFocus(new AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                        }
                    });
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return false;
            }

        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The one-byte frame makes the worker loop break.
        if (previewThread != null) {
            this.previewThread.quit();
        }
        // Drops pending focus messages so the loop does not run after destruction.
        handler.removeMessages(100);
    }

    @Override
    protected void onPause() {

        super.onPause();
        if (camera != null) {
            // The field is cleared before release, so the handler and the worker thread see null
            // instead of a released camera.
            Camera cam = camera;
            camera = null;
            try {
                // Removes the pending one-shot callback before release so no frame arrives for the
                // released camera.
                cam.setOneShotPreviewCallback(null);
                previewView.setCamera(null);
                cam.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Methods implements the interface Camera.PreviewCallback. On each preview
     * frame, we detect a credit card.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Size size = camera.getParameters().getPreviewSize();
        // The worker thread is created lazily on the first frame and recreated if it has ended. This
        // callback runs on the thread that opened the camera.
        if (previewThread == null || !previewThread.isAlive()) {
            // A thread that has ended, through a positive recognition or an exception, is replaced
            // here; the frame then goes to the new thread.
            previewThread = new PreviewThread();
            previewThread.start();
        }
        // The size is read from the camera on every frame, so offerFrame always receives the
        // current preview dimensions.
        previewThread.offerFrame(data, size.width, size.height);
    }

    /*
     * Open the camera and start the preview.
     */
    @Override
    protected void onResume() {
        // Opens the camera, sets display orientation and focus, arms the first frame, starts the
        // focus loop and sets the flash icons. A failed open shows the error dialog and returns
        // before any of that.
        super.onResume();
        Camera cam = null;
        try {
            cam = camera = Camera.open(cameraId);
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            showCameraError();
            return;
        }
        // Supplies the supported sizes and requests the layout pass that chooses previewSize.
        previewView.setCamera(cam);

        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        // Back-camera display orientation: a sensor mounted at 90 with a display rotation of 0
        // gives 90, and the same sensor at 270 display rotation gives (90 - 270 + 360) % 360 =
        // 180.
        int result = (info.orientation - degrees + 360) % 360;
        try {
            camera.setDisplayOrientation(result);
            Camera.Parameters parameters = camera.getParameters();
            // Auto focus is kept when supported and otherwise replaced by the current mode.
            // Continuous-picture, when supported, overrides both, and the handler reads the mode
            // back from the camera.
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;

            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (!isSupported(focusMode, supportedFocusModes)) {
                focusMode = parameters.getFocusMode();
            }

            if (isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, supportedFocusModes)) {
                continuousFocus = true;
                parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Arms the first preview frame; later frames are armed by PreviewThread.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The surface survived the pause, so no callbacks will come for it, and they are run here
        // with the new camera.
        if (resumed) {
            previewView.surfaceCreated(previewView.holder);
            previewView.surfaceChanged(previewView.holder, 0, previewView.surfaceView.getWidth(), previewView.surfaceView.getHeight());
        }
        // Starts the focus loop after 100 ms; each message then reposts itself every 2000 ms.
        handler.sendEmptyMessageDelayed(100, 100);
        resumed = true;
        // Any flash mode other than off is treated as on when the flashView icon and flashOn are
        // reset below.
        String flashMode = camera.getParameters().getFlashMode();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;

        Bitmap flashOnBitmap = null;
        Bitmap flashOffBitmap = null;
        try {
            flashOnBitmap = BitmapFactory.decodeStream(getAssets().open("cui_flash.png"), null, opts);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            flashOffBitmap = BitmapFactory.decodeStream(getAssets().open("cui_flash_close.png"), null, opts);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // flashView exists only after addOverlayViews has run with showClose set, so on the first
        // resume this block is usually skipped.
        if (flashOnBitmap != null && flashOffBitmap != null && flashView != null) {
            if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {

                flashView.setImageBitmap(flashOffBitmap);
                flashOn = false;
            } else {

                flashView.setImageBitmap(flashOnBitmap);
                flashOn = true;
            }
        }

        // Builds the torch button once; later resumes find torchView already set and skip this
        // block.
        if(flashEnabled &&  torchView == null &&  camera != null){
            Parameters parameters = camera.getParameters();
            if (parameters == null) {
                Log.d("ISCardScanActivity", "fail to get camera Parameters");
                return;
            }

            List<String> flashModes = parameters.getSupportedFlashModes();
            // Only cameras that list torch mode get the button, placed at the top right.
            if(flashModes !=null && flashModes.size() > 0 && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)){
                LayoutParams lpTorch = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpTorch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                lpTorch.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

                this.torchView = new ImageView(this);
                Bitmap bimap = null;
                try {
                    bimap =
                            BitmapFactory.decodeByteArray(FlashIconResoure.flashoffIcon, 0, FlashIconResoure.flashoffIcon.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bimap == null) {
                    Log.d(TAG, "bimap == null");
                    return;
                }

                this.torchView.setImageBitmap(bimap);
                this.rootLayout.addView(this.torchView, lpTorch);
                this.torchView.setOnClickListener(new FlashToggleClickListener(this));
            }

        }
    }
}
