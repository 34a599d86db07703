package com.nearme.eid.core.job;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nearme.eid.core.EidCallback;
import com.nearme.eid.core.EidImageApi;
import com.nearme.utils.QrCodeUtil;
import com.nearme.wallet.utils.ThreadUtils;

/**
 * Turns the app eID code from the server into the QR code shown for it, and into the eID digital
 * id handed to other apps; the code is both, as the server gives it.
 */
public final class DigitalIdDecoder implements EidImageApi {

    /** Side of the QR code bitmap, in pixels. */
    private static final int QR_SIZE = 600;

    public String decode(String appEidCode) {
        return appEidCode;
    }

    @Override
    public String readImageAsString(String appEidCode) throws Exception {
        if (TextUtils.isEmpty(appEidCode)) {
            throw new IllegalArgumentException("appEidCode is empty");
        }
        return decode(appEidCode);
    }

    /** Encodes the content as a QR code bitmap off the main thread; the callback runs on it. */
    @Override
    public void loadBitmapAsync(final String content, final EidCallback<Bitmap> eidCallback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = TextUtils.isEmpty(content) ? null : QrCodeUtil.createQrCode(content, QR_SIZE, null);
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            eidCallback.onError("-1", "qr code encode failed");
                        } else {
                            eidCallback.onResult(bitmap);
                        }
                    }
                });
            }
        });
    }
}
