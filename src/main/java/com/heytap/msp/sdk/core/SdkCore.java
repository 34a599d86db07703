package com.heytap.msp.sdk.core;

import android.content.Context;

/**
 * Holds the context and the external result listener; the tag is fixed at class load.
 */
public final class SdkCore {
    CoreLogTag tags;
    Context context;
    /** The cached routing answers the check reads. */
    CompatibleCache cache;
    /**
     * external listener
     */
    public ResultListener listener;
    static final String TAG;
    static {
        TAG = "e";
    }
    /**
     * result listener
     */
    public interface ResultListener {
        /**
         * on result
         *
         * @param isSuccess is success
         */
        void onResult(boolean isSuccess);
    }
}
