package com.nearme.wallet.web.delegate;

import android.content.Context;

import com.nearme.utils.TeeIdUtils;

/**
 * Background step of a QR-code removal: fetches the TEE id, then DeleteQrCallback sends the delete
 * request for qrId and answers callback.
 */
public final class DeleteQrRunnable implements Runnable {
    private final DeleteQrHandler handler;
    private final String qrId;
    private final ResultCallback callback;
    private final Context context;

    public DeleteQrRunnable(DeleteQrHandler handler, String qrId, ResultCallback callback, Context context) {
        this.handler = handler;
        this.qrId = qrId;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void run() {
        TeeIdUtils.fetchTeeId(new DeleteQrCallback(handler, qrId, callback, context));
    }
}
