// Stand-in for the OCS request-signing library (com.heytap.cdo.OcsTool), which keeps the app's keys
// in a native library. That library does not load on the JVM, so the tool reports itself disabled,
// as the real one does when its library fails to load, and holds no key.
package com.heytap.cdo;

public final class OcsTool {
    private static final OcsTool INSTANCE = new OcsTool();

    public final boolean enabled = false;

    private OcsTool() {
    }

    public static OcsTool getInstance() {
        return INSTANCE;
    }

    public static String getKey(String id) {
        throw new IllegalStateException("OCS native library not loaded");
    }

    public static String sign(String content, int length) {
        throw new IllegalStateException("OCS native library not loaded");
    }

    public static String signRequest(Object request, String pathQuery, String key, String sign) {
        throw new IllegalStateException("OCS native library not loaded");
    }
}
