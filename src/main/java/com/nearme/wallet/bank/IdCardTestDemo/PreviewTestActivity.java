/*
 * Runs a portrait camera screen that finds an ID card inside an on-screen guide frame, reads it
 * with the scan SDK and returns the result to the caller. Each preview frame arrives through a
 * one-shot callback and goes to a single worker thread, which re-arms the callback after it
 * finishes that frame, so at most one frame is in flight. The handler and the autofocus callback
 * keep a focus loop running, and the autoFocused flag they set gates recognition. The activity,
 * the layout view, the overlay and the worker all call computeGuideBounds, so they share one guide
 * rectangle in their own units. A successful read finishes the activity with RESULT_OK; an SDK
 * init error or the close button finishes it with RESULT_CANCELED.
 */
package com.nearme.wallet.bank.IdCardTestDemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.TextView;

import com.pelrofen.idcardscan.sdk.IDCardScanSDK;
import com.pelrofen.idcardscan.sdk.ResultData;
import com.pelrofen.nativelib.IDCardScan;
import com.nearme.wallet.bank.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Requests portrait, builds the preview views and buttons, then opens the camera on resume and
 * streams frames to DetectThread until a card is read or the user leaves.
 */
public class PreviewTestActivity extends Activity implements Camera.PreviewCallback {
    /**
     * Created on the first preview frame and stopped in onDestroy by a one-byte sentinel frame.
     */
    private DetectThread detectThread = null;
    private PreviewView previewView = null;
    /**
     * Null while paused; onPause clears it before release, so the handler, touch listener and
     * worker skip a released camera.
     */
    Camera camera = null;
    private IDCardScanSDK scanSdk = null;
    private String cacheDir = null;
    RelativeLayout previewLayout;
    /**
     * False until the first onResume ends, so later resumes know the surface already exists and
     * must be restarted by hand.
     */
    boolean previewStarted = false;

