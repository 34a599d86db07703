/*
 * Plain settings holder whose defaults are a 10 MiB (10485760 bytes) total size and a 5 MiB memory
 * limit.
 */
package com.nearme.platform.cache;

import java.io.File;

public final class CacheConfig {
    public long maxSize = 10 * 1024 * 1024;
    public long memoryLimit = 5 * 1024 * 1024;
    public int maxCount = 0;

    public File directory;
    public int appVersion = 0;
    public int valueCount = 0;
}
