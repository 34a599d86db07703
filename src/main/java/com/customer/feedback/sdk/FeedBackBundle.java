/*
 * Wraps an Android Bundle that carries a user id and a user name under fixed keys, and every read
 * goes through getString, which turns a missing value into an empty string.
 */
package com.customer.feedback.sdk;

import android.os.Bundle;

public final class FeedBackBundle {
    private static final String KEY_UID = "key.uid";
    private static final String KEY_UNAME = "key.uname";
    private Bundle mBundle;

    public FeedBackBundle() {
        mBundle = new Bundle();
    }

    /**
     * A null argument is replaced by a fresh Bundle, so mBundle is set to a real Bundle after
     * either constructor.
     */
    public FeedBackBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        mBundle = bundle;
    }

    protected final Bundle getBundle() {
        return mBundle;
    }

    public final void putUid(String str) {
        mBundle.putString(KEY_UID, str);
    }

    public final String getUid() {
        return getString(KEY_UID);
    }

    public final void putUname(String str) {
        mBundle.putString(KEY_UNAME, str);
    }

    public final String getUname() {
        return getString("key.uname");
    }

    public final String getString(String key) {
        String value;
        return (mBundle == null || (value = mBundle.getString(key)) == null) ? "" : value;
    }
}
