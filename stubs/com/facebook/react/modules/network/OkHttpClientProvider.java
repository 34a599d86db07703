/* Stand-in for React Native (OkHttpClientProvider): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.modules.network;

/** Takes the factory of React Native's OkHttp client; no JS makes requests here, so it is not kept. */
public final class OkHttpClientProvider {
    private OkHttpClientProvider() {
    }

    public static void setOkHttpClientFactory(OkHttpClientFactory clientFactory) {
    }
}
