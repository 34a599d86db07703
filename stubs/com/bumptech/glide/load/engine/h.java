/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls, under the names its minified build gives them. */
package com.bumptech.glide.load.engine;

/** DiskCacheStrategy: the stand-in keeps no disk cache, the values only name the choice. */
public final class h {
    public static final h a = new h();
    public static final h b = new h();
    public static final h c = new h();
    public static final h d = new h();
    /** AUTOMATIC. */
    public static final h e = new h();

    private h() {
    }
}
