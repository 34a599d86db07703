/*
 * Registers the app's own native modules and view managers with React Native. The bundle name from
 * the constructor goes only to WalletNativeModule, tying it to the bundle whose instance manager
 * added this package.
 */
package com.nearme.rn.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.nearme.rn.modules.DegradeModule;
import com.nearme.rn.modules.KeyValueStoreModule;
import com.nearme.rn.modules.RouterModule;
import com.nearme.rn.modules.ScrollNoticeModule;
import com.nearme.rn.modules.StatisticModule;
import com.nearme.rn.modules.WalletNativeModule;
import com.nearme.rn.viewmanagers.LoadingErrorViewManager;
import com.nearme.rn.viewmanagers.ToolbarManager;

import java.util.Arrays;
import java.util.List;

public final class ReactModulesPackage implements ReactPackage {

    private final String bundleName;

    public ReactModulesPackage(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * Builds new module instances on each call and returns them in the fixed-size list produced by
     * Arrays.asList.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new WalletNativeModule(reactContext, bundleName),
                new RouterModule(reactContext),
                new StatisticModule(reactContext),
                new KeyValueStoreModule(reactContext),
                new DegradeModule(reactContext),
                new ScrollNoticeModule(reactContext)
        );
    }

    /**
     * Supplies the two custom view managers, newly created on each call.
     */
    @Override
    public List<ViewManager> createViewManagers() {
        return Arrays.<ViewManager>asList(
                new ToolbarManager(),
                new LoadingErrorViewManager()
        );
    }


}
