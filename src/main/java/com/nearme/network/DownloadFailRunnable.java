/*
 * Carries a failure code and message to a download callback; FileDownloadRequest posts it on the
 * main looper, so callback.onFailure runs on the main thread.
 */
package com.nearme.network;

import com.nearme.tam.TamDownloadCallback;

final class DownloadFailRunnable implements Runnable {
    final FileDownloadRequest outer;
    final TamDownloadCallback callback;
    final int code;
    final String message;

    DownloadFailRunnable(FileDownloadRequest outer, TamDownloadCallback callback, int code, String message) {
        this.outer = outer;
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.onFailure(code, message);
    }
}
