// Stand-in for Logan's configuration (named b_2 in the minified build): the log folder, made by the
// builder b_2.a_2 (fields a = cache path, b = log path, e = key, f = iv; a() builds). The plain
// logger keeps only the log folder: it caches nothing and encrypts nothing. Only the members the app uses.
package com.dianping.logan;

public final class b_2 {
    final String logPath;

    private b_2(a_2 builder) {
        this.logPath = builder.b;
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
