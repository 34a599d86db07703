/*
 * Exposes a degrade call to JavaScript that swaps a React Native page for a web page. degrade
 * reads the target URL, scene, bundle name and exception from the JS map and hands them to
 * postDegradeEvent, which tears down the bundle's running host, marks the bundle degraded, posts
 * the wrapped URL on the event bus and reports the exception with the bundle version.
 */
package com.nearme.rn.modules;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.rn.bundle.AppBundleManager;
import com.nearme.rn.bundle.ReactBundleHost;
import com.nearme.rn.bundleinfo.BundleEntity;
import com.nearme.rn.model.BundleInfo;
import com.nearme.rn.statistic.StatisticReporter;
import com.nearme.router.Router;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 降级能力模块
 */
public class DegradeModule extends ReactContextBaseJavaModule {

    public DegradeModule(ReactApplicationContext reactAppContext) {
        super(reactAppContext);
    }

    @Override
    public String getName() {
        return "DegradeModule";
    }
    @ReactMethod
    public void degrade(ReadableMap degrade){
        // Ignored when the bridge is inactive or the map is null; an empty urlString also ends the
        // call, so nothing is torn down without a target.
        if (getReactApplicationContext() != null
                && getReactApplicationContext().hasActiveCatalystInstance()
                && degrade != null
                ) {
            String toUrl = degrade.getString("urlString");
            if (TextUtils.isEmpty(toUrl)) {
                return;
            }
            String loadType = degrade.getString("loadScene");
            String name = degrade.getString("bundleName");
            String exception = degrade.getString("exception");
            LogUtil.e("reactnative", "degrade url = " + toUrl + " loadScene = " + loadType);
            // Returns null for an unknown name, in which case postDegradeEvent only builds the URL
            // and does nothing else.
            BundleEntity walletBundleEntity = AppBundleManager.getInstance().getBundleEntity(name);
            postDegradeEvent(name, exception, walletBundleEntity, toUrl);
        }

    }
    public  static void postDegradeEvent(String bundleName, String exception, BundleEntity walletBundleEntity, String toUrl) {
        // The target is embedded as a query value of the in-app web route, so page becomes the
        // router base URL followed by /tab/web?webUrl=page; it is appended as given, without
        // encoding.
        toUrl = Router.baseUrl + "/tab/web?webUrl=" + toUrl;
        if (walletBundleEntity != null) {
            ReactBundleHost host = AppBundleManager.getInstance().getBundleRuntime(bundleName);
            if (host != null) {
                LogUtil.e("reactnative", "walletBundleEntity has destroyed,  bundleName ====" + host.bundleName);
                // Destroying and nulling the manager, clearing bundleLoaded and dropping the root
                // view leave the host marked as unloaded for later lookups.
                if (host.reactInstanceManager != null) {
                    host.reactInstanceManager.destroy();
                    host.reactInstanceManager = null;
                }
                host.bundleLoaded = false;
                host.rootView = null;
            }
            AppBundleManager.getInstance().degradeBundle(walletBundleEntity);
            BundleInfo event = new BundleInfo();
            // The web route travels in the event's name field to the event bus subscribers.
            event.name = toUrl;
            EventBus.getDefault().post(event);
            // Version falls back to 0 when the entity has no config.
            int version = walletBundleEntity.bundleConfig != null ? walletBundleEntity.bundleConfig.getVersion() : 0;
            Map<String, String> info = new HashMap<>();
            info.put("exception", exception);
            info.put("bundlename", bundleName);
            info.put("version", String.valueOf(version));
            StatisticReporter.getInstance().reportEvent("", info);
        }
    }
}
