/* Stand-in for the packer channel library (com.packer.common), which no registry serves: reads the ID/value pairs of an APK's signing block. */
package com.packer.common.apk.signing;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ApkSigningBlockReader {
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private ApkSigningBlockReader() {
    }

    /**
     * The ID/value pairs of the APK signing block, which stands just before the ZIP central
     * directory; null when the file has no such block.
     */
    public static Map<Integer, ByteBuffer> readIdValues(File apk) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long cdOffset = centralDirectoryOffset(file);
            if (cdOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(file, cdOffset - 24, 24);
            long blockSize = footer.getLong(0);
            if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI
                    || blockSize < 24 || blockSize > cdOffset - 8) {
                return null;
            }
            ByteBuffer pairs = read(file, cdOffset - blockSize, (int) (blockSize - 24));
            Map<Integer, ByteBuffer> result = new LinkedHashMap<>();
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    break;
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) (length - 4)];
                pairs.get(value);
                result.put(id, ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN));
            }
            return result;
        }
    }

    /** Finds the end-of-central-directory record from the end and reads its offset field. */
    private static long centralDirectoryOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        int tail = (int) Math.min(length, 22 + 0xffff);
        ByteBuffer buf = read(file, length - tail, tail);
        for (int i = tail - 22; i >= 0; i--) {
            if (buf.getInt(i) == 0x06054b50) {
                return buf.getInt(i + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
