/*
 * Runs a camera barcode scanner and routes each decoded string to one of two consumers chosen by
 * the "state" extra. The camera opens only once both a resumed activity and a live preview surface
 * exist, either directly in resumeCamera or later in surfaceCreated, and initCamera2 then builds
 * the CaptureActivityHandler that drives preview frames and decoding. Decoded text from the camera
 * or from an album image reaches onDecodeSuccess, which forwards it to an ARouter service (mode
 * "1") or posts a ScanCodeEvent (mode "2"). onPause tears the handler down and closes the camera,
 * so the next resume rebuilds both. A status line reflects network state through EventBus events,
 * a 40-second hint timer and focus-loss camera polling.
 */
package com.nearme.wallet.scan.zxingscanner.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.util.AppUtil;
import com.nearme.lib.common.ScanResultService;
import com.nearme.router.Router;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.WalletUrls;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.qrcode.ZXingUtils;
import com.nearme.wallet.scan.R;
import com.nearme.wallet.scan.zxingscanner.ScanCodeEvent;
import com.nearme.wallet.scan.zxingscanner.ScanErrorEvent;
import com.nearme.wallet.scan.zxingscanner.camera.CameraManager;
import com.nearme.wallet.scan.zxingscanner.camera.Intents;
import com.nearme.wallet.scan.zxingscanner.decoding.CaptureActivityHandler;
import com.nearme.wallet.scan.zxingscanner.decoding.FinishListener;
import com.nearme.wallet.scan.zxingscanner.decoding.InactivityTimer;
import com.nearme.wallet.scan.zxingscanner.view.ViewfinderView;
import com.nearme.wallet.statistic.ScanStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.ThreadUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Request code for the image picker; onActivityResult only acts when the returned code matches
	 * it.
	 */
	int pickImageRequestCode = 1000;

	private static final String TAG = CaptureActivity.class.getSimpleName();

	public CameraManager cameraManager;
	public CaptureActivityHandler handler;
	public ViewfinderView viewfinderView;
    public TextView currentStatusView;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; resumeCamera uses it to choose
	 * between opening the camera now and waiting for the surface callback.
	 */
	private boolean hasSurface;
	public InactivityTimer inactivityTimer;
	/**
	 * Taken from the "state" extra: "1" sends the result to the scan service and "2" posts a
	 * ScanCodeEvent; with any other value, onDecodeSuccess only clears the status text.
	 */
	private String scanMode;

	/**
	 * Extras for the scan integration. Scan can be restricted to a subset of
	 * these formats.
	 */
	private Collection<BarcodeFormat> decodeFormats;
	/**
	 * By default, decode everything.
	 */
	private Map<DecodeHintType, ?> decodeHints;
	/**
	 * Encoding to use for plain text. Allows encoding of arbitrary Unicode.
	 */
	private String characterSet;
	private SurfaceView previewView;
	private TextView statusView;
    /**
     * Pending result handed to the handler by sendDecodeResult right after the handler is created,
     * then reset to null.
     */
    private Result lastResult;

	private TextView photoAlbumView;
	private TextView useHelpView;
	private TextView flashLightView;

	private RelativeLayout toolsLayout;

	private Timer timer;
	private TimerTask timerTask;

	private final static String[] qrUriPrefixes = { "http://zxing.appspot.com/scan", "zxing://scan/", };
	/**
	 * A URI counts as a scan URI when it starts with one of the two prefixes above; null yields
	 * false.
	 */
	private static boolean isQrUri(String uri) {
		if (uri == null) {
			return false;
		}
		for (String prefix : qrUriPrefixes) {
			if (uri.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * -10000 marks "not yet computed"; each margin is computed once from the screen size and then
	 * reused.
	 */
	private int statusTopMargin = -10000;
	private int currentStatusTopMargin = -10000;

	/**
	 * Set in onStop so the next resumeCamera restarts the viewfinder's scan animation.
	 */
	private boolean stopped = false;

	// 相机是否已断连
	private boolean cameraDisconnected = false;

	@Override
	public void onCreate(Bundle icicle) {
		mIsNeedRedrawTranslucentBar = true;
		super.onCreate(icicle);
		// Keeps the screen on while this window is visible so scanning isn't interrupted by the
		// display timing out.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.capture);
		scanMode = getIntent().getStringExtra("state");
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		// The guard avoids registering twice, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) { EventBus.getDefault().register(this); }

		previewView = (SurfaceView) findViewById(R.id.preview_view);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		useHelpView = (TextView) findViewById(R.id.tvUseHelp);
		statusView = (TextView) findViewById(R.id.status_view);
		photoAlbumView = (TextView) findViewById(R.id.tvPhotoAlbum);
		flashLightView = (TextView) findViewById(R.id.tvFlashLight);
		currentStatusView = (TextView) findViewById(R.id.tvCurrentStatus);

		toolsLayout = (RelativeLayout) findViewById(R.id.rlTools);

		cameraManager = new CameraManager(getApplication());

		// The viewfinder needs the camera manager before it draws the framing area.
		viewfinderView.setCameraManager(cameraManager);

		// Places the tip text 18dp below the scan square (see getStatusTopMargin).
		RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(statusView.getLayoutParams());
		statusParams.topMargin = getStatusTopMargin();
		statusParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		statusView.setLayoutParams(statusParams);

		RelativeLayout.LayoutParams currentStatusParams =
				new RelativeLayout.LayoutParams(currentStatusView.getLayoutParams());
		// Puts the network/hint line inside the bottom of the scan square: for a 1080x2340 screen
		// the square is 720 wide, the top margin is about 37% of the 1620 spare pixels (about
		// 600), so this view starts 30dp above 600 + 720.
		if (currentStatusTopMargin == -10000) {
			int normalWidth = ScreenUtils.getScreenWidth();
			int normalHeigth = ScreenUtils.getScreenHeight();

			int scanAreaWith = ((int) (normalWidth * 1f)) * 2 / 3; // 扫描区宽度

			int topMargin = (int) ((normalHeigth - scanAreaWith) * 0.37037036f);

			int bottomMargin = (scanAreaWith - ScreenUtils.dpToPx(this, 30f)) + topMargin;

			currentStatusTopMargin = bottomMargin;
		}
		currentStatusParams.topMargin = currentStatusTopMargin;
		currentStatusParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		currentStatusView.setLayoutParams(currentStatusParams);

		// Starts blank when online and shows net_error when offline; onNetworkChanged and
		// HintTimerTask update it afterwards.
		currentStatusView.setText(NetworkHelper.isNetworkAvailable(this) ? "" : getString(R.string.net_error));

		// Stays null until initCamera2 succeeds; focus handling and cameraAliveChecker return
		// early while it is null.
		handler = null;

		photoAlbumView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_PICK这个Action */
				intent.setAction(Intent.ACTION_PICK);
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, pickImageRequestCode);

				HashMap<String, String> map = Maps.newHashMap();
				map.put(StatisticManager.K_VIEW_NAME, getString(R.string.album));
				ScanStatisticManager.getInstance().onStatViewClick("3000", "view1", map);
			}
		});

		flashLightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selection flips on each tap; pressed is set to the opposite of the new selection
				// and the torch follows the selection.
				flashLightView.setSelected(!flashLightView.isSelected());
				flashLightView.setPressed(!flashLightView.isSelected());
				if (flashLightView.isSelected()) {
					cameraManager.setTorch(true);
				} else {
					cameraManager.setTorch(false);
				}
				HashMap<String, String> map = Maps.newHashMap();
				map.put(StatisticManager.K_VIEW_NAME, getString(R.string.flash_light));
				ScanStatisticManager.getInstance().onStatViewClick("3000", "view2", map);
			}
		});

		useHelpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Router.navigate(CaptureActivity.this, WalletUrls.HELP_URL);
				HashMap<String, String> map = Maps.newHashMap();
				map.put(StatisticManager.K_VIEW_NAME, getString(R.string.use_help));
				ScanStatisticManager.getInstance().onStatViewClick("3000", "view3", map);
			}
		});

		statusView.setText(getString(R.string.scan_code_tips));
		statusView.setVisibility(View.VISIBLE);
		viewfinderView.setVisibility(View.VISIBLE);

		inactivityTimer.onActivity();

		Intent intent = getIntent();

		// A null format set is passed through to the handler when no intent route below supplies
		// formats.
		decodeFormats = null;
		characterSet = null;

		if (intent != null) {

			String action = intent.getAction();
			String dataString = intent.getDataString();

			// Three intent routes: the SCAN action reads formats plus optional frame size, camera
			// id and prompt; a product-search data string limits scanning to product formats; a
			// scan URI takes formats from its query.
			if ("com.google.zxing.client.android.SCAN".equals(action)) {

				// Scan the formats the intent requested, and return the result
				// to the calling activity.
				decodeFormats = Intents.parseDecodeFormats(intent);

				if (intent.hasExtra("SCAN_WIDTH") && intent.hasExtra("SCAN_HEIGHT")) {
					int width = intent.getIntExtra("SCAN_WIDTH", 0);
					int height = intent.getIntExtra("SCAN_HEIGHT", 0);
					// A missing, zero or negative size leaves the camera manager's default framing
					// rectangle.
					if (width > 0 && height > 0) {
						cameraManager.setManualFramingRect(width, height);
					}
				}

				if (intent.hasExtra("SCAN_CAMERA_ID")) {
					// -1 is the fallback when the extra is unreadable; only non-negative ids
					// override the camera choice.
					int cameraId = intent.getIntExtra("SCAN_CAMERA_ID", -1);
					if (cameraId >= 0) {
						cameraManager.setManualCameraId(cameraId);
					}
				}

				String customPromptMessage = intent.getStringExtra("PROMPT_MESSAGE");
				if (customPromptMessage != null) {
					statusView.setText(customPromptMessage);
				}

			} else if (dataString != null && dataString.contains("http://www.google")
					&& dataString.contains("/m/products/scan")) {

				// Scan only products and send the result to mobile Product
				// Search.
				decodeFormats = Intents.PRODUCT_FORMATS;

			} else if (isQrUri(dataString)) {

				// Scan formats requested in query string (may be squirreled
				// away in a param)
				decodeFormats = Intents.parseDecodeFormats(Uri.parse(dataString));

			}


			// Read for every non-null intent, whichever route matched; null when the extra is
			// absent.
			characterSet = intent.getStringExtra("CHARACTER_SET");

		}

		// Places the tools row about 57% of the way down the band between 16dp below the tip text
		// and 119dp (36dp + 83dp) above the screen bottom.
		RelativeLayout.LayoutParams toolsLayoutParams =
				new RelativeLayout.LayoutParams(toolsLayout.getLayoutParams());
		int normalHeigth = ScreenUtils.getScreenHeight();
		int scanTopMargin = ScreenUtils.dpToPx(AppUtil.getAppContext(), 16f) + getStatusTopMargin();
		int scanBottomMargin =
				ScreenUtils.dpToPx(AppUtil.getAppContext(), 36f) + ScreenUtils.dpToPx(AppUtil.getAppContext(), 83f);
		int topMarginForTools = (int) ((normalHeigth - scanTopMargin - scanBottomMargin) * 0.5714286f) + scanTopMargin;
		toolsLayoutParams.topMargin = topMarginForTools;
		toolsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		toolsLayout.setLayoutParams(toolsLayoutParams);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNetworkChanged(NetStateChangeEvent netStateChangeEvent) {
		// Events can arrive before layout lookup or carry no payload; both cases are ignored.
		if (netStateChangeEvent == null || currentStatusView == null) {
			return;
		}
		currentStatusView.setText(netStateChangeEvent.isNoneNet() ? getString(R.string.net_error) : "");
	}

	/**
	 * Lazily computes the tip text's top edge as the bottom of the scan square plus 18dp: on
	 * 1080x2340 that is roughly 600 + 720 + 18dp.
	 */
	private int getStatusTopMargin() {
		if (statusTopMargin == -10000) {
			int normalWidth = ScreenUtils.getScreenWidth();
			int normalHeigth = ScreenUtils.getScreenHeight();

			int scanAreaWith = ((int) (normalWidth * 1f)) * 2 / 3; // 扫描区宽度

			int topMargin = (int) ((normalHeigth - scanAreaWith) * 0.37037036f);

			int bottomMargin = ScreenUtils.dpToPx(this, 18f) + topMargin + scanAreaWith;

			statusTopMargin = bottomMargin;
		}
		return statusTopMargin;
	}


	/**
	 * Losing focus starts cameraAliveChecker's 500 ms polling on the handler; regaining focus
	 * stops it and, if a disconnect was seen, resumeCamera shows a toast and finishes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (handler == null) {
			return;
		}
		if (!hasFocus) {
			handler.post(cameraAliveChecker);
		} else {
			handler.removeCallbacks(cameraAliveChecker);
			if (cameraDisconnected) {
				resumeCamera();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reopens the camera and restarts the hint timer on each resume, then records a page
		// exposure.
		resumeCamera();
		HashMap<String, String> map = Maps.newHashMap();
		map.put("from", "7001");
		map.put("pageName", TAG);
		ScanStatisticManager.getInstance().onStatPageExposure("3000", map);

	}

	private void resumeCamera() {
		LogUtil.w("CaptureActivity onResume+=" + Build.TAGS);

		// 若上一次在onResume时，相机已被切走，则当前也finish
		if (cameraDisconnected) {
			ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.common_camera_disconnect);
			finish();
			return;
		}

		if (stopped) {
			stopped = false;
			viewfinderView.restartScanAnimation();
		}

		// When the surface survived the pause the camera opens at once; otherwise surfaceCreated
		// opens it once the surface exists.
		SurfaceHolder surfaceHolder = previewView.getHolder();
		if (hasSurface) {
			initCamera2(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}

		// A fresh timer is created on each resume because onStop cancels the previous one; the
		// hint first fires 40 s after resume and then every 40 s.
		timer = new Timer();
		timerTask = new HintTimerTask(this);
		timer.schedule(timerTask, 40 * 1000, 40 * 1000);
	}

	/**
	 * Weak reference keeps the timer thread from holding the activity; run executes on the timer
	 * thread, so text changes go through the main thread, showing the hint (or net_error offline)
	 * and after 5 s reverting to blank or net_error.
	 */
	public static final class HintTimerTask extends TimerTask {
		private WeakReference<CaptureActivity> activityRef;

		public HintTimerTask(CaptureActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void run() {
			// Liveness is checked again inside each posted runnable because the activity may die
			// between posting and running.
			if (activityRef == null || !ActivityUtil.isContextAlive(activityRef.get())) {
				return;
			}
			if (activityRef.get().currentStatusView != null) {
				ThreadUtils.runOnMain(new Runnable() {
					@Override
					public void run() {
						if (activityRef != null && ActivityUtil.isContextAlive(activityRef.get())) {
							activityRef.get().currentStatusView.setText(NetworkHelper.isNetworkAvailable(AppUtil.getAppContext()) ? AppUtil.getAppContext().getString(R.string.no_qrcode_please_scan) : AppUtil.getAppContext().getString(R.string.net_error));
						}
					}
				});
				ThreadUtils.postToMainDelayed(new Runnable() {
					@Override
					public void run() {
						if (activityRef != null && ActivityUtil.isContextAlive(activityRef.get())) {
							activityRef.get().currentStatusView.setText(NetworkHelper.isNetworkAvailable(AppUtil.getAppContext()) ? "" : AppUtil.getAppContext().getString(R.string.net_error));
						}
					}
				}, 5000);
			}
		}
	}

	@Override
	public void onPause() {
		// Stops the scan animation so it doesn't keep running while paused.
		if (viewfinderView != null && viewfinderView.scanAnimator != null) {
			viewfinderView.scanAnimator.end();
			viewfinderView.scanAnimator.cancel();
		}
		if (handler != null) {
			// Marks the handler done, stops preview, asks the decode thread to quit and waits at
			// most 500 ms for it, so no new frames are decoded during teardown.
			handler.state = CaptureActivityHandler.State.DONE;
			handler.cameraManager.stopPreview();
			Message quit = Message.obtain(handler.decodeThread.getHandler(), R.id.quit);
			quit.sendToTarget();
			try {
				handler.decodeThread.join(500L);
			} catch (InterruptedException e) {
			}

			// Be absolutely sure we don't send any queued up messages
			handler.removeMessages(R.id.decode_succeeded);
			handler.removeMessages(R.id.decode_failed);
			// Dropping the handler makes the next initCamera2 build a new handler and decode
			// thread.
			handler = null;
		}
		if (inactivityTimer != null) {
			inactivityTimer.onPause();
		}
		if (cameraManager != null) {
			// Releases the camera so other apps can use it, and turns the torch off.
			cameraManager.closeDriver();
			cameraManager.setTorch(false);
		}

		// 取消相机重连轮询
		if (handler != null) {
			handler.removeCallbacks(cameraAliveChecker);
		}

		LogUtil.d("CaptureActivity onPause");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Stops the inactivity timer, unhooks the surface callback and drops the animator's
		// listeners before the activity is destroyed.
		inactivityTimer.shutdown();
		previewView.getHolder().removeCallback(this);
		if (viewfinderView.scanAnimator != null) {
			viewfinderView.scanAnimator.removeAllUpdateListeners();
			viewfinderView.scanAnimator.end();
			viewfinderView.scanAnimator.cancel();
			viewfinderView.scanAnimator = null;
		}
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) { EventBus.getDefault().unregister(this); }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume up/down switch the torch and are consumed, so they don't change the volume.
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				cameraManager.setTorch(true);
				return true;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				cameraManager.setTorch(false);
				return true;

			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_FOCUS:
				// Handle these events so they don't launch the Camera app
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (holder == null) {
			Log.e(TAG,
					"*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// Repeated surfaceCreated calls open the camera only once until surfaceDestroyed clears
		// the flag.
		if (!hasSurface) {
			hasSurface = true;
			initCamera2(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next resumeCamera will wait for a new surface before opening the camera.
		hasSurface = false;
	}

	/**
	 * 将暂存的解码结果发送给CaptureActivityHandler
	 */
	private void sendDecodeResult() {
		// The pending result is cleared in every case, so one result is sent at most once.
		if (handler != null && lastResult != null) {
			Message message = Message.obtain(handler, R.id.decode_succeeded, lastResult);
			handler.sendMessage(message);
		}
		lastResult = null;
	}

	/**
	 * Safe to call from worker threads; the text update is posted to the main thread.
	 */
	public void showStatus(final String text) {
		ThreadUtils.runOnMain(new Runnable(){
			@Override
			public void run() {
				currentStatusView.setText(text);
			}
		});
	}

    /***
     * 处理解码结果
     */
	public void onDecodeSuccess(final String text) {
		LogUtil.w(TAG, "onDecodeSuccess decode = " + text);
		// Offline decodes are not forwarded: the handler goes back to PREVIEW and requests another
		// frame so scanning continues, and net_error is shown.
		if(NetworkHelper.isNetworkAvailable(this)) {
			if ("1".equals(scanMode)) {
				ARouter.getInstance();
				// Gets the scan service through the ARouter path; success finishes this screen,
				// failure shows server_exception and, after 2 s, restores the status and resumes
				// decoding if the handler still exists.
				ScanResultService scanResultService = (ScanResultService) ARouter.getInstance().build("/bank/scanupservice").navigation();
				scanResultService.setContextAndUrl(this, text);

				scanResultService.handleScanResult(new ScanResultService.ScanCallback() {
					@Override
					public void onScanSuccess() {
						finish();
					}

					@Override
					public void onScanFailure() {
						showStatus(getString(R.string.server_exception));
						ThreadUtils.postToMainDelayed(new Runnable() {
							@Override
							public void run() {
								if (ActivityUtil.isContextAlive(CaptureActivity.this)) {
									String statusText = NetworkHelper.isNetworkAvailable(AppUtil.getAppContext()) ? "" : getString(R.string.net_error);
									currentStatusView.setText(statusText);
									if (handler != null) {
										handler.state = CaptureActivityHandler.State.PREVIEW;
										cameraManager.requestPreviewFrame(handler.decodeThread.getHandler(), R.id.decode);
									}
								}
							}
						}, 2000);
					}
				});


			} else if ("2".equals(scanMode)) {
				ScanCodeEvent scanCodeEvent = new ScanCodeEvent(text);
				EventBus.getDefault().post(scanCodeEvent);
				finish();
			}
			// Runs right after dispatch, before the service callback arrives, so the status is
			// blank while the result is handled.
			showStatus("");
		}else{
            if (handler != null) {
                handler.state = CaptureActivityHandler.State.PREVIEW;
                cameraManager.requestPreviewFrame(handler.decodeThread.getHandler(), R.id.decode);
            }
            showStatus(getString(R.string.net_error));
        }

	}

	/**
	 * 相机初始化操作
	 */
	private void initCamera2(SurfaceHolder surfaceHolder) {
		// A null holder is rejected; a camera that is already open means a late surface callback,
		// so the call returns without reopening.
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		if (cameraManager.isOpen()) {
			Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			if (handler == null) {
				// The handler is created once per open camera; starting preview and the first
				// decode request run on a worker thread to keep camera startup off the UI thread.
				handler = new CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);

				ThreadUtils.execute(new Runnable() {
					@Override
					public void run() {
						if(null != cameraManager){
							cameraManager.startPreview();
						}

						if(null != handler){
							handler.restartPreviewAndDecode();
						}


					}
				});


				sendDecodeResult();
			}
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			showErrorDialog(getString(R.string.need_restart_device));
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			showErrorDialog(getString(R.string.connect_camera_fail));
		}
	}

	private void showErrorDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("").setMessage(msg);

		// FinishListener handles both the confirm button and dialog cancellation.
		builder.setPositiveButton(getString(R.string.sure), new FinishListener(this));
		builder.setOnCancelListener(new FinishListener(this));

		builder.create().show();
	}


	public void clearViewfinder() {
		// The bitmap is detached from the view before recycling, so the redraw never uses a
		// recycled bitmap.
		Bitmap resultBitmap = viewfinderView.resultBitmap;
		viewfinderView.resultBitmap = null;
		if (resultBitmap != null) {
			resultBitmap.recycle();
		}
		viewfinderView.postInvalidate();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
				   int height) {
		// do nothing
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

		// A picked image is decoded on a worker thread and the result comes back on the main
		// thread: empty text restores the status and toasts no_qrcode; otherwise it goes through
		// onDecodeSuccess like a camera scan.
		if (pickImageRequestCode == requestCode && data != null && data.getData() != null) {
			Uri uri = data.getData();
			if (null == uri) {
				return;
			}
			showStatus(getString(R.string.recognizing));
			//从Uri中取出ContentProvider的数据

			ThreadUtils.execute(new Runnable() {


				@Override
				public void run() {
					try {
						Bitmap bitmap = ZXingUtils.decodeBitmapFromUri(CaptureActivity.this, uri);
						final String text = ZXingUtils.decodeQRCode(CaptureActivity.this, bitmap, 0);

						ThreadUtils.runOnMain(new Runnable() {
							@Override
							public void run() {
								hideLoading();
								if (TextUtils.isEmpty(text)) {
									String statusText = NetworkHelper.isNetworkAvailable(AppUtil.getAppContext()) ? "" : getString(R.string.net_error);
									showStatus(statusText);
									ToastUtil.getInstance(CaptureActivity.this).showToast(getString(R.string.no_qrcode), Toast.LENGTH_SHORT);
									return;
								}


								onDecodeSuccess(text);
							}
						});

					} catch (Exception e) {
						hideLoading();
						LogUtil.w(TAG, "onActivityResult:" + e.toString());
					}
				}
			});
		}
    }

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.d("CaptureActivity onStop");
		// Marks the stop so resumeCamera restarts the animation, resets the flash button, and
		// cancels the hint timer and task.
		stopped = true;
		flashLightView.setSelected(false);
		flashLightView.setPressed(false);

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getLoadingEvent(ScanErrorEvent event) {
		showLoading(getString(R.string.decoding), null);
	}

	/**
	 * Re-posts itself every 500 ms on the handler while focus is lost; removing earlier posts
	 * first keeps a single chain running. Once the camera is open but unavailable, it marks the
	 * disconnect and stops polling.
	 */
	Runnable cameraAliveChecker = new Runnable() {
        @Override
        public void run() {
		    LogUtil.i("detectCameraAlive");
            if (handler == null) {
                return;
            }

            handler.removeCallbacks(this);

            // 相机已打开但不可用，标记为断连
            if (cameraManager != null && cameraManager.isOpen() && !cameraManager.isAvailable()) {
                cameraDisconnected = true;
                return;
            }

            handler.postDelayed(this, 500);
        }
    };

}
