// Stand-in for Logan's configuration (named b_2 in the minified build): the cache and log folders and
// the key/iv, made by the builder b_2.a_2 (fields a = cache path, b = log path, e = key, f = iv;
// a() builds). Only the members the app uses.
package com.dianping.logan;

public final class b_2 {
    final String cachePath;
    final String logPath;
    final byte[] key;
    final byte[] iv;

    private b_2(a_2 builder) {
        this.cachePath = builder.a;
        this.logPath = builder.b;
        this.key = builder.e;
        this.iv = builder.f;
    }

    public static final class a_2 {
        public String a;
        public String b;
        public byte[] e;
        public byte[] f;

        public b_2 a() {
            return new b_2(this);
        }
    }
}