    /**
     * Message 100 means "run one autofocus pass now"; the result goes to autoFocusCallback, which
     * posts the next message and so keeps the loop going.
     */
    private Handler handler = new Handler() {
        public final void handleMessage(Message msg) {
            if (msg.what == 100) {
                Camera camera = PreviewTestActivity.this.camera;
                if (camera != null) {
                    try {
                        camera.autoFocus(PreviewTestActivity.this.autoFocusCallback);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
    };
    /**
     * Set only by autoFocusCallback; the worker thread recognizes a frame only while this is true.
     */
    boolean autoFocused = false;
    /**
     * Keeps autofocus running for the whole session. A success sets autoFocused and schedules the
     * next cycle in 2000 ms. A failure clears autoFocused and retries at once instead of waiting.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public final void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                if (camera != null) {
                    PreviewTestActivity.this.autoFocused = true;
                }
            } else if (camera != null) {
                PreviewTestActivity.this.autoFocused = false;
                PreviewTestActivity.this.handler.sendEmptyMessage(100);
                return;
            }
            PreviewTestActivity.this.handler.sendEmptyMessageDelayed(100, 2000);
        }
    };
    /**
     * Chooses the guide shape in computeGuideBounds: true gives a wide box fixed near the top,
     * false a centred box.
     */
    boolean narrowGuide = false;

    /**
     * Counts frames in a row whose detected corners matched the guide; any frame that misses
     * resets it to 0.
     */
    int focusHitCount = 0;
    ToneGenerator beepTone;

    boolean tipsAdded = false;
    private String tipsText = "";
    private boolean showCloseButtons = true;
    boolean flashOn = false;
    private int cameraCount;
    private int frontCameraId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Recognized images are written under this folder, which is created below if it is
        // missing.
        cacheDir = new File(getCacheDir() + "/IdSCanCard/").getAbsolutePath();
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The flag values passed here are raw integers and differ between the two API ranges.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(4102);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        File cacheFoldr = new File(cacheDir);
        if (!cacheFoldr.exists()) {
            cacheFoldr.mkdirs();
        }
        previewView = new PreviewView(this);
        previewLayout = new RelativeLayout(this);
        previewLayout.setBackgroundColor(0xaa666666);
        RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        previewLayout.addView(previewView, previewLayoutParams);
        setContentView(previewLayout);
        // A missing asset only skips adding the tips and buttons; the rest of the setup still runs.
        tipsBlock:
        if (!tipsAdded) {
            TextView tips = new TextView(this);
            tipsText = getIntent().getStringExtra("EXTRA_KEY_TIPS");
            tips.setTextSize(16.0f);
            tips.setTextColor(0xFFFFFFFF);
            tips.setText(tipsText);
            RelativeLayout.LayoutParams tipsParam = null;
            RelativeLayout.LayoutParams closeParam = null;
            RelativeLayout.LayoutParams flashParam = null;
            ImageView close = new ImageView(this);
            final ImageView flash = new ImageView(this);
            int marginRight = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                float density = getResources().getDisplayMetrics().density;
                // The tips view is as wide as the screen and is rotated 90 degrees, so its text
                // reads along the right edge of the portrait screen.
                tipsParam = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                marginRight = (int) (20 * density);
                // The negative margin pushes the rotated view's centre to marginRight from the
                // right edge; for a 1080 px screen at density 3, marginRight is 60 and rightMargin
                // is 60 - 540 = -480.
                tipsParam.rightMargin = marginRight - screenWidth / 2;
                tips.setRotation(90);
                tips.setGravity(Gravity.CENTER);
                tipsParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                tipsParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                if (showCloseButtons) {
                    // Decoding at inSampleSize 1 keeps the icons at full size.
                    InputStream clseIS, flashIS, flashIS2;
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        clseIS = getAssets().open("cui_close.png");
                        Bitmap closeBitmap = BitmapFactory.decodeStream(clseIS, null, options);
                        if (closeBitmap == null) {
                            break tipsBlock;
                        }
                        close.setImageBitmap(closeBitmap);
                        closeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        closeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        closeParam.rightMargin = marginRight;
                        closeParam.bottomMargin = (int) (30 * density);
                        close.setFocusableInTouchMode(false);
                        close.setOnClickListener(new View.OnClickListener() {
                            public final void onClick(View v) {
                                PreviewTestActivity.this.setResult(Activity.RESULT_CANCELED);
                                PreviewTestActivity.this.finish();
                            }
                        });

                        BitmapFactory.Options options2 = new BitmapFactory.Options();
                        options2.inSampleSize = 1;
                        flashIS = getAssets().open("cui_flash.png");
                        // Both flash icons must decode, because the click listener swaps between
                        // them.
                        final Bitmap flashOnBM = BitmapFactory.decodeStream(flashIS, null, options2);
                        flashIS2 = getAssets().open("cui_flash_close.png");
                        final Bitmap flashOffBM = BitmapFactory.decodeStream(flashIS2, null, options2);
                        if (flashOnBM == null || flashOffBM == null) {
                            break tipsBlock;
                        }
                        flash.setImageBitmap(flashOffBM);
                        flashParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        flashParam.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
                        flashParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        flashParam.rightMargin = marginRight;
                        // Uses the same 30 dp gap as the close button, so the flash icon sits that
                        // far from the top while the close icon sits that far from the bottom.
                        flashParam.topMargin = closeParam.bottomMargin;
                        flash.setFocusableInTouchMode(false);
                        flash.setOnClickListener(new View.OnClickListener() {
                            public final void onClick(View v) {
                                // flashOn mirrors the icon shown, not the camera state; the static
                                // helpers change nothing when the camera is null or lacks the
                                // mode.
                                if (PreviewTestActivity.this.flashOn) {
                                    flash.setImageBitmap(flashOffBM);
                                    PreviewTestActivity.turnFlashOff(PreviewTestActivity.this.camera);
                                    PreviewTestActivity.this.flashOn = false;
                                } else {
                                    flash.setImageBitmap(flashOnBM);
                                    PreviewTestActivity.turnFlashOn(PreviewTestActivity.this.camera);
                                    PreviewTestActivity.this.flashOn = true;
                                }
                            }
                        });
                    } catch (IOException e) {
                        break tipsBlock;
                    }
                }
            } else {
                tipsParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tips.setGravity(Gravity.CENTER_HORIZONTAL);
                tipsParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                // The negative top margin lifts the tips text 32 dp above the layout's top edge.
                tipsParam.topMargin = (int) (0.0f - (getResources().getDisplayMetrics().density * 32.0f));
            }
            previewLayout.addView(tips, tipsParam);
            if (showCloseButtons) {
                previewLayout.addView(close, closeParam);
                previewLayout.addView(flash, flashParam);
            }
            tipsAdded = true;
        }

        // The loop keeps the index of the last camera whose facing is back, and the value stays 0
        // when none faces back; onResume opens that index.
        cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                frontCameraId = i;
            }
        }
        // Any touch asks for a refocus that continues the autofocus loop, and returning false lets
        // the touch pass on.
        previewView.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View v, MotionEvent event) {
                if (PreviewTestActivity.this.camera != null) {
                    // Clearing queued message 100 stops a scheduled pass from colliding with this
                    // immediate one.
                    PreviewTestActivity.this.handler.removeMessages(100);
                    PreviewTestActivity.this.camera.autoFocus(PreviewTestActivity.this.autoFocusCallback);
                }
                return false;
            }
        });
        // Initialization runs off the main thread; a nonzero code from initIDCardScan closes the
        // screen and returns that code in EXTRA_KEY_RESULT_ERROR_CODE.
        scanSdk = new IDCardScanSDK();
        final String appKey = getIntent().getStringExtra("EXTRA_KEY_APP_KEY");
        new AsyncTask() {

            protected final void onPostExecute(Object result) {
                int errCode = ((Integer) result).intValue();
                if (errCode != 0) {
                    Intent it = new Intent();
                    it.putExtra("EXTRA_KEY_RESULT_ERROR_CODE", Integer.valueOf(errCode));
                    PreviewTestActivity.this.setResult(Activity.RESULT_CANCELED, it);
                    PreviewTestActivity.this.finish();
                }
            }

            protected final Object doInBackground(Object[] params) {
                IDCardScan.GetVersion();
                return Integer.valueOf(PreviewTestActivity.this.scanSdk.initIDCardScan(PreviewTestActivity.this, appKey));
            }
        }.execute(new Void[0]);
    }

    /**
     * Opens the camera, matches its display orientation to the screen and arms the one-shot
     * callback that delivers the first frame.
     */
    protected void onResume() {
        super.onResume();

        try {
            camera = Camera.open(frontCameraId);
        } catch (Exception e) {
            e.printStackTrace();
            // When the open fails, the camera stays null and no preview or callback is set up.
            return;
        }
        previewView.setCamera(camera);

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(frontCameraId, info);
        int degrees = 0;
        switch (this.getWindowManager().getDefaultDisplay().getRotation()) {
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
        }

        // Adding 360 before the modulo keeps the result positive; a sensor at 90 degrees on an
        // unrotated display gives (90 - 0 + 360) % 360 = 90.
        int result = (info.orientation - degrees + 360) % 360;

        camera.setDisplayOrientation(result);

        try {
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On the first resume the surface callbacks start the preview when the surface appears;
        // later the surface already exists, so the same steps are run here and the focus loop is
        // restarted after 100 ms.
        if (previewStarted) {
            previewView.surfaceCreated(previewView.surfaceHolder);
            previewView.surfaceChanged(previewView.surfaceHolder, 0, previewView.surfaceView.getWidth(), previewView.surfaceView.getHeight());
            handler.sendEmptyMessageDelayed(100, 100);
        }
        previewStarted = true;
    }

    /**
     * Takes the camera out of the field first, then detaches the callback and the view before
     * release, so no other path uses the released object.
     */
    protected void onPause() {
        super.onPause();
        Camera cam = camera;
        if (cam != null) {
            camera = null;
            cam.setOneShotPreviewCallback(null);
            previewView.setCamera(null);
            cam.release();
        }
    }

    /**
     * Stops the worker before releasing the SDK, so no detectBorder or recognize call can still be
     * running on a released SDK.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (detectThread != null) {
            // A one-byte array is the stop signal: run() returns when it takes a frame of length
            // 1.
            detectThread.offerFrame(new byte[]{0}, -1, -1);
            try {
                detectThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (scanSdk != null) {
            scanSdk.release();
        }

        // Drops any queued autofocus message so the handler does not act after destruction.
        handler.removeMessages(100);

        if (beepTone != null) {
            beepTone.release();
        }
    }

    /**
     * Lays out the camera surface, a debug label and the guide overlay, and picks a preview size
     * that suits the view.
     */
    final class PreviewView extends ViewGroup implements SurfaceHolder.Callback {
        private final String tag;
        private SurfaceView surfaceView;
        private SurfaceHolder surfaceHolder;
        private Camera.Size previewSize;
        private List<Camera.Size> supportedSizes;
        private Camera camera;
        private OverlayView overlay;
        private TextView debugText;

        public PreviewView(Context context) {
            super(context);
            this.tag = "Preview";
            this.surfaceView = null;
            this.surfaceHolder = null;
            this.previewSize = null;
            this.supportedSizes = null;
            this.camera = null;
            this.overlay = null;
            this.debugText = null;

            // Child order matters: onLayout treats index 0 as the camera surface and index 1 as
            // the debug label, and the overlay, added last, draws on top.
            this.surfaceView = new SurfaceView(context);
            addView(this.surfaceView);

            this.debugText = new TextView(context);
            addView(this.debugText);

            this.overlay = new OverlayView(context);
            addView(this.overlay);

            this.surfaceHolder = this.surfaceView.getHolder();
            this.surfaceHolder.addCallback(this);
        }

        /**
         * Reads the supported sizes so the next measure pass can pick a preview size; a null
         * camera keeps the old list.
         */
        public final void setCamera(Camera camera) {
            this.camera = camera;
            if (camera != null) {
                this.supportedSizes = this.camera.getParameters().getSupportedPreviewSizes();
                requestLayout();
            }
        }

        /**
         * Picks the preview size whose height is closest to a target width, first among sizes near
         * 16:9, then among all sizes.
         */
        protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = PreviewView.resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int height = PreviewView.resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            setMeasuredDimension(width, height);
            if (this.supportedSizes != null) {
                // The target is 720 unless the view width lies in (720, 1080], in which case it is
                // the view width.
                int maxWidth = 720;
                if (width > 720 && width <= 1080) {
                    maxWidth = width;
                }
                List<Camera.Size> sizes = this.supportedSizes;
                // Portrait height over width, compared below with landscape size width over
                // height; for a 1080x1920 view this is about 1.778, and a 1920x1080 size matches
                // it with height difference 0.
                double a = (double) height / width;

                Camera.Size optimalSize = null;
                if (sizes != null) {
                    double minDiff = Double.MAX_VALUE;
                    for (Camera.Size size : sizes) {
                        double ratio = (double) size.width / size.height;
                        // Sizes whose aspect is more than 0.2 from the view's are skipped in the
                        // first pass.
                        if (Math.abs(ratio - a) > 0.2) {
                            continue;
                        }
                        double std = (double) 1.77f;
                        // Because of the strict less-than, the earlier size in the list wins a
                        // tie.
                        if (Math.abs(size.height - maxWidth) < minDiff
                                && Math.abs(ratio - std) < 0.02) {
                            optimalSize = size;
                            minDiff = Math.abs(size.height - maxWidth);
                        }
                    }
                    // When no size passes both aspect tests, the closest height wins whatever its
                    // aspect.
                    if (optimalSize == null) {
                        minDiff = Double.MAX_VALUE;
                        for (Camera.Size size : sizes) {
                            if (Math.abs(size.height - maxWidth) < minDiff) {
                                optimalSize = size;
                                minDiff = Math.abs(optimalSize.height - maxWidth);
                            }
                        }
                    }
                }


                this.previewSize = optimalSize;
            }
        }

        /**
         * Centres the camera surface and overlay in the largest box that keeps the preview's
         * aspect, with the preview taken as rotated to portrait.
         */
        protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (changed && getChildCount() > 0) {
                View cameraView = getChildAt(0);
                int width = right - left;
                int height = bottom - top;
                // With no preview size yet, the swapped defaults give the view's own aspect, so
                // the surface fills the view.
                int previewWidth = height;
                int previewHeight = width;
                if (this.previewSize != null) {
                    previewHeight = this.previewSize.height;
                    previewWidth = this.previewSize.width;
                }
                // True when the view is wider than the rotated preview; for a 1080x1800 view and a
                // 1920x1080 preview, scaledWidth = 1800 * 1080 / 1920 = 1012, so the box runs from
                // 34 to 1046.
                if (width * previewWidth > previewHeight * height) {
                    int scaledWidth = height * previewHeight / previewWidth;
                    int left2 = (width - scaledWidth) / 2;
                    int right2 = (width + scaledWidth) / 2;
                    cameraView.layout(left2, 0, right2, height);
                    this.overlay.layout(left2, 0, right2, height);
                } else {
                    int scaledHeight = width * previewWidth / previewHeight;
                    int top2 = (height - scaledHeight) / 2;
                    int bottom2 = (height + scaledHeight) / 2;
                    cameraView.layout(0, top2, width, bottom2);
                    this.overlay.layout(0, top2, width, bottom2);
                }
                // The debug label always covers the whole view, whatever box the surface gets.
                getChildAt(1).layout(left, top, right, bottom);
            }
        }

        /**
         * Attaches the camera to the new surface; the preview starts later in surfaceChanged.
         */
        public final void surfaceCreated(SurfaceHolder holder) {
            try {
                if (this.camera != null) {
                    this.camera.setPreviewDisplay(holder);
                }
            } catch (IOException exception) {
                Log.e(this.tag, "IOException caused by setPreviewDisplay()", exception);
            }
        }

        public final void surfaceDestroyed(SurfaceHolder holder) {
            if (this.camera != null) {
                this.camera.stopPreview();
            }
        }

        /**
         * Applies the size picked in onMeasure with NV21 frames, which the worker passes to the
         * SDK, then starts the preview; parameters must be set before startPreview.
         */
        public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            if (this.camera != null) {
                Camera.Parameters parameters = this.camera.getParameters();
                parameters.setRotation(90);
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                parameters.setPreviewFormat(ImageFormat.NV21);
                requestLayout();
                // The overlay needs the preview width to scale the guide in onDraw, so it is set
                // here before the preview starts.
                this.overlay.previewWidth = this.previewSize.width;
                this.overlay.previewHeight = this.previewSize.height;
                this.debugText.setText("preview：" + this.previewSize.width + "," + this.previewSize.height);
                this.camera.setParameters(parameters);
                this.camera.startPreview();
            }
        }

        public final void setFocused(boolean focused) {
            this.overlay.setFocused(focused);
        }
    }

    /**
     * Darkens everything outside the guide rectangle, draws corner brackets on it and lays a card
     * outline image over it.
     */
    final class OverlayView extends View {
        private Paint paint = null;
        private boolean focused = false;
        private int idleColor = -1;
        private int focusedColor = -1;
        /**
         * Set from the preview size in surfaceChanged; onDraw divides by previewWidth.
         */
        int previewWidth;
        int previewHeight;

        Path borderPath = new Path();
        RectF borderRect = new RectF();
        float cornerRadius = 12.0f;


        float cornerLength = 80.0f;
        float strokeWidth = 2.0f;

        public OverlayView(Context context) {
            super(context);
            this.paint = new Paint();
            this.paint.setColor(0xFFFF0000);
        }

        public final void setFocused(boolean focused) {
            this.focused = focused;
            postInvalidate();
        }

        Bitmap fontBitmap = null;
        /**
         * The guide rectangle is computed on the first draw only and reused after that.
         */
        boolean needsLayout = true;

        public final void onDraw(Canvas canvas) {
            int height = getHeight();
            // Scales preview units to view pixels; it matters only for the top offset of the
            // narrow guide.
            float ratio = (float) height / (float) this.previewWidth;
            if (this.needsLayout) {
                float density = getResources().getDisplayMetrics().density;
                this.cornerRadius = 0.0f;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    // The overlay is drawn in software, which clipPath with DIFFERENCE needs on
                    // older hardware rendering.
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                this.strokeWidth = density * 4.0f;
                Map<String, Float> rect = PreviewTestActivity.this.computeGuideBounds(getWidth(), getHeight(), ratio);
                float l = rect.get("left").floatValue();
                float r = rect.get("right").floatValue();
                float t = rect.get("top").floatValue();
                float b = rect.get("bottom").floatValue();
                this.borderPath.reset();
                this.borderRect.set(l, t, r, b);
                this.borderPath.addRoundRect(this.borderRect, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
                this.needsLayout = false;
            }

            canvas.save();
            // The DIFFERENCE clip leaves the guide interior untouched, so only the area around the
            // card is dimmed.
            canvas.clipPath(this.borderPath, Region.Op.DIFFERENCE);
            canvas.drawColor(0xAA000000);
            canvas.drawRoundRect(this.borderRect, this.cornerRadius, this.cornerRadius, this.paint);
            canvas.restore();
            // The bracket colour follows the focused flag, which the worker sets on every frame
            // with a detected border.
            float currentColor = this.focused ? this.focusedColor : this.idleColor;
            this.paint.setColor((int) currentColor);
            // Each corner gets two lines of this length; the half-stroke offsets keep the thick
            // strokes inside the rectangle's edges.
            float side = this.cornerLength;
            float f = this.strokeWidth;
            this.paint.setStrokeWidth(f);
            canvas.drawLine(this.borderRect.left, this.borderRect.top + (f / 2.0f), this.borderRect.left + side + (f / 2.0f), this.borderRect.top + (f / 2.0f), this.paint);
            canvas.drawLine(this.borderRect.left + (f / 2.0f), this.borderRect.top + (f / 2.0f), this.borderRect.left + (f / 2.0f), this.borderRect.top + side + (f / 2.0f), this.paint);
            canvas.drawLine(this.borderRect.right - side - (f / 2.0f), this.borderRect.top + (f / 2.0f), this.borderRect.right, this.borderRect.top + (f / 2.0f), this.paint);
            canvas.drawLine(this.borderRect.right - (f / 2.0f), this.borderRect.top + (f / 2.0f), this.borderRect.right - (f / 2.0f), this.borderRect.top + side + (f / 2.0f), this.paint);
            canvas.drawLine(this.borderRect.right - side - (f / 2.0f), this.borderRect.bottom - (f / 2.0f), this.borderRect.right, this.borderRect.bottom - (f / 2.0f), this.paint);
            canvas.drawLine(this.borderRect.right - (f / 2.0f), this.borderRect.bottom - side - (f / 2.0f), this.borderRect.right - (f / 2.0f), this.borderRect.bottom - (f / 2.0f), this.paint);
            canvas.drawLine(this.borderRect.left, this.borderRect.bottom - (f / 2.0f), this.borderRect.left + side + (f / 2.0f), this.borderRect.bottom - (f / 2.0f), this.paint);
            canvas.drawLine(this.borderRect.left + (f / 2.0f), this.borderRect.bottom - side - (f / 2.0f), this.borderRect.left + (f / 2.0f), this.borderRect.bottom - (f / 2.0f), this.paint);

            Bitmap bitmap = null;
            RectF rectf = this.borderRect;
            // The intent extra type_fon picks which outline image to show.
            if (getIntent().getStringExtra("type_fon").equals("on")) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.living_idcard_font_onn);
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.living_idcard_font_off);
            }
            // 设置想要的大小
            float newWidth = rectf.right - rectf.left;
            float newHeight = rectf.bottom - rectf.top;
            // 计算缩放比例
            float scaleWidth = newWidth * 1.0f / bitmap.getWidth();
            float scaleHeight = newHeight * 1.0f / bitmap.getHeight();
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            fontBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // The scaled image is drawn at the guide's top-left and recycled at once, so a new
            // copy is built on each draw.
            canvas.drawBitmap(fontBitmap, borderRect.left, borderRect.top, paint);
            fontBitmap.recycle();

        }
    }

    /**
     * Receives one frame per arming; the worker re-arms the callback after each frame, so frames
     * are handled one at a time.
     */
    public final void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The first frame starts the worker and, after 100 ms, the autofocus loop.
        if (this.detectThread == null) {
            this.detectThread = new DetectThread();
            this.detectThread.start();
            handler.sendEmptyMessageDelayed(100, 100);
        }
        this.detectThread.offerFrame(data, size.width, size.height);
    }

    /**
     * Holds at most one pending frame, checks whether the card's corners match the guide and runs
     * recognition on a matching, focused frame.
     */
    final class DetectThread extends Thread {
        private int frameWidth;
        private int frameHeight;
        /**
         * Capacity 1 means only the latest frame is kept.
         */
        private ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(1);

        final void offerFrame(byte[] frame, int width, int height) {
            // A waiting, unprocessed frame is dropped so the newer one can be added without add
            // throwing on a full queue.
            if (this.frameQueue.size() == 1) {
                this.frameQueue.clear();
            }
            this.frameQueue.add(frame);
            this.frameWidth = width;
            this.frameHeight = height;
        }

        public final void run() {
            try {
                while (true) {
                    // Blocks until a frame or the one-byte stop signal arrives.
                    byte[] frame = this.frameQueue.take();
                    if (frame.length == 1) {
                        return;
                    }
                    // Frames are landscape, so swapping the sides gives the portrait size that the
                    // guide is computed in.
                    int w = frameHeight;
                    int h = frameWidth;
                    Map<String, Float> rect = PreviewTestActivity.this.computeGuideBounds(w, h, 1.0f);
                    float l = rect.get("left").floatValue();
                    float r = rect.get("right").floatValue();
                    float t = rect.get("top").floatValue();
                    float b = rect.get("bottom").floatValue();
                    // The guide is passed in landscape frame units: the portrait y values t and b,
                    // and the portrait x values mirrored as w - r and w - l.
                    int[] borders = PreviewTestActivity.this.scanSdk.detectBorder(frame, frameWidth, frameHeight, (int) t, (int) (w - r), (int) b, (int) (w - l));
                    if (borders != null) {
                        // Rotate the detected corners from the landscape frame into portrait view coordinates.
                        for (int i = 0; i < 4; i++) {
                            int y = borders[i * 2];
                            // A landscape point (x, y) becomes portrait (w - y, x); with w = 720,
                            // point (100, 50) becomes (670, 100).
                            borders[i * 2] = w - borders[(i * 2) + 1];
                            borders[(i * 2) + 1] = y;
                        }
                        int hitCount = 0;
                        // Corner pairs 3, 0, 1 and 2 are checked against the guide's top-left,
                        // top-right, bottom-right and bottom-left; each corner must lie within 120
                        // px on both axes.
                        if (Math.abs(((int) l) - borders[6]) < 120 && Math.abs(((int) t) - borders[7]) < 120) {
                            hitCount = 0 + 1;
                        }

                        if (Math.abs(((int) r) - borders[0]) < 120 && Math.abs(((int) t) - borders[1]) < 120) {
                            hitCount++;
                        }
                        if (Math.abs(((int) r) - borders[2]) < 120 && Math.abs(((int) b) - borders[3]) < 120) {
                            hitCount++;
                        }
                        if (Math.abs(((int) l) - borders[4]) < 120 && Math.abs(((int) b) - borders[5]) < 120) {
                            hitCount++;
                        }
                        boolean focused;
                        int limitedHintCount = 2;
                        // At least three of the four corners must match for the frame to count.
                        if (hitCount > limitedHintCount) {
                            PreviewTestActivity.this.focusHitCount++;
                        } else {
                            PreviewTestActivity.this.focusHitCount = 0;
                        }
                        // Since a miss resets the counter, this is true exactly when the current
                        // frame matched.
                        focused = PreviewTestActivity.this.focusHitCount > 0 ? true : false;
                        PreviewTestActivity.this.previewView.setFocused(focused);
                        // Recognition runs only on a matching frame while the last autofocus pass
                        // succeeded.
                        if (focused && PreviewTestActivity.this.autoFocused) {

                            ResultData idCardData = PreviewTestActivity.this.scanSdk.recognize(frame, frameWidth, frameHeight, PreviewTestActivity.this.cacheDir);

                            if (idCardData != null) {
                                if (PreviewTestActivity.this.beepTone == null) {
                                    PreviewTestActivity.this.beepTone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
                                }
                                PreviewTestActivity.this.beepTone.startTone(24);
                                Intent it = new Intent();
                                it.putExtra("EXTRA_KEY_RESULT", idCardData);
                                it.putExtra("EXTRA_KEY_RESULT_IS_COMPLETE", idCardData.isComplete());
                                // The original image path takes precedence over the trimmed one
                                // for EXTRA_KEY_RESULT_IMAGE.
                                if (idCardData.getOriImagePath() != null) {
                                    it.putExtra("EXTRA_KEY_RESULT_IMAGE", idCardData.getOriImagePath());
                                } else if (idCardData.getTrimImagePath() != null) {
                                    it.putExtra("EXTRA_KEY_RESULT_IMAGE", idCardData.getTrimImagePath());
                                }
                                if (idCardData.getAvatarPath() != null) {
                                    it.putExtra("EXTRA_KEY_RESULT_AVATAR", idCardData.getAvatarPath());
                                }
                                if (idCardData.getIdShotsPath() != null) {
                                    it.putExtra("EXTRA_KEY_RESULT_NUMBER_IMAGE", idCardData.getIdShotsPath());
                                }
                                PreviewTestActivity.this.setResult(Activity.RESULT_OK, it);
                                PreviewTestActivity.this.finish();
                                // Returning ends the thread without re-arming the preview
                                // callback, so no more frames are handled.
                                return;
                            }
                        }
                    } else {
                        PreviewTestActivity.this.previewView.setFocused(false);
                    }
                    // Re-arms the one-shot callback so the camera sends the next frame; a paused
                    // camera is null and is not re-armed.
                    Camera cam = PreviewTestActivity.this.camera;
                    if (cam != null) {
                        cam.setOneShotPreviewCallback(PreviewTestActivity.this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the guide rectangle in the units of the given width and height, keyed left, right,
     * top and bottom.
     */
    public final Map<String, Float> computeGuideBounds(int frameWidth, int frameHeight, float ratio) {
        Map<String, Float> rect = new HashMap<String, Float>();
        float left, right, top, bottom;
        if (this.narrowGuide) {
            // Narrow guide: 5% side margins, top at 200 scaled units and a height of 0.618 times
            // its width; a 720 width at ratio 1 gives 36, 684, 200 and about 600.5.
            left = 0.05f * frameWidth;
            right = frameWidth - left;
            top = 200.0f * ratio;
            bottom = 0.618f * (right - left) + top;
        } else {
            // Default guide: one-sixth side margins, and vertical bounds from a height of width
            // divided by 0.618; for 720x1280 this gives left 120, right 600, top about 279.6 and
            // bottom about 1000.4.
            left = 0.16666667f * frameWidth;
            right = frameWidth - left;
            top = (frameHeight - ((right - left) / 0.618f)) / 1.8f;
            bottom = frameHeight - top;
        }
        rect.put("left", Float.valueOf(left));
        rect.put("right", Float.valueOf(right));
        rect.put("top", Float.valueOf(top));
        rect.put("bottom", Float.valueOf(bottom));

        return rect;
    }

    /**
     * Switches to torch only when the camera lists it and is not already in it, which avoids a
     * needless setParameters call.
     */
    public static void turnFlashOn(Camera camera) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) return;
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null) return;
        String flashMode = parameters.getFlashMode();
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)
                && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        }
    }

    /**
     * Mirrors turnFlashOn: sets the off mode only when it is supported and not already active.
     */
    public static void turnFlashOff(Camera camera) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) return;
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = parameters.getFlashMode();
        if (flashModes == null) return;
        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)
                && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }
}
