/*
 * Sends web pages and tabs to React Native bundles when RN is allowed. As an ARouter interceptor
 * it watches "/main/web" and "/tab/web": for "/main/web" it opens "/reactnative/common" instead
 * and interrupts the original navigation, while "/tab/web", a missing URI or a degraded bundle
 * continue unchanged. getRnTabFragment builds the tab fragment from "/rntab/rn" the same way and
 * returns null when degraded. Both build their arguments through createRnBundle, whose keys match
 * the ones BaseReactFragment reads.
 */
package com.nearme.rn.interceptor;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.nearme.common.lib.BaseFragment;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.rn.bundle.AppBundleManager;
import com.nearme.rn.bundleinfo.RnDegradeHelper;

public class RnInterceptor implements IInterceptor {
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        LogUtil.e("RNInterceptor","postcard "+postcard);
        if(TextUtils.equals(postcard.getPath(), "/main/web") || TextUtils.equals(postcard.getPath(),"/tab/web")){
            Uri uri = postcard.getUri();
            if(uri != null){
                String bundleName = uri.getQueryParameter("bundleName");
                // Global degradation or a per-bundle one reported by AppBundleManager lets the web
                // route proceed as requested.
                if(RnDegradeHelper.isRnDegraded() || AppBundleManager.getInstance().isBundleDegraded(bundleName)){
                    callback.onContinue(postcard);
                    return;
                }
                if(TextUtils.equals(postcard.getPath(), "/main/web")) {
                    Bundle reactNativeBundle = createRnBundle(uri, bundleName);
                    ARouter.getInstance();
                    ARouter.getInstance().build("/reactnative/common").with(reactNativeBundle).navigation();
                    // Interrupting with a null exception stops the original web navigation once
                    // the RN page has been started.
                    callback.onInterrupt(null);
                }else {
                    callback.onContinue(postcard);
                }
            }else {
                callback.onContinue(postcard);
            }
            return;
        }
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {
        LogUtil.e("RNInterceptor","init");
    }

    public static BaseFragment getRnTabFragment(Uri mainTabUri) {
        LogUtil.e("reactnative","dealRNUriWithMainTab == we need rn bundle now mainTabUri ="+ mainTabUri);
        // A null URI returns null, as a degraded bundle does.
        if (mainTabUri == null) {
            return null;
        }

        String bundleName = mainTabUri.getQueryParameter("bundleName");
        boolean rnDegraded = RnDegradeHelper.isRnDegraded();
        LogUtil.e("reactnative","dealRNUriWithMainTab AppBundleManager"+ AppBundleManager.getInstance().bundleEntityMap);
        if(rnDegraded
                || AppBundleManager.getInstance().isBundleDegraded(bundleName)){
            return null;
        }

        Bundle reactNativeBundle = createRnBundle(mainTabUri, bundleName);
        ARouter.getInstance();
        // The cast expects the "/rntab/rn" route to resolve to a fragment extending BaseFragment.
        return (BaseFragment) ARouter.getInstance().build("/rntab/rn").with(reactNativeBundle).navigation();
    }

    private static Bundle createRnBundle(Uri mainTabUri, String bundleName) {
        String webUrl = mainTabUri.getQueryParameter("webUrl");
        String bundleRouter = mainTabUri.getQueryParameter("bundleRouter");
        Bundle reactNativeBundle = new Bundle();
        reactNativeBundle.putString("bundleName",bundleName);
        reactNativeBundle.putString("url",webUrl);
        reactNativeBundle.putString("bundleRouter",bundleRouter);
        // loadScene is set to "TAB" for both callers, and webUrl is stored under "url", the key
        // BaseReactFragment uses as its degrade URL.
        reactNativeBundle.putString("loadScene","TAB");
        return reactNativeBundle;
    }
}
