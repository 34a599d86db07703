package com.heytap.accountsdk.net.security.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What a caller of OKHttpUtils does with one request: before it goes (main thread), turning the
 * answer into T (worker thread), and the result or the error (main thread).
 */
public abstract class Callback<T> {

    public void onBefore(Request request, String tag) {
    }

    public void onAfter(String tag) {
    }

    public abstract T parseNetworkResponse(Response response, String tag) throws Exception;

    public abstract void onError(Call call, Exception e, String tag);

    public abstract void onResponse(T result, String tag);
}
