/*
 * Sends one built request asynchronously on the client from OKHttpUtils and reports to a Callback
 * on the main thread. execute builds the Request and its tag once, posts onBefore, then enqueues
 * the call. The response is parsed on OkHttp's thread, and each outcome is posted as onResponse or
 * onError, followed by onAfter. A null callback still sends the request but reports nothing.
 */
package com.heytap.accountsdk.net.security.request;

import android.os.Handler;
import android.os.Looper;

import com.heytap.accountsdk.net.security.OKHttpUtils;
import com.heytap.accountsdk.net.security.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs one built request on the shared client and reports to its callback.
 */
public class OKHttpRequestCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OKHttpRequest mRequest;

    public OKHttpRequestCall(OKHttpRequest request) {
        mRequest = request;
    }

    public <T> void execute(final Callback<T> callback) {
        final Request request = mRequest.generateRequest();
        final String tag = mRequest.getTag();
        if (callback != null) {
            // Posting through the same main Handler that later delivers the result keeps onBefore
            // ahead of onResponse or onError, since the looper runs posts in order.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(request, tag);
                }
            });
        }
        OKHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliverError(callback, call, e, tag);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                if (callback == null) {
                    response.close();
                    return;
                }
                try {
                    // A non-2xx status goes to onError as an IOException carrying the code,
                    // without parsing the body; a 404, for example, gives "request failed, code
                    // 404".
                    if (!response.isSuccessful()) {
                        deliverError(callback, call, new IOException("request failed, code " + response.code()), tag);
                        return;
                    }
                    // parseNetworkResponse runs on OkHttp's thread, not the main thread; any
                    // exception it throws is reported through onError.
                    final T result = callback.parseNetworkResponse(response, tag);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, tag);
                            callback.onAfter(tag);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, call, e, tag);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliverError(final Callback<T> callback, final Call call, final Exception e, final String tag) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, tag);
                callback.onAfter(tag);
            }
        });
    }
}
