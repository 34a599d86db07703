/*
 * One-shot content observer: it waits for a change on one URI, queries that URI through
 * ApiUtils.queryResult, hands the cursor and the original params to the callback, then unregisters
 * itself. All instances share one background HandlerThread, so callbacks run on that thread rather
 * than on the caller's.
 */
package com.fenrenia.oaps.api;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.fenrenia.oaps.ApiUtils;
import com.fenrenia.oaps.api.callback.QueryCallback;

import java.util.Map;

/**
 * <p> 应答情况 Observer</p>
 */
public final class CallbackObserver extends ContentObserver {


    private static final Object lock = new Object();
    private static Handler handler = null;
    private static HandlerThread handlerThread = null;
    private Context context = null;
    private QueryCallback callback = null;
    private Map<String, Object> params = null;
    private Uri uri = null;

    public CallbackObserver(Context context, Map<String, Object> params, QueryCallback callback, Uri uri) {
        super(obtainHandler());
        this.context = context;
        this.callback = callback;
        this.params = params;
        this.uri = uri;

    }


    @Override
    public final void onChange(boolean selfChange) {
        // Without a URI there is nothing to match, so the observer only removes itself.
        if (uri != null) {
            onChange(selfChange, uri);
        } else if (context != null) {
            context.getContentResolver().unregisterContentObserver(this);
        }
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {

        // Changes on other URIs are ignored and leave the observer registered.
        if (this.uri != null && this.uri.equals(uri)) {

            if (context != null) {

                if (callback != null) {
                    callback.onResult(params, ApiUtils.queryResult(context, uri));
                }


                // 只生效一次.
                context.getContentResolver().unregisterContentObserver(this);
            }
        }
    }


    /**
     * Creates the shared "oaps_callback" thread lazily, and again if it has died; the lock keeps
     * concurrent constructors from starting two threads.
     */
    private static Handler obtainHandler() {
        synchronized (lock) {
            if (handlerThread == null || !handlerThread.isAlive()) {
                handlerThread = new HandlerThread("oaps_callback");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }


            return handler;
        }

    }
}
