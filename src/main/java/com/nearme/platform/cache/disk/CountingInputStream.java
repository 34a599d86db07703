/*
 * Wraps a stream and adds to the public bytesRead field every byte delivered by the single-byte
 * and ranged read methods.
 */
package com.nearme.platform.cache.disk;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CountingInputStream extends FilterInputStream {
    public int bytesRead = 0;

    public CountingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public final int read() throws IOException {
        int result = super.read();
        if (result != -1) {
            bytesRead++;
        }
        return result;
    }

    @Override
    public final int read(byte[] buffer, int offset, int count) throws IOException {
        int result = super.read(buffer, offset, count);
        // A result of -1 means end of stream and adds nothing; otherwise the returned count,
        // possibly 0, is added.
        if (result != -1) {
            bytesRead += result;
        }
        return result;
    }
}
