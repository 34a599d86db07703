/*
 * Funnels errors from React Native module calls and from the native exception handler library into
 * one path. That path logs the error, looks up the bundle by name through AppBundleManager and,
 * when the bundle is known, posts a degrade event through DegradeModule with the error text and a
 * degrade URL.
 */
package com.nearme.rn.bundle;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.masteratul.exceptionhandler.NativeExceptionHandlerIfc;
import com.nearme.rn.bundleinfo.BundleEntity;
import com.nearme.rn.modules.DegradeModule;
import com.nearme.wallet.common.util.AppDefaults;
import com.nearme.wallet.common.util.WalletHomeUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * {@link NativeModuleCallExceptionHandler}, 这是RN提供的api, 用作处理RN运行过程中的exception
 * <p>
 * {@link NativeExceptionHandlerIfc}, 这是一个三方库的接口, 用于接收native java的exception
 * <p>
 * 两种exception都统一走降级上报
 * <p>
 */
public final class DegradeExceptionHandler implements NativeModuleCallExceptionHandler, NativeExceptionHandlerIfc {
    /**
     * bundle 名称, 用于查找对应的 bundle 并上报降级事件
     */
    private String bundleName;

    /**
     * Leaves bundleName null, so reports from this instance are logged but posted only if
     * AppBundleManager returns an entity for a null name.
     */
    public DegradeExceptionHandler() {
    }

    public DegradeExceptionHandler(String bundleName) {
        this.bundleName = bundleName;
    }

    @Override
    public void handleException(Exception e) {
        reportException(e);
    }

    @Override
    public void handleNativeException(Throwable e) {
        reportException(e);
    }

    /**
     * Public so that callers such as ReactManagerFactory can report a Throwable caught outside
     * either handler interface, under the same bundle name.
     */
    public void reportException(Throwable e) {
        Log.e("reactnative", "RNNativeModuleCallExceptionHandler====== bundleName = " + bundleName + " \n ErrorMessage" + e.toString());

        BundleEntity entity = AppBundleManager.getInstance().getBundleEntity(bundleName);
        //找到对应的 bundle 时才上报降级事件
        if (entity != null) {
            // The entity's own degrade URL is preferred. When it is empty, a fallback URL is
            // chosen by bundle name and URL-encoded as UTF-8. If encoding throws, the empty value
            // is passed on unchanged.
            String degradeUrl = entity.degradeUrl;
            if (TextUtils.isEmpty(degradeUrl)) {
                if (TextUtils.equals(bundleName, "")) {
                    try {
                        degradeUrl = URLEncoder.encode(WalletHomeUrls.homeUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        // 编码失败时保持原值
                    }
                } else if (TextUtils.equals(bundleName, "")) {
                    try {
                        degradeUrl = URLEncoder.encode(AppDefaults.defaultUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        // 编码失败时保持原值
                    }
                }
            }
            DegradeModule.postDegradeEvent(bundleName, e.toString(), entity, degradeUrl);
        }
    }
}
