/*
 * Wraps another request body and gzips its content once, in the constructor, keeping only the
 * compressed bytes; length and content report the compressed form, while the content type is
 * passed through from the wrapped body.
 */
package com.nearme.network.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipRequestBody implements NetRequestBody {
    private byte[] gzipBytes;
    private NetRequestBody requestBody;

    public GzipRequestBody(NetRequestBody body) {
        this.requestBody = body;
        // If compression throws, the exception is printed and gzipBytes stays null, so getLength
        // returns 0 and getContent returns null.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            OutputStream os = new GZIPOutputStream(baos);
            os.write(this.requestBody.getContent());
            // Closing the gzip stream must come before reading baos, because close finishes the
            // deflater and writes the gzip trailer.
            os.close();
            this.gzipBytes = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.nearme.network.internal.NetRequestBody
    public final long getLength() throws IOException {
        if (this.gzipBytes == null) {
            return 0L;
        }
        return this.gzipBytes.length;
    }

    @Override // com.nearme.network.internal.NetRequestBody
    public final String getType() {
        return this.requestBody.getType();
    }

    @Override // com.nearme.network.internal.NetRequestBody
    public final byte[] getContent() {
        return this.gzipBytes;
    }
}
