/*
 * Runs a full-screen back-camera scanner: a preview with a darkened mask and a card-shaped guide
 * frame, plus optional tips text, close and flash icons. onResume opens the camera and asks for a
 * single preview frame. onPreviewFrame hands each frame to a background CardDetectThread. That
 * thread calls detectBorder, updates the overlay through setBorder, then calls recognizeCard, and
 * asks for the next frame only while recognition returns no positive result. CameraPreview gives
 * the surface and the overlay the same rectangle, and the overlay's size change computes the guide
 * frame and triggers addTipsView. onPause releases the camera and onDestroy stops the thread.
 */
package com.pelrofen.ccrengine.key;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class ISBaseScanActivityJH extends Activity implements Camera.PreviewCallback{
	
	/**
	 * Read by the detect thread to push border results to the overlay.
	 */
	private CameraPreview cameraPreview;
	/**
	 * Opened in onResume and set to null in onPause before release, so code holding the field sees
	 * null once the camera is gone.
	 */
	Camera camera;
	boolean flashOn = false;
	/**
	 * Ends as the highest index whose camera faces back; stays 0 when no back camera is reported.
	 */
	private int backCameraId;
	private int cameraCount;
	private RelativeLayout rootLayout;
	private CardDetectThread detectThread;
	/**
	 * When true, onLayout ignores the preview aspect ratio and stretches the surface over the
	 * whole view.
	 */
	private boolean fullScreen = true;
	
	/**
	 * A result above 0 ends the detect loop. This base version returns 0, so scanning continues
	 * frame after frame.
	 */
	public int recognizeCard(byte[] data, int w, int h)
	{
		return 0;
	}
	
	/**
	 * Must return null or at least eight ints, four x,y corners in unrotated frame coordinates;
	 * fewer entries make the detect thread throw and exit. This base version returns null, which
	 * the caller treats as no border.
	 */
	public int[] detectBorder(byte[] data, int w, int h, int l, int b, int r, int t) {
		return null;
	}
	
	/**
	 * Rotates an NV21 frame clockwise by 0, 90, 180 or 270 degrees, reading the Y plane of w*h
	 * bytes followed by interleaved chroma pairs at half resolution in both directions.
	 */
	static public byte[] rotateNV21(byte[] src, int w, int h, int degree)
	{
		// Returns the same array rather than a copy, so callers cannot assume they got a fresh
		// buffer.
		if (degree == 0) {
			return src;
		}
		
		// Any other angle, including 360 and negative values, also returns the input untouched.
		if (degree % 90 != 0 || degree < 0 || degree > 270) {
			return src;
		}
		
		try{
			
			// For 90 and 270 the result is h wide and w tall, so callers must swap the dimensions
			// they pass on; for 180 they stay the same.
			byte[] des = new byte[src.length];
			
			int offset = w * h;
			
			// 90 sets h2w and negX; 180 sets negX and negY; 270 sets h2w and negY.
			boolean h2w = degree % 180 != 0;
			boolean negX = degree % 270 != 0;
			boolean negY = degree >= 180;
			
			for (int y = 0 ; y < h; y++) {
				for (int x = 0; x < w; x++) {
					
					// Each 2x2 block of luma pixels shares one chroma pair, found at row y>>1 and
					// the even column x&~1, so each pair is copied once for every pixel in its
					// block.
					int y0 = (y>>1);
					
					int srcY = y * w + x;
					int srcU = offset + y0 * w + (x & ~1);
					int srcV = srcU + 1;
					
					int wi = h2w ? h : w;
					int hi = h2w ? w : h;
					
					int xi = h2w ? y : x;
					int yi = h2w ? x : y;
					// Example with w=4, h=2 at 90 degrees: source pixel (0,0) gives wi=2 and
					// xi=2-0-1=1, so it lands at index 1, the top-right of the 2-wide output.
					xi = negX ? wi - xi - 1 : xi;
					yi = negY ? hi - yi - 1 : yi;
					
					int desY = yi * wi + xi;
					int desU = offset + (yi >> 1) * wi + (xi & ~1);
					int desV = desU + 1;
					
					des[desY] = (byte)(src[srcY] & 0xff);
					des[desU] = (byte)(src[srcU] & 0xff);
					des[desV] = (byte)(src[srcV] & 0xff);
				}
			}
			
			return des;
		}catch(Exception e){
			
		}
		
		// Reached only when an exception, such as an index outside src, stops the copy; the
		// unrotated input comes back.
		return src;
	}
	
	/**
	 * Draws the mask and the four corner brackets of the guide frame. Its geometry is computed in
	 * onSizeChanged, and its match state is set through CameraPreview.setBorder.
	 */
	final class CameraOverlayView extends View {
		
		private ISBaseScanActivityJH activity;
		
		private Path borderPath = new Path();
		private RectF borderRect = new RectF();
		private float borderRadius = 1;
		
		/**
		 * Written from the detect thread. matched picks the bracket color in onDraw.
		 */
		int[] borderPoints;
		boolean matched;
		int pw;
		int ph;
		/**
		 * Bracket length and stroke width. onSizeChanged replaces the constructor values with 30dp
		 * and 6dp.
		 */
		private float fl = 100;
		private float ofset = 6;
		private Paint paint = new Paint();
		private Paint editPaint;
		private float textSize;
		
		public CameraOverlayView(Context _context) {
			super(_context);
			activity = ISBaseScanActivityJH.this;
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			float den = getResources().getDisplayMetrics().density;
			float stroke = 1f;
			this.borderRadius = stroke * den;
			this.paint.setTextSize(16f * den);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				// The view is drawn in software, which keeps the clipPath call in onDraw on the
				// software pipeline.
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			editPaint = new Paint();
			editPaint.setColor(0xcceeeeee);
			editPaint.setAntiAlias(true);
			textSize = 30 * den;
			fl = textSize;
			ofset = 8 * den;
		}
		
		/**
		 * Draws a sample number line at 35/54 of the frame height and, when showExpire is set, a
		 * smaller line h/6 lower. It changes the size, alignment and alpha of the Paint it is
		 * given.
		 */
		private void drawHint(Canvas canvas, float w, float h, Paint p, float s) {
			float cx = w / 2;
			float cy = h * 35 / 54;
			p.setTextAlign(Paint.Align.CENTER);
			p.setTextSize(s);
			p.setAlpha(96);
			canvas.drawText(" 1234  5678 9012  3456", cx, cy, p);
			
			if (activity.showExpire) {
				p.setTextSize(s * 0.8f);
				canvas.drawText("      08/08", cx, cy + h / 6, p);
			}
		}

		@Override
		public final void onDraw(Canvas canvas) {
			
			canvas.save();
			
			// The DIFFERENCE clip leaves the rounded guide frame clear while the color fills
			// everything outside it.
			canvas.clipPath(borderPath, Region.Op.DIFFERENCE);
			canvas.drawColor(0xaa000000);
			
			canvas.restore();
			/**hint to card type **/
			if(false){
				
				canvas.save();
				float w,h;
				Paint p;
				float s;
				if (activity.isVertical) {
					canvas.translate(borderRect.left, borderRect.top);
					w = borderRect.width();
					h = borderRect.height();
					p = editPaint;
					s = textSize * 4 / 5;
				}else{
					canvas.translate(borderRect.right, borderRect.top);
					canvas.rotate(90, 0, 0);
					w = borderRect.height();
					h = borderRect.width();
					p = editPaint;
					s = textSize;
				}
				drawHint( canvas, w, h, p, s);
				canvas.restore();
			}
			
			if (matched) {
				// colorMatch and colorNormal come from intent extras read in onCreate.
				paint.setColor(activity.colorMatch);
			}else {
				paint.setColor(activity.colorNormal);
			}
			float len = fl;
			float w = ofset;
			paint.setStrokeWidth(w);
			// Half the stroke moves each line inward so the outer edge of the stroke sits on the
			// frame edge instead of straddling it.
			float offset = w / 2;
			
			// Top-left corner: a horizontal and a vertical line, each len long, sharing the
			// corner. The three groups below mirror it for the other corners.
			canvas.drawLine(borderRect.left, borderRect.top + offset, borderRect.left + len + offset, borderRect.top + offset, paint);
			canvas.drawLine(borderRect.left + offset, borderRect.top + offset, borderRect.left + offset, borderRect.top + len + offset, paint);
			
			offset = w / 2;
			canvas.drawLine(borderRect.right - len - offset, borderRect.top + offset, borderRect.right, borderRect.top + offset, paint);
			canvas.drawLine(borderRect.right - offset, borderRect.top + offset, borderRect.right - offset, borderRect.top + len + offset, paint);
			
			offset = w / 2;
			canvas.drawLine(borderRect.right - len - offset, borderRect.bottom - offset, borderRect.right, borderRect.bottom - offset, paint);
			canvas.drawLine(borderRect.right - offset, borderRect.bottom - len - offset, borderRect.right - offset, borderRect.bottom - offset, paint);
			
			offset = w / 2;
			canvas.drawLine(borderRect.left, borderRect.bottom - offset, borderRect.left + len + offset, borderRect.bottom - offset, paint);
			canvas.drawLine(borderRect.left + offset, borderRect.bottom - len - offset, borderRect.left + offset, borderRect.bottom - offset, paint);
			
		}

		@Override
		protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Worked example in portrait at 1080x1920: left=54 and width=972, so
			// height=972*0.618≈600.7 and top≈659.6. Landscape uses 12.5% margins and divides by
			// 0.618 instead, giving a frame taller than it is wide.
			super.onSizeChanged(w, h, oldw, oldh);
			
			float den = getResources().getDisplayMetrics().density;
			float top, bottom, left, right, height, width;
			
			fl = 30 * den;
			ofset = 6 * den;
			if (activity.isVertical) {
				left = getWidth() * 0.05f;
				right = getWidth() - left;
				width = getWidth() - left - left;
				height = width * 0.618f;
			}else {
				left = getWidth() * 0.125f;
				right = getWidth() - left;
				width = getWidth() - left - left;
				height = width / 0.618f;
			}
			
			// Centers the frame vertically within the view.
			top = (getHeight() - height) / 2;
			bottom = getHeight() - top;
			
			borderPath.reset();
			borderRect.set(left, top, right, bottom);
			borderPath.addRoundRect(borderRect,borderRadius, borderRadius, Path.Direction.CW);
			
			// The tips view is placed relative to the frame top. addTipsView ignores calls made
			// after it has finished once.
			activity.addTipsView((int) borderRect.top);
		}

	}
	
	/**
	 * Intent extra keys. onCreate reads the orientation, color, tips, expiry, close, font and
	 * full-screen keys.
	 */
	static public final String EXTRA_KEY_APP_KEY = "EXTRA_KEY_APP_KEY";
	static public final String EXTRA_KEY_ORIENTATION = "EXTRA_KEY_ORIENTATION";
	static public final String ORIENTATION_VERTICAL = "ORIENTATION_VERTICAL";
	static public final String ORIENTATION_HORIZONTAL = "ORIENTATION_HORIZONTAL";
	public static final String EXTRA_KEY_COLOR_MATCH = "EXTRA_KEY_COLOR_MATCH";
	public static final String EXTRA_KEY_COLOR_NORMAL = "EXTRA_KEY_COLOR_NORMAL";
	public static final String EXTRA_KEY_DEBUG_MODE = "EXTRA_KEY_DEBUG_MODE";
	public static final String EXTRA_KEY_TIPS = "EXTRA_KEY_TIPS";
	public static final String EXTRA_SHOW_EXPIRE = "EXTRA_SHOW_EXPIRE";
	public static final String EXTRA_KEY_SHOW_CLOSE = "EXTRA_KEY_SHOW_CLOSE";
	public static final String EXTRA_KEY_TIPS_FONT_SIZE = "EXTRA_KEY_TIPS_FONT_SIZE";
	public static final String EXTRA_KEY_TIPS_FONT_COLOR = "EXTRA_KEY_TIPS_FONT_COLOR";
	public static final String EXTRA_KEY_BOOL_ALL_SCREEN = "EXTRA_KEY_BOOL_ALL_SCREEN";
	
	private int tipsFontColor = Color.WHITE;
	private String tips = null;
	private boolean tipsPending = false;
	
	boolean hasBorder = false;
	/**
	 * Overwritten in onCreate, where anything other than ORIENTATION_VERTICAL, including a missing
	 * extra, selects horizontal.
	 */
	boolean isVertical = true;
	/**
	 * These defaults equal the fallbacks onCreate passes to getIntExtra.
	 */
	private int colorNormal = 0xFF00FF00;
	private int colorMatch = 0xFFFFFFFF;
	private boolean reservedFlag = false;
	private boolean showExpire = true;
	private boolean showClose = false;
	
	/**
	 * Holds the camera SurfaceView and the overlay, gives both the same bounds, and picks preview
	 * and picture sizes when the surface changes.
	 */
	final class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
		
		private ISBaseScanActivityJH activity;
		
		SurfaceView surfaceView;
		SurfaceHolder surfaceHolder;
		private Camera camera;
		private CameraOverlayView overlay;
		

		CameraPreview(Context context) {
			
			super(context);
			
			activity = ISBaseScanActivityJH.this;
			
			// The surface must be child 0 because onLayout fetches it by that index.
			surfaceView = new SurfaceView(context);
			addView(surfaceView);

			overlay = new CameraOverlayView(context);
			addView(overlay);
			
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
		}
		
		/**
		 * Picks the size whose width/height ratio is within 0.15 of the long/short ratio of w and
		 * h, and whose width is closest to the longer of the two. Example for 1920x1080: ratio
		 * 1.778; 1280x720 differs by 640, 1920x1080 by 0, and 1440x1080 (1.333) is out of
		 * tolerance, so 1920x1080 wins.
		 */
		private static Size getOptimalPreviewSize(List sizes, int w, int h) {
			
			final float ASPECT_TOLERANCE = 0.15f;
			
			float ratio = 0.000f;
			
			// With a zero or negative side the ratio stays 0, no size passes the tolerance, and
			// the first entry is returned.
			if (w > 0 && h > 0) {
				if (w > h) {
					ratio = (float) w / h;
				}else {
					ratio = (float) h / w;
				}
			}
			
			int mh = Math.max(w, h);
			int tmh = mh;
			
			Size op = null;
			
			// Try to find an size match aspect ratio and size
			for (Iterator it = sizes.iterator(); it.hasNext(); ) {
				Size size = (Size) it.next();
				
				float rt = (float) size.width / size.height;
				
				Log.d("ISCardScanActivity", size.width + ",h:" + size.height + ",r:" + rt + ",radio:" + ratio);
				
				if (Math.abs(rt - ratio) < ASPECT_TOLERANCE) {
					int dif = Math.abs(size.width - mh);
					Log.d("ISCardScanActivity","h:"+size.height  + ",dif:" + tmh);
					// A size is kept only if its width differs by less than the longer side; on a
					// tie the earlier size stays.
					if (tmh > dif) {
						op = size;
						tmh = dif;
					}
				}
			}
			
			if (op != null) return op;
			
			// Fallback to the first supported size; an empty list throws here.
			return (Size) sizes.get(0);
		}
		
		private List previewSizes;
		private Size previewSize;
		
		/**
		 * Passing null only clears the reference. A non-null camera caches its supported sizes and
		 * forces a measure pass that chooses previewSize.
		 */
		public final void setCamera(Camera _camera) {

			camera = _camera;
			if (_camera != null) {
				try {
					previewSizes = _camera.getParameters().getSupportedPreviewSizes();
					requestLayout();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		public final void setBorder(int[] points, boolean matched) {
			overlay.borderPoints = points;
			overlay.matched = matched;
			// postInvalidate is used because this is called from the detect thread, not the UI
			// thread.
			overlay.postInvalidate();
		}

		@Override
		protected final void onLayout(boolean _flag, int l, int t, int r, int b) {

			// Only runs when the bounds changed. The surface and the overlay receive the same
			// rectangle, so overlay coordinates line up with the picture.
			if (_flag && getChildCount() > 0) {
				
				final View cameraPreview = getChildAt(0);
				
				final int width = r - l;
				final int height = b - t;

				int w = width;
				int h = height;

				int previewWidth = w;
				int previewHeight = h;
				
				
				// The preview sizes are landscape, so in portrait the preview height acts as the
				// displayed width.
				if (!ISBaseScanActivityJH.this.fullScreen&&previewSize != null) {
					previewWidth = previewSize.height;
					previewHeight = previewSize.width;
				}
				final int scaledChildWidth = w * previewHeight;
				final int scaledChildHeight = h * previewWidth;
				// Compares the two aspect ratios by cross-multiplying. Example, view 1080x1794
				// with preview 1280x720: 1382400 > 1291680, so i=1291680/1280=1009 and the
				// children span x 35 to 1044 over the full height. In full-screen mode both
				// products are equal and the children fill the view.
				if (scaledChildWidth > scaledChildHeight) {
					int i = scaledChildHeight / previewHeight;
					int t2 = (w - i) / 2;
					int b2 = (w + i) / 2;
					cameraPreview.layout(t2, 0, b2, h);
					this.overlay.layout(t2, 0, b2, h);
				}else {
					int i = scaledChildWidth / previewWidth;
					int t2 = (h - i) / 2;
					int b2 = (h + i) / 2;
					cameraPreview.layout(0, t2, w, b2);
					this.overlay.layout(0, t2, w, b2);
				}
			}
		}

		@Override
		protected final void onMeasure(int _widthMeasureSpec, int _heightMeasureSpec) {
			
			final int width = resolveSize(getSuggestedMinimumWidth(), _widthMeasureSpec);
			final int height = resolveSize(getSuggestedMinimumHeight(), _heightMeasureSpec);
			setMeasuredDimension(width, height);
			Log.e("ISCardScanActivity", "xxxx onMesaure " + width + " " + height);
			if (previewSizes != null) {
				// The order of height and width doesn't matter here, since the size choice uses
				// only their ratio and the larger of the two.
				previewSize = getOptimalPreviewSize(previewSizes, height, width);
			}
		}

		@Override
		public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			
			Log.e("ISCardScanActivity", "xxxx surfaceChanged " + w + ", " + h);
			
			if (camera != null) {
				try {
					Camera.Parameters parameters = camera.getParameters();
					
					// previewSize must already be set by onMeasure. If it is null, the call throws
					// inside the try, the trace is printed, and the preview is not started here.
					parameters.setPreviewSize(previewSize.width, previewSize.height);
					// NV21 is the byte layout rotateNV21 and the detect thread read.
					parameters.setPreviewFormat(ImageFormat.NV21);
					requestLayout();
					
					overlay.pw = previewSize.width;
					overlay.ph = previewSize.height;

					List<Size> piciterSizes = parameters.getSupportedPictureSizes();
					int psize = Integer.MAX_VALUE;
					Size capSize = null;
					
					// Chooses the picture size whose pixel count is closest to 4,000,000. Example:
					// 2592x1944 is off by 1,038,848 and 2048x1536 by 854,272, so 2048x1536 is
					// chosen; ties keep the earlier size.
					for (Size size : piciterSizes){
						int i = Math.abs(size.width * size.height - 4000000);
						if (i < psize) {
							psize = i;
							capSize = size;
						}
					}
					if (capSize != null) {
						parameters.setPictureSize(capSize.width, capSize.height);
						System.out.println("xxxxxxxxxxx setPictureSize "+capSize.width+","+capSize.height);
					}

					// Parameters are applied before startPreview so the preview begins with the
					// chosen size and format.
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

				if (camera != null) {
					// Any failure to attach the surface shows the camera error dialog.
					camera.setPreviewDisplay(holder);
				}
			}catch (Exception e) {
				activity.showCameraError();
				Log.e("ISCardScanActivity", "IOException caused by setPreviewDisplay()", e);
			}
		}

		@Override
		public final void surfaceDestroyed(SurfaceHolder holder) {
			
			if (camera != null) {
				try {
					camera.stopPreview();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Clearing this stops the next onResume from calling the surface callbacks itself; the
			// system calls them when a new surface is created.
			resumedOnce = false;
		}

	}
	
	/**
	 * Takes frames off a queue that holds one entry. A frame pushed while one is already waiting is
	 * dropped, while quit replaces any waiting frame. It
	 * exits on a one-byte frame, on a positive recognizeCard result, or on any exception.
	 */
	final class CardDetectThread extends Thread {
		
		/**
		 * The last positive frame size pushed; quit's -1 values never overwrite it.
		 */
		private int previewWidth;
		private int previewHeight;
		private ArrayBlockingQueue frameQueue;
		/**
		 * Count of matched frames in a row, reset to 0 by any frame with two or fewer matching
		 * corners.
		 */
		private int matchCount;
		private ISBaseScanActivityJH activity;
		
		CardDetectThread() {
			
			this.frameQueue = new ArrayBlockingQueue(1);
			this.matchCount = 0;
			activity = ISBaseScanActivityJH.this;
		}
		
		// a one-byte frame tells the thread to end
		public final void quit() {
			this.frameQueue.clear();
			pushFrame(new byte[1], -1, -1);
		}
		
		public final void pushFrame(byte[] frame, int width, int height) {

			// The guard keeps the size from the quit marker out of the fields.
			if (width > 0) {
				previewWidth = width;
				previewHeight = height;
			}
			// offer does not block; while a frame waits in the one-slot queue, a new frame is
			// dropped.
			this.frameQueue.offer(frame);
		}
		
		@Override
		public final void run() {
			
			// -1 marks the guide bounds as not yet computed; they are worked out from the first
			// frame's size and then reused.
			float bottom = -1, top = -1, left = -1, right = -1;
			
			try {
				
				while (true) {
					
					byte[] frame = (byte[]) frameQueue.take();

					if (frame.length == 1) {
						break;
					}
					
					if ("Nexus 5X".equals(Build.MODEL)){
						// On one device model the frame is rotated 180 degrees, so its width and
						// height stay the same.
						frame = rotateNV21(frame,previewWidth,previewHeight,180);
					}
					if (top < 0) {
						// Portrait example with a 1920x1080 frame: top=54, bottom=1026,
						// w=972*0.618≈600.7, left≈659.6 and right≈1260.4. This is the overlay's
						// frame turned into the frame's landscape axes.
						int sh = previewHeight;
						int sw = previewWidth;
						float h, w;
						if (activity.isVertical) {
							h = sh * 0.05f;
							bottom = sh - h;
							top = h;
							w = (bottom - top) * 0.618f; //fix ratio, caculate w
							left = (sw - w) / 2;
							right = sw - left;
						}else {
							h = sh * 0.125f;
							bottom = sh - h;
							top = h;
							w = (bottom - top) / 0.618f;//fix ration, caculte w
							left = (sw - w) / 2;
							right = sw - left;
						}
					}
					long ts = System.currentTimeMillis();
					
					// The arguments are left, bottom, right, top, with the vertical values flipped
					// against the frame height: 659, 54, 1260 and 1026 in the example above.
					int[] points = detectBorder(frame, previewWidth, previewHeight, 
							(int) left, 
							(int) (previewHeight - bottom), 
							(int) right, 
							(int) (previewHeight - top));

					if (points != null) {
						
						// Maps each corner (x,y) to (previewHeight-y, x), so even entries compare
						// against top/bottom and odd entries against left/right.
						for (int i = 0; i < 4; i++) {
							int x = points[i * 2 + 0];
							points[i * 2 + 0] = previewHeight - points[i * 2 + 1];
							points[i * 2 + 1] = x;
						}
						
						int match = 0;
						
						// A corner counts as matched when both coordinates are within 120 frame
						// pixels. Points 3, 0, 1 and 2 are checked against top-left, bottom-left,
						// bottom-right and top-right.
						int e = 120;

						if (Math.abs((int) top - points[6]) < e && Math.abs((int) left - points[7]) < e) {
							match++;
						}
						
						if (Math.abs((int) bottom - points[0]) < e && Math.abs((int) left - points[1]) < e) {
							match++;
						}

						if (Math.abs((int) bottom - points[2]) < e && Math.abs((int) right - points[3]) < e) {
							match++;
						}
						if (Math.abs((int) top - points[4]) < e && Math.abs((int) right - points[5]) < e) {
							match++;
						}
						
						Log.e("ISCardScanActivity", "inside " + Arrays.toString(points) + " <>"+ (int)top + ", " + (int) left + ", " + (int)bottom + ", " + (int)right + "           " + match);
						boolean flag = false;
						// At least three of the four corners must match; since the count was just
						// incremented, any such frame is flagged.
						if (match > 2) {
							flag = ++matchCount > 0;
						}else {
							matchCount = 0;
						}
						
						activity.cameraPreview.setBorder(points, flag);
						
					}else {
						activity.cameraPreview.setBorder(null, false);
					}
					
					// A positive result ends the loop without asking for another frame, so no
					// further frames reach this thread from here.
					if (recognizeCard(frame, previewWidth, previewHeight) > 0) {
						break;
					}
					
					if (camera != null || activity.isFinishing()) {
						try {
							// Registers for exactly one more preview frame, which keeps at most
							// one frame in progress at a time.
							activity.camera.setOneShotPreviewCallback(ISBaseScanActivityJH.this);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Adds the tips text and, when showClose is set, a close icon and a flash icon. tipsAdded
	 * limits this to one successful run.
	 */
	final void addTipsView(int top) {
		if (tipsAdded) return;
		
		TextView text = new TextView(this);
		text.setTextSize(13);
		text.setTextColor(tipsFontColor);
		text.setText(tips);
		
		RelativeLayout.LayoutParams textParam = null;
		
		final ImageView imageClose = new ImageView(this);
		final ImageView imageLight = new ImageView(this);
		RelativeLayout.LayoutParams tParam = null;
		RelativeLayout.LayoutParams cParam = null;
		
		// setRotation needs API 11, so older devices use the portrait layout instead.
		if (!this.isVertical && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			int width = this.getResources().getDisplayMetrics().widthPixels;
			float density = this.getResources().getDisplayMetrics().density;
			textParam = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// A screen-wide view rotated about its center: with rightMargin = 20dp minus half the
			// width, its center sits 20dp from the right edge. Example at density 3 and width
			// 1080: 60-540 = -480.
			textParam.rightMargin = (int) (this.getResources().getDisplayMetrics().density * 20) - width/2;
			text.setRotation(90);
			text.setGravity(Gravity.CENTER);

			textParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			textParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);


			if (showClose) {
				Bitmap cbmp = null;
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 1;
					InputStream is = getAssets().open("cui_close.png");
					cbmp = BitmapFactory.decodeStream(is, null, opts );
					
					imageClose.setImageBitmap(cbmp);
					cParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					cParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					cParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					
					Log.e("density", density+"");
					Log.e("width", width+"");
					cParam.rightMargin = (int) (this.getResources().getDisplayMetrics().density * 20);
					cParam.bottomMargin = (int) (this.getResources().getDisplayMetrics().density * 30);
					
					imageClose.setFocusableInTouchMode(false);
					imageClose.setOnClickListener(new CloseImageClickListenerJH(this));
					
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = 1;
					is = getAssets().open("cui_flash.png");
					Bitmap obmp = BitmapFactory.decodeStream(is, null, opt );
					cbmp = BitmapFactory.decodeStream(getAssets().open("cui_flash_close.png"), null, opt );
					// Returning here skips adding the text and leaves tipsAdded false, so the next
					// size change calls this method again.
					if (obmp == null) {
						return;
					}
					
					if (cbmp == null) {
						return;
					}
					
					// The icon starts with the flash-close image; both images go to the listener
					// so it can swap them.
					imageLight.setImageBitmap(cbmp);
					tParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					
					tParam.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
					tParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					
					Log.e("density", density+"");
					Log.e("width", width+"");
					tParam.rightMargin = (int) (this.getResources().getDisplayMetrics().density * 20);
					tParam.topMargin = (int) (this.getResources().getDisplayMetrics().density * 30);
					
					imageLight.setFocusableInTouchMode(false);
					
					imageLight.setOnClickListener(new LightToggleClickListenerJH(this,imageLight,cbmp,obmp));
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}else {
			textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			text.setGravity(Gravity.CENTER_HORIZONTAL);
			textParam.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			float density = this.getResources().getDisplayMetrics().density;
			int height = 32;
			// Puts the text 32dp above the guide frame. Example: top 660 at density 3 gives a
			// margin of 564.
			int dt = (int) (top - density * height);
			textParam.topMargin = dt;
			
			float den = this.getResources().getDisplayMetrics().density;
			if (showClose) {
				InputStream is;
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 1;
					is = getAssets().open("cui_close.png");
					Bitmap bmp = BitmapFactory.decodeStream(is, null, opts);
					imageClose.setImageBitmap(bmp);
					cParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					cParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					cParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					cParam.leftMargin = (int) (20 * den);
					cParam.topMargin = (int) (30 * den);
					cParam.width = (int) (30 * den);
					cParam.height = (int) (30 * den);
					
					imageClose.setFocusableInTouchMode(false);
					imageClose.setOnClickListener(new CancelClickListener(this));

					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = 1;
					is = getAssets().open("cui_flash.png");
					Bitmap obmp = BitmapFactory.decodeStream(is, null, opt);
					Bitmap cbmp = BitmapFactory.decodeStream(getAssets().open("cui_flash_close.png"), null, opt);
					if (obmp == null) {
						return;
					}

					if (cbmp == null) {
						return;
					}

					imageLight.setImageBitmap(cbmp);
					tParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

					tParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					tParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

					tParam.rightMargin = (int) (20 * den);
					tParam.bottomMargin = (int) (80 * den);
					// A 60dp square, centered and 80dp above the bottom edge.
					tParam.width = tParam.height = (int) (60 * den);

					imageLight.setFocusableInTouchMode(false);

					imageLight.setOnClickListener(new LightSwitchClickListenerJH(this,imageLight,cbmp,obmp));

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		// The text is added before the icons. cParam and tParam stay null when asset loading
		// failed, so those icons are left out.
		rootLayout.addView(text,textParam);
		if (showClose) {
			if (cParam != null){
				rootLayout.addView(imageClose,cParam);
			}
			if (tParam != null) {
				rootLayout.addView(imageLight,tParam);
			}
		}
		tipsAdded = true;
	}
	
	boolean tipsAdded = false;
	
	/**
	 * Returns without change when the camera, its parameters or its flash modes are missing. Torch
	 * is set only when supported and not already active.
	 */
	public static void turnLightOn(Camera mCamera) {
		if (mCamera == null) {
			return;
		}
		Parameters parameters = mCamera.getParameters();
		if (parameters == null) {
			return;
		}

		List<String> flashModes = parameters.getSupportedFlashModes();
		// Check if camera flash exists       
		if (flashModes == null) {
			return;
		}
		String flashMode = parameters.getFlashMode();          
		if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {              
			// Turn on the flash  
			if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {                
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(parameters);
			}
		}
	}
	
	public static void turnLightOff(Camera mCamera) {
		if (mCamera == null) {
			return;
		}
		Parameters parameters = mCamera.getParameters();
		if (parameters == null) {
			return;
		}
		
		List<String> flashModes = parameters.getSupportedFlashModes();
		String flashMode = parameters.getFlashMode();          
		// Check if camera flash exists       
		if(flashModes == null){
			return;
		}     
		// Writes parameters only when the mode is not already off; an unsupported off mode is just
		// logged.
		if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {              
			// Turn off the flash              
			if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {                  
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);                  
				mCamera.setParameters(parameters);              
			}else {
				Log.d("turnLightOff", "FLASH_MODE_OFF not supported");
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is held in portrait; the orientation extra changes only the guide layout,
		// not the screen orientation.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// requestWindowFeature must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(8);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}

		Intent intent = getIntent();
		String ORIENTATION = null;
		
		if (intent != null) {
			ORIENTATION = intent.getStringExtra(EXTRA_KEY_ORIENTATION);
			colorMatch = intent.getIntExtra(EXTRA_KEY_COLOR_MATCH, 0xFFFFFFFF);
			colorNormal = intent.getIntExtra(EXTRA_KEY_COLOR_NORMAL, 0xFF00FF00);
			this.tips = intent.getStringExtra(EXTRA_KEY_TIPS);
			this.showExpire = intent.getBooleanExtra(EXTRA_SHOW_EXPIRE, true);
			this.showClose = intent.getBooleanExtra(EXTRA_KEY_SHOW_CLOSE, false);
			// The returned value is not stored.
			intent.getIntExtra(EXTRA_KEY_TIPS_FONT_SIZE, 18);
			this.tipsFontColor = intent.getIntExtra(EXTRA_KEY_TIPS_FONT_COLOR, this.tipsFontColor);
			this.fullScreen = intent.getBooleanExtra(EXTRA_KEY_BOOL_ALL_SCREEN, true);
		}
		
		if (ORIENTATION != null && ORIENTATION.equals(ORIENTATION_VERTICAL)) {
			isVertical = true;
		}else{
			isVertical = false;
		}
		
		cameraPreview = new CameraPreview(this);
		

		float density = this.getResources().getDisplayMetrics().density;
		
		rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundColor(0xaa666666);
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The preview fills the root layout, which also receives the tips and icon views later.
		rootLayout.addView(cameraPreview,param);
		
		setContentView(rootLayout);

		cameraCount = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				backCameraId = i;
			}
		}

		// Creates a folder under external storage; the result of mkdir is not checked.
		String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		String cacheDir = rootDir+"/bcs";
		
		new File(cacheDir).mkdir();
		
		cameraPreview.setOnTouchListener(new TouchFocusListenerJH(this));
		
	}

	public void closePreviewPage(Activity activity) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (detectThread != null) {
			// Puts the quit marker in the queue so the blocked take returns and the thread ends.
			detectThread.quit();
		}
		
		// Cancels the delayed message scheduled in onResume.
		handler.removeMessages(100);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (this.camera != null) {
			
			Camera c = this.camera;
			// The field is cleared before release, so other code sees null instead of a released
			// camera.
			this.camera = null;
			
			try {
				c.setOneShotPreviewCallback(null);
				cameraPreview.setCamera(null);
				c.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		
		// The thread is started lazily on the first frame and recreated if it has exited.
		Camera.Parameters parameters = camera.getParameters();
		Size size = parameters.getPreviewSize();
		
		if (detectThread == null || !detectThread.isAlive()) {
			detectThread = new CardDetectThread();
			detectThread.start();
		}
		
		// If a frame is still waiting in the queue, this one is dropped.
		detectThread.pushFrame(data, size.width, size.height);
	}
	
	/**
	 * True after the first onResume; surfaceDestroyed clears it again.
	 */
	boolean resumedOnce = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			// Failure shows the error dialog and returns before any callback or focus setup.
			camera = Camera.open(backCameraId);
		}catch (RuntimeException e) {
			e.printStackTrace();
			showCameraError();
			return;
		}
		
		this.cameraPreview.setCamera(camera);
		
		int degree = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(backCameraId, info);
		int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 0;
			break;
		case Surface.ROTATION_90:
			degree = 90;
			break;
		case Surface.ROTATION_180:
			degree = 180;
			break;
		case Surface.ROTATION_270:
			degree = 270;
			break;
		}
		// Display orientation for a back camera. Example: sensor orientation 90 with rotation 0
		// gives 90; with rotation 90 it gives 0.
		int result = (info.orientation - degree + 360) % 360;
		
		try {
			camera.setDisplayOrientation(result);
			Parameters parameters = camera.getParameters();
			
			// focusMode holds auto when supported, otherwise the current mode. Continuous-picture
			// focus is also turned on when listed, and it sets continuousFocus.
			focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
			List<String> supportedFM = parameters.getSupportedFocusModes();
			if (!isSupported(focusMode, supportedFM)) {
				focusMode = parameters.getFocusMode();
			}

			if (isSupported("continuous-picture", supportedFM)) {
				continuousFocus = true;
				parameters.setFocusMode("continuous-picture");
				camera.setParameters(parameters);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Asks for the first frame; each later frame is requested by the detect thread.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (resumedOnce) {
			// The surface survived the pause and will not report creation again, so the new camera
			// is attached and started by hand.
			this.cameraPreview.surfaceCreated(this.cameraPreview.surfaceHolder);
			this.cameraPreview.surfaceChanged(this.cameraPreview.surfaceHolder, 0, this.cameraPreview.surfaceView.getWidth(), this.cameraPreview.surfaceView.getHeight());
			handler.sendEmptyMessageDelayed(100, 100L);
		}
		resumedOnce = true;
	}
	
	boolean reservedState = false;
	
	final void showCameraError() {
		// The dialog cannot be cancelled, so only its OK button closes it.
		new AlertDialog.Builder(this)
			.setMessage(Resource.getCameraErrorString())
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new FinishDialogClickListener(this))
			.create()
			.show();
	}
	
	String focusMode = null;
	boolean continuousFocus = false;
	
	public boolean isSupported(String value, List supported) {
        // A null list counts as unsupported; matching uses equals through indexOf.
        return supported == null ? false : supported.indexOf(value) >= 0;
    }
	/**
	 * Receives message 100, sent 100 ms after a repeat resume and removed in onDestroy.
	 */
	Handler handler = new AutoFocusHandler(this);
}
