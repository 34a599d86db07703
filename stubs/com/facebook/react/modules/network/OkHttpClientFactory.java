/* Stand-in for React Native (OkHttpClientFactory): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

/** Makes the OkHttp client React Native's networking uses. */
public interface OkHttpClientFactory {
    OkHttpClient createNewNetworkModuleClient();
}
