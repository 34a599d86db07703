/*
 * Waits for a change on one uri, then reads the response from it and reports it to the callback.
 * On a matching change it queries the uri and turns the cursor into a map. It builds a Result from
 * the code and msg columns, or uses code -1 when nothing could be read. It then unregisters
 * itself, so it reports only once. All instances share one background HandlerThread, so
 * notifications are handled off the calling thread.
 */
package com.nearme.instant.router.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.nearme.instant.router.callback.Callback;
import com.nearme.instant.router.util.CursorUtils;
import com.nearme.instant.router.util.RouterUtils;

import java.util.Map;

public final class ResultObserver extends ContentObserver {

    /**
     * Guards the shared thread and handler, so concurrent constructors create at most one live
     * thread.
     */
    private final static Object LOCK = new Object();
    private static HandlerThread handlerThread;
    private static Handler handler;

    private Uri uri;
    private Context context;
    private Map params;
    private Callback callback;

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        if (this.uri != null && this.uri.equals(uri)) {
            if (null != context) {
                if (null != callback) {
                    Map result = CursorUtils.cursorToMap(RouterUtils.query(context, uri));
                    Callback.Result callResult = new Callback.Result();
                    if (null != result) {
                        // CursorUtils stores integer columns as Long, so code is unboxed from Long
                        // and narrowed to int.
                        callResult.code = Long.valueOf((Long) result.get("code")).intValue();
                        callResult.message = (String) result.get("msg");
                    } else {
                        callResult.code = -1;
                        callResult.message = "fail to get response";
                    }
                    callback.onResult(callResult);
                }
                // Unregisters even when callback is null, so the observer stops after the first
                // matching change.
                context.getContentResolver().unregisterContentObserver(this);
            }
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        // When the system passes no uri, the stored one is used; with none stored, the observer
        // just removes itself.
        if (uri != null) {
            onChange(selfChange, uri);
        } else {
            if (context != null) {
                context.getContentResolver().unregisterContentObserver(this);
            }
        }
    }

    public ResultObserver(Context context, Map params, Callback callback, Uri uri) {
        super(obtainHandler());
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.uri = uri;
    }

    private static Handler obtainHandler() {
        synchronized (LOCK) {
            // A dead thread is replaced; if getLooper yields null, the Handler falls back to the
            // calling thread's looper.
            if ((handlerThread == null) || !handlerThread.isAlive()) {
                handlerThread = new HandlerThread("instant_callback");
                handlerThread.start();
                Looper looper = handlerThread.getLooper();
                if (looper != null) {
                    handler = new Handler(looper);
                } else {
                    handler = new Handler();
                }
            }
            return handler;
        }
    }
}
