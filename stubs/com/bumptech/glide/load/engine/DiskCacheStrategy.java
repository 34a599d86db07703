/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls. */
package com.bumptech.glide.load.engine;

/** How loads use the disk cache: the stand-in keeps no disk cache, the value only names the choice. */
public final class DiskCacheStrategy {
    public static final DiskCacheStrategy AUTOMATIC = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
