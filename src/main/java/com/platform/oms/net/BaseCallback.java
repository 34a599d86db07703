/*
 * Adapts Retrofit's two callback methods to a pair of hooks that subclasses implement. Every
 * received response, whatever its HTTP status, goes to onSucess, and every failure reaches
 * onFailure as a DataResultException.
 */
package com.platform.oms.net;

import com.platform.oms.oauth.AuthError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onSucess(response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Exceptions thrown while converting the body, such as the converter's
        // DataResultException, arrive here through Retrofit and keep their own code; any other
        // throwable is reported as ERROR_AUTH_NETWORK.
        if (t instanceof DataResultException) {
            onFailure((DataResultException) t);
        } else {
            onFailure(new DataResultException(AuthError.ERROR_AUTH_NETWORK));
        }

    }

    /**
     * 当接口返回响应时调用。
     *
     * @param response
     */
    protected abstract void onSucess(Response<T> response);

    /**
     * 当业务接口调用失败时调用。
     *
     * @param exception
     */
    protected abstract void onFailure(DataResultException exception);


}
