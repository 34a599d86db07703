/*
 * Runs a looper on its own thread so preview frames are decoded off the main thread. The
 * constructor builds the decode hints once, run creates the DecodeHandler that uses them, and
 * callers reach that handler through getHandler. start must be called before getHandler, because
 * only run opens the latch; otherwise the caller waits until it is interrupted.
 */
package com.nearme.wallet.scan.zxingscanner.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.nearme.wallet.scan.zxingscanner.app.CaptureActivity;
import com.nearme.wallet.scan.zxingscanner.camera.Intents;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The thread the decoding runs on. Its looper serves a DecodeHandler; getHandler blocks until the
 * thread has started it.
 */
public final class DecodeThread extends Thread {
    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private Handler handler;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);

    public DecodeThread(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
            Map<DecodeHintType, ?> baseHints, String characterSet, ResultPointCallback resultPointCallback) {
        this.activity = activity;
        // A private copy, so the puts below never change the caller's baseHints map.
        hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        // By default decode QR codes and the 1D product/industrial formats.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            // Null and empty both mean every one-dimensional format, QR and Data Matrix.
            decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
            decodeFormats.addAll(Intents.ONE_D_FORMATS);
            decodeFormats.addAll(Intents.QR_CODE_FORMATS);
            decodeFormats.addAll(Intents.DATA_MATRIX_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        if (resultPointCallback != null) {
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
        }
        setName("ScanDecodeThread");
    }

    public Handler getHandler() {
        try {
            // An interrupt ends the wait early and returns whatever the field holds, which is null
            // if run has not set it yet.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        // prepare must come first, since DecodeHandler binds to this thread's looper when it is
        // built. The handler is assigned before countDown, so a caller released by the latch sees
        // it. loop then blocks until R.id.quit stops it.
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
