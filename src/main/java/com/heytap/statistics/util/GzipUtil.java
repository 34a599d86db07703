/*
 * Converts between text and gzip bytes in memory, always through UTF-8 in both directions. Every
 * IOException becomes a null result, so callers check for null instead of catching.
 */
package com.heytap.statistics.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtil {
    private GzipUtil() {
    }

    /** The text's UTF-8 bytes, gzipped; null if that fails. */
    public static byte[] compress(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The try-with-resources closes the gzip stream, which writes its trailer, before
        // toByteArray runs below; reading out inside the block would give an incomplete stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    /** The gzipped bytes as UTF-8 text; null if they aren't gzip. */
    public static String uncompress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The constructor reads the gzip header, so input that isn't gzip fails here and returns
        // null.
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[4096];
            int count;
            // Copies up to 4096 bytes per read until read gives -1; a truncated stream throws and
            // also yields null.
            while ((count = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            return null;
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
