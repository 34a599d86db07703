/*
 * Carries the saved file path to a download callback; FileDownloadRequest posts it on the main
 * looper, so callback.onSuccess runs on the main thread.
 */
package com.nearme.network;

import com.nearme.tam.TamDownloadCallback;

final class DownloadSuccessRunnable implements Runnable {
    final FileDownloadRequest outer;
    final TamDownloadCallback callback;
    final String savedPath;

    DownloadSuccessRunnable(FileDownloadRequest outer, TamDownloadCallback callback, String savedPath) {
        this.outer = outer;
        this.callback = callback;
        this.savedPath = savedPath;
    }

    @Override
    public void run() {
        callback.onSuccess(savedPath);
    }
}
