// Stand-in for Logan's configuration LoganConfig: the log folder, made by its Builder (fields
// mCachePath, mPath, mEncryptKey16, mEncryptIv16; build() builds). The plain
// logger keeps only the log folder: it caches nothing and encrypts nothing. Only the members the app uses.
package com.dianping.logan;

public final class LoganConfig {
    final String logPath;

    private LoganConfig(Builder builder) {
        this.logPath = builder.mPath;
    }

    public static final class Builder {
        public String mCachePath;
        public String mPath;
        public byte[] mEncryptKey16;
        public byte[] mEncryptIv16;

        public LoganConfig build() {
            return new LoganConfig(this);
        }
    }
}
