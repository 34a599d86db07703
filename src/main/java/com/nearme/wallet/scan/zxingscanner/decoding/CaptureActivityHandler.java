package com.nearme.wallet.scan.zxingscanner.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.nearme.wallet.scan.R;
import com.nearme.wallet.scan.zxingscanner.app.CaptureActivity;
import com.nearme.wallet.scan.zxingscanner.camera.CameraManager;
import com.nearme.wallet.scan.zxingscanner.view.PossibleResultCallback;

import java.util.Collection;
import java.util.Map;

/**
 * The scanner's state machine on the main thread: asks the camera for frames while in PREVIEW,
 * passes a decoded text to CaptureActivity.onDecodeSuccess (state SUCCESS; the activity restarts
 * decoding if it wants more) and asks for the next frame after a miss. DONE once the screen pauses.
 */
public final class CaptureActivityHandler extends Handler {

    public enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CaptureActivity activity;
    public final DecodeThread decodeThread;
    public final CameraManager cameraManager;
    public State state;

    public CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
            Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(activity, decodeFormats, baseHints, characterSet,
                activity.viewfinderView != null ? new PossibleResultCallback(activity.viewfinderView) : null);
        decodeThread.start();
        state = State.SUCCESS;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode_succeeded) {
            if (state == State.DONE) {
                return;
            }
            state = State.SUCCESS;
            Result result = (Result) message.obj;
            if (activity.inactivityTimer != null) {
                activity.inactivityTimer.onActivity();
            }
            activity.onDecodeSuccess(result != null ? result.getText() : "");
        } else if (message.what == R.id.decode_failed) {
            if (state == State.DONE) {
                return;
            }
            // Nothing found: try the next frame.
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    /** Starts (or resumes) asking for frames; does nothing unless the last state was SUCCESS. */
    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            if (activity.viewfinderView != null) {
                activity.viewfinderView.postInvalidate();
            }
        }
    }
}
