/*
 * request wraps the callback in ChainCallback, builds a new-task VIEW intent with each header as a
 * string extra, and posts a StartActivityTask to the main thread. Failures are reported through
 * the same handler. query yields null on any resolver error.
 */
package com.nearme.instant.router.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.nearme.instant.router.callback.Callback;
import com.nearme.instant.router.callback.ChainCallback;

import java.util.Map;

/**
 * Sends router requests to the instant-app platform as VIEW intents and reports the outcome to
 * the callback (code 1 = started).
 */
@SuppressWarnings("rawtypes")
public final class RouterUtils {
    /**
     * The handler is bound to the main looper, so posted tasks run on the UI thread whichever
     * thread calls in.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());

    public static void request(Context context, String uri, Map params, Map headers, Map extras, Map options, Callback callback) {
        Callback chain = new ChainCallback(callback);
        try {
            // A failure while building the intent lands in the catch, which reports the exception
            // through the chained callback instead of throwing.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (headers != null) {
                for (Object key : headers.keySet()) {
                    intent.putExtra(String.valueOf(key), String.valueOf(headers.get(key)));
                }
            }
            handler.post(new StartActivityTask(context, intent, chain));
        } catch (Exception e) {
            handleFailure(chain, e);
        }
    }

    public static Cursor query(Context context, Uri uri) {
        try {
            return context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            LogUtils.e("router_query", String.valueOf(e.getMessage()));
            return null;
        }
    }

    static void handleFailure(Callback callback, Throwable throwable) {
        handler.post(new FailureTask(callback, throwable));
    }

    static void notifySuccess(Callback callback) {
        Callback.Result result = new Callback.Result();
        result.code = 1;
        result.message = "success";
        callback.onResult(result);
    }

    static void notifyFailure(Callback callback, Throwable throwable) {
        Callback.Result result = new Callback.Result();
        result.code = -1;
        // A throwable without a message gives the text "null" here, while a missing throwable
        // gives "fail".
        result.message = throwable == null ? "fail" : String.valueOf(throwable.getMessage());
        callback.onResult(result);
    }
}
