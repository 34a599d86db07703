/*
 * Builds the one Retrofit client that the OAuth calls share and hands out service proxies from it.
 * A holder class creates the instance on the first getInstance call, and the constructor builds
 * Retrofit at once, so create can use the field directly. Retrofit gets a base URL chosen by
 * environment number, the custom Gson converter, and an OkHttp client with timeouts, logging, a
 * header interceptor and the TLS settings from OMSHttpsUtils.
 */
package com.platform.oms.net;

import com.platform.oms.utils.OMSHttpsUtils;
import com.platform.usercenter.common.constants.EnvConstantManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RetrofitHelper {
    private static final int CONNECT_TIME = 5;
    private static final int WRITE_TIME = 30;
    private static final int READ_TIME = 30;
    private Retrofit retrofit;
    private static final String BASEURL_TEST1 = "http://oauth.test1.example/";
    private static final String BASEURL_TEST3 = "http://uc-oauth.test3.example/";
    private static final String BASEURL_RELEASE = "https://api.oauth-service.example/oauth/";//正式线

    /**
     * 使用单例模式
     *
     * @return
     */
    public static RetrofitHelper getInstance() {
        return RetrofitHelper.SingletonHolder.INSTANCE;
    }

    /**
     * 单例设计模式
     */
    static class SingletonHolder {
        /**
         * The JVM initializes SingletonHolder only when INSTANCE is first read, which gives lazy
         * creation without explicit locking.
         */
        private static final RetrofitHelper INSTANCE = new RetrofitHelper();
    }


    /**
     * 在Retrofit.Builder#addConverterFactory(Converter.Factory factory)设置添加不同的ConverterFactory，从而适应不同的请求。
     */
    private RetrofitHelper() {
        getRetrofit();
    }


    /**
     * 创建OKHttpClient
     *
     * @return
     */
    private OkHttpClient getOkHttpClient() {
        //日志显示级别
        HttpLoggingInterceptor.Level level;
        // Debug builds log full request and response bodies; otherwise the logger records nothing,
        // so query values such as the authentication token stay out of the log.
        if (EnvConstantManager.getInstance().DEBUG()) {
            //开发环境打印
            level = HttpLoggingInterceptor.Level.BODY;
        } else {
            //线上环境
            level = HttpLoggingInterceptor.Level.NONE;
        }
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Application interceptors run in the order they are added, so this logger is outermost
        // and records the request before HeaderInterceptor receives it.
        loggingInterceptor.setLevel(level);

        /**
         * okHttp.writeTimeout 写入请求超时
         * okHttp.readTimeout 读接口超时
         * okHttp.connectTimeout 链接超时时间
         */
        OkHttpClient.Builder okHttp = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIME, TimeUnit.SECONDS)
                .readTimeout(READ_TIME, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIME, TimeUnit.SECONDS)
                // 添加日志与公共参数拦截器
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new HeaderInterceptor())
                .hostnameVerifier(OMSHttpsUtils.provideHostnameVerifier())
                .sslSocketFactory(OMSHttpsUtils.provideSSLSocketFactory(), OMSHttpsUtils.provideTrustManagerForCertificates());

        return okHttp.build();
    }

    /**
     * 获取retrofit
     */
    public Retrofit getRetrofit() {
        // Builds only on the first call, so the environment read by getBaseURL is fixed for the
        // rest of the process.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    //设置地址
                    .baseUrl(getBaseURL())
                    //设置使用自定义的Gson
                    .addConverterFactory(CustomGsonConverterFactory.create())
                    .client(getOkHttpClient())
                    .build();
        }
        return retrofit;
    }

    public <T> T create(final Class<T> service) {
        // The field is set because the private constructor calls getRetrofit before the singleton
        // is published.
        return retrofit.create(service);
    }


    private static String getBaseURL() {
        // ENV 3 selects the test3 host, 1 the test1 host, and any other value the release host;
        // each base ends in a slash, which Retrofit requires so relative service paths append
        // after it.
        switch (EnvConstantManager.getInstance().ENV()){
            case 3:
                return BASEURL_TEST3;
            case 1:
                return BASEURL_TEST1;
            default:
                return BASEURL_RELEASE;
        }
    }
}
