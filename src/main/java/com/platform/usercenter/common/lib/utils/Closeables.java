/*
 * Closes a possibly null Closeable; a close failure is rethrown, or, when swallowIOException is
 * true, logged as a warning and dropped.
 */
package com.platform.usercenter.common.lib.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes a stream, swallowing the failure when asked to.
 */
public class Closeables {
    private Closeables() {
    }

    public static void close(Closeable closeable, boolean swallowIOException) throws IOException {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            if (!swallowIOException) {
                throw e;
            }
            UCLogUtil.w("Closeables", "IOException thrown while closing: " + e.getMessage());
        }
    }
}
