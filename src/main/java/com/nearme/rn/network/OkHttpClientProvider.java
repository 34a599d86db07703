package com.nearme.rn.network;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.ReactCookieJarContainer;
import com.nearme.ComponentManager;
import com.nearme.common.util.AppUtil;
import com.nearme.network.INetRequestEngine;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class OkHttpClientProvider implements OkHttpClientFactory {
    @Override
    public final OkHttpClient createNewNetworkModuleClient() {
        // Starts from the shared net engine client so its settings carry over, then adds a disk
        // cache under the app cache directory with no practical size cap, plus the ReactCookieJarContainer cookie jar.
        return ((INetRequestEngine) ComponentManager.getInstance(AppUtil.getAppContext())
                .getServiceComponent("netengine")).getOkHttpClient().newBuilder()
                .cache(new Cache(new File(AppUtil.getAppContext().getCacheDir(), "rn-http-cache"), Integer.MAX_VALUE))
                .cookieJar(new ReactCookieJarContainer())
                .build();
    }
}
