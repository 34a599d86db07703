package com.nearme.platform.cache.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads {@code '\n'}-terminated lines of text from an {@link InputStream} encoded in US-ASCII.
 * Line terminators are not returned. If the underlying stream is not
 * buffered, {@code LineReader} will buffer it.
 *
 * 仅支持ASCII码字符集
 */
public final class LineReader implements Closeable {
    private byte[] buf;
    private int pos;
    private int end;
    private final InputStream stream;
    final Charset charset;

    public LineReader(InputStream in, Charset charset) {
        this(in, charset, 8192);
    }

    private LineReader(InputStream in, Charset charset, int capacity) {
        if (in == null || charset == null) {
            // throw null raises a NullPointerException when either argument is missing.
            throw null;
        }

        // The byte-by-byte search for '\n' and '\r' below assumes one byte per character.
        if (!(charset.equals(IoUtils.US_ASCII))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        stream = in;
        this.charset = charset;
        buf = new byte[capacity];
    }

    /**
     * Closes the reader by closing the underlying {@code InputStream} and
     * marking this reader as closed.
     *
     * @throws IOException for errors when closing the underlying {@code InputStream}.
     */
    @Override
    public final void close() throws IOException {
        // A null buffer marks the reader closed, so a second close does not close the stream
        // again.
        synchronized (stream) {
            if (buf != null) {
                buf = null;
                stream.close();
            }
        }
    }

    /**
     * Reads the next line. A line ends with {@code "\n"} or {@code "\r\n"},
     * this end of line marker is not included in the result.
     *
     * @return the next line from the input.
     * @throws IOException for underlying {@code InputStream} errors.
     * @throws java.io.EOFException for the end of source stream.
     */
    public final String readLine() throws IOException {
        synchronized (stream) {
            // Read more data if we are at the end of the buffered data.
            // Though it's an error to read after an exception, we will let {@code fill()}
            // throw again if that happens; thus we need to handle end == -1 as well as end == pos.
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }
            // This also covers end == -1, which a fill that threw leaves behind.
            if (pos >= end) {
                fill();
            }
            // Try to find LF in the buffered data and return the line if successful.
            for (int i = pos; i != end; ++i) {
                if (buf[i] == '\n') {
                    // For bytes "ab\r\n" at pos 0, i is 3 and lineEnd is 2, giving "ab". The i !=
                    // pos check stops an empty line from looking back into the previous line.
                    int lineEnd = (i != pos && buf[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buf, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // Let's anticipate up to 80 characters on top of those already read.
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                // Inside this class, buf and count are the ByteArrayOutputStream's own fields, not
                // the reader's buffer.
                @Override
                public String toString() {
                    // Drops a '\r' that ended one fill when the '\n' starts the next fill.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset this will never happen.
                    }
                }
            };

            while (true) {
                out.write(buf, pos, end - pos);
                // Mark unterminated line in case fill() throws EOFException or IOException.
                end = -1;
                fill();
                // Try to find LF in the buffered data and return the line if successful.
                for (int i = pos; i != end; ++i) {
                    if (buf[i] == '\n') {
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    /**
     * Reads new input data into the buffer. Call only with pos == end or end == -1,
     * depending on the desired outcome if the function throws.
     */
    private void fill() throws IOException {
        int result = stream.read(buf, 0, buf.length);
        if (result == -1) {
            throw new EOFException();
        }
        // A read shorter than the buffer is normal; only -1 means end of stream.
        pos = 0;
        end = result;
    }
}
