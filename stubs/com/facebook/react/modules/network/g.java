/* Stand-in for React Native (OkHttpClientProvider (scrambled name g)): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

/** Holds the factory of React Native's OkHttp client. */
public final class g {
    private static volatile f factory;

    private g() {
    }

    /** setOkHttpClientFactory */
    public static void a(f clientFactory) {
        factory = clientFactory;
    }

    /** createClient */
    public static OkHttpClient a() {
        return factory != null ? factory.a() : new OkHttpClient();
    }
}
