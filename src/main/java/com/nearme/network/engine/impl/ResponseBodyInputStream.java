/*
 * Adapts an okhttp ResponseBody to a plain InputStream for NetworkResponse: each read is forwarded
 * to the body's byte stream, and closing the wrapper releases the body.
 */
package com.nearme.network.engine.impl;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public final class ResponseBodyInputStream extends InputStream {

    private ResponseBody body;

    public ResponseBodyInputStream(ResponseBody body) {
        this.body = body;
    }

    @Override
    public final int read() throws IOException {
        return body.byteStream().read();
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        return body.byteStream().read(buffer);
    }

    @Override
    public final int read(byte[] buffer, int offset, int count) throws IOException {
        return body.byteStream().read(buffer, offset, count);
    }

    @Override
    public final void close() throws IOException {
        super.close();
        // Closing the wrapper also closes the okhttp body and releases its resources, so no reads
        // should follow.
        body.close();
    }
}
