/*
 * Contract of the network engine that BaseNetTransaction and RequestDispatcher look up by the name
 * "netengine" through ComponentManager. It offers blocking request and cache calls that throw
 * BaseDALException, a listener-based request, a raw execute returning NetworkResponse, and setters
 * that configure the engine.
 */
package com.nearme.network;

import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.NetRequest;
import com.nearme.network.internal.RequestListener;
import com.nearme.network.request.IRequest;
import com.nearme.transaction.Tagged;
import com.nearme.transaction.TransactionListener;

import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public interface INetRequestEngine {
    /**
     * 是否已初始化
     */
    boolean isInitialed();

    /**
     * 网络请求，以需要回传数据为主
     */
    <T> T request(BaseRequest<T> baseTransation) throws BaseDALException;

    /**
     * 请求缓存
     */
    <T> T requestCache(BaseRequest<T> baseTransation) throws BaseDALException;

    /**
     * 网络请求
     *
     * @param baseTransation 要执行的请求
     * @param listener       对应的Listener
     */
    <T> void request(BaseRequest<T> baseTransation, TransactionListener<T> listener);

    /**
     * Returns the raw NetworkResponse rather than a converted result.
     */
    NetworkResponse execute(NetRequest request2) throws BaseDALException;

    <T> T requestCache(Tagged tagged, IRequest request, HashMap<String, String> map) throws BaseDALException;

    <T> T request(Tagged tagged, IRequest request, HashMap<String, String> map) throws BaseDALException;

    void setInterceptor(RequestListener interceptor);

    void setHostnameVerifier(HostnameVerifier isHostnameVerifier);

    void setDeserializeWithJson(boolean deserializeWithJson);

    void setNeedHttpDns(boolean needHttpDns);

    void setNeedPublicDns(boolean needPublicDns);

    void setAppId(String appId);

    void setAppVersion(String appVersion);

    /**
     * Adds an OkHttp network interceptor; getOkHttpClient exposes the underlying client.
     */
    void registerNetworkInterceptor(okhttp3.Interceptor netWorkInterceptor);

    OkHttpClient getOkHttpClient();
}
