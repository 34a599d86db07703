/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls. */
package com.bumptech.glide.load;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** What a cache key is made of: updateDiskCacheKey feeds its bytes. */
public interface Key {
    /** The charset of cache key bytes. */
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDiskCacheKey(MessageDigest messageDigest);
}
