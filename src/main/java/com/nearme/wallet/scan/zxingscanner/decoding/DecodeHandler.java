package com.nearme.wallet.scan.zxingscanner.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.nearme.wallet.scan.R;
import com.nearme.wallet.scan.zxingscanner.app.CaptureActivity;

import java.util.Map;

/**
 * Decodes preview frames on the decode thread: R.id.decode carries one landscape frame, which is
 * turned upright, cut to the scan area and read; the result goes to the activity's handler as
 * R.id.decode_succeeded (obj = Result) or R.id.decode_failed. R.id.quit ends the thread.
 */
final class DecodeHandler extends Handler {
    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader;
    private boolean running = true;

    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        this.activity = activity;
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            running = false;
            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quit();
            }
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        if (data != null && width > 0 && height > 0 && activity.cameraManager != null) {
            // The camera delivers landscape frames; the screen is portrait, so turn the luminance
            // plane 90 degrees clockwise first.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            PlanarYUVLuminanceSource source = activity.cameraManager.buildLuminanceSource(rotated, height, width);
            if (source != null) {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    rawResult = multiFormatReader.decodeWithState(bitmap);
                } catch (ReaderException re) {
                    // not found in this frame
                } finally {
                    multiFormatReader.reset();
                }
            }
        }
        Handler handler = activity.handler;
        if (handler == null) {
            return;
        }
        if (rawResult != null) {
            Message.obtain(handler, R.id.decode_succeeded, rawResult).sendToTarget();
        } else {
            Message.obtain(handler, R.id.decode_failed).sendToTarget();
        }
    }
}
