/*
 * Wraps a QueryCallback so that a query result can be turned into a compatibility launch instead
 * of being passed on as is. onResult reads the returned cursor into a ResultBuilder. Result code
 * -9 sends the request map through launchCompat, and so does an "mk" host request with a non-empty
 * extra when the market version code is below 5320. launchCompat picks a CompatLauncher entry by
 * path and reports success or failure to the wrapped callback as a built cursor. Any other result
 * reaches the wrapped callback with the original cursor.
 */
package com.fenrenia.oaps;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenrenia.oaps.api.callback.QueryCallback;
import com.fenrenia.oaps.compat.launch.CompatLauncher;
import com.fenrenia.oaps.param.ParamWriter;
import com.fenrenia.oaps.param.ResultBuilder;

import java.util.HashMap;
import java.util.Map;

public final class CompatLaunchCallback implements QueryCallback {

    /**
     * Receiver of the final result. It may be null, in which case results are dropped and launch
     * exceptions are only printed.
     */
    QueryCallback callback;
    /**
     * Used for the market version lookup and passed to both CompatLauncher entry points.
     */
    Context context;

    public CompatLaunchCallback(Context context,  QueryCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onResult(Map<String, Object> params, Cursor cursor) {
        Map<String, Object> originMap = ApiUtils.copyMap(params);
        // With a null cursor the wrapped callback is never invoked.
        if (cursor != null) {
            ResultBuilder in = ResultBuilder.of(ApiUtils.toMap(ApiUtils.readCursor(cursor)));
            int ret = in.getCode();
            // result code -9: release the cursor and launch the compatible way
            if (-9 == ret) {
                if (cursor != null && !cursor.isClosed()) {
                    // Close failures are swallowed so the compatibility launch still runs.
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                    }
                }
                launchCompat(originMap);
                return;
            }
            // 商店版本小于5.3.2
            boolean needCompat = "mk".equals(UriConfig.of(params).getHost())
                    && PackageUtils.getMarketVersionCode(context) < 5320
                    && !TextUtils.isEmpty(ParamWriter.of(params).getExtra());
            if (needCompat) {
                launchCompat(originMap);
                return;
            }
            // Normal path: the wrapped callback gets the same cursor object, which this class does
            // not close.
            if (callback != null) {
                callback.onResult(originMap, cursor);
            }
        }
    }

    private void launchCompat(Map<String, Object> originMap) {
        try {
            boolean success;
            // Example: path "/boot" goes to launchFallback unchanged, while "/searchd" is
            // rewritten to "/search" through ParamWriter on originMap before
            // CompatLauncher.launch. originMap is the same map later handed to the callback.
            if ("/deskdown".equals(ParamWriter.of(originMap).getPath()) || "/boot".equals(ParamWriter.of(originMap).getPath()) || "/predown".equals(ParamWriter.of(originMap).getPath())) {
                success = CompatLauncher.launchFallback(context, originMap);
            } else {
                if ("/dtd".equals(ParamWriter.of(originMap).getPath())) {
                    ParamWriter.of(originMap).setPath("/dt");
                } else if ("/searchd".equals(ParamWriter.of(originMap).getPath())) {
                    ParamWriter.of(originMap).setPath("/search");
                }
                success = CompatLauncher.launch(context, originMap);
            }
            if (callback != null) {
                Map<String, Object> dataMap = new HashMap<>();
                if (success) {
                    // Success is reported as code 1 and failure as -8, wrapped into a cursor by
                    // ApiUtils.toCursor so the callback receives the same shape as a real query
                    // result.
                    ResultBuilder.of(dataMap).setCode(1).setMessage("call success");
                } else {
                    ResultBuilder.of(dataMap).setCode(-8).setMessage("fail: fail to launch by compatibility way");
                }
                Cursor data = ApiUtils.toCursor(dataMap);

                callback.onResult(originMap, data);
            }
        } catch (Exception e) {
            // An exception from callback.onResult inside the try block also lands here, so the
            // callback may be invoked a second time with a -8 error result.
            if (callback != null) {
                HashMap<String, Object> dataMap = new HashMap<>();
                ResultBuilder.of(dataMap).setCode(-8).setMessage("error: " + e.getMessage());
                Cursor data = ApiUtils.toCursor(dataMap);

                callback.onResult(originMap, data);
            } else {
                e.printStackTrace();
            }
        }
    }
}
