/*
 * Builds per-bundle ReactInstanceManagers with the app's packages and a customised Fresco image
 * pipeline. DegradeExceptionHandler serves as the handler for both native-module errors and native
 * Java errors. The class also offers an allow-list check for router methods and two liveness
 * checks on a manager. createReactInstanceManager prefers a downloaded common.bundle in
 * AppBundleManager.rnSourceDir and otherwise points at a packaged asset. Any failure while
 * building is reported for the bundle and yields null, which ReactBundleHost treats as a degrade.
 * allowedMethods is static and mutable, shared by every caller of isAllowedMethod.
 */
package com.nearme.rn.bundle;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.Suppliers;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactSoftException;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.fresco.FrescoModule;
import com.horcrux.svg.SvgPackage;
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerModule;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.rn.packages.ReactModulesPackage;
import com.nearme.rn.init.ReactNativeUtil;
import com.nearme.utils.WalletDirectories;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ReactManagerFactory {

    /**
     * 允许通过的路由的方法
     */
    public static List<String> allowedMethods = new ArrayList<>();

    static {
        // Filled once when the class loads; contains() compares by equals, so method names are
        // matched case-sensitively.
        allowedMethods.add("openBrowser");
        allowedMethods.add("setClientTitle");
        allowedMethods.add("showToast");
        allowedMethods.add("onFinish");
        allowedMethods.add("onFinishAll");
        allowedMethods.add("returnToSpecificPage");
        allowedMethods.add("refresh");
        allowedMethods.add("onFaceDetect");
        allowedMethods.add("onIDCardDetect");
        allowedMethods.add("onIDCardScanTwoSides");
        allowedMethods.add("scanIdCard");
        allowedMethods.add("pickPhoto");
        allowedMethods.add("bankCardOCR");
        allowedMethods.add("handleLoading");
        allowedMethods.add("clearOpenAccountStatus");
        allowedMethods.add("showKeyBoard");
        allowedMethods.add("showFingerprint");
        allowedMethods.add("");
        allowedMethods.add("returnToSpecificPage");
        allowedMethods.add("showPermissionDialogByType");
        allowedMethods.add("dial");
        allowedMethods.add("showDialog");
        allowedMethods.add("getContactName");
        allowedMethods.add("pickContact");
        allowedMethods.add("showProgress");
    }

    private static String extractHost(String url) {
        String bundleId = "";
        try {
            Uri bundleIdUri = Uri.parse(url);
            bundleId = bundleIdUri.getHost();
            LogUtil.w("ReactContextBaseJavaModule", "mClassName: ====== " + bundleId);

            String authority = bundleIdUri.getPath();
            return !TextUtils.isEmpty(authority) ? authority.replace("/", "") : "";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks the method name taken from the URL path by extractHost against allowedMethods.
     */
    public static boolean isAllowedMethod(String url) {
        String methodName = extractHost(url);
        if (!TextUtils.isEmpty(methodName)) {
            return allowedMethods.contains(methodName);
        }
        return true;
    }

    /**
     * Creates one handler per bundle and installs it both as the library's native exception
     * handler and as the manager's module-call handler, so errors of either kind are reported
     * under this bundle name. Returns null if any step throws.
     */
    public static ReactInstanceManager createReactInstanceManager(Application application, final String bundleName) {
        final DegradeExceptionHandler jsExceptionHandler = new DegradeExceptionHandler(bundleName);

        // Soft exceptions from React Native are only logged and never turned into degrade events.
        ReactSoftException.addListener(new ReactSoftException.ReactSoftExceptionListener() {
            @Override
            public void logSoftException(String category, Throwable error) {
                LogUtil.e("reactnative", " category : " + category + "\n cause : " + error.getMessage());
            }
        });

        try {
            ReactNativeExceptionHandlerModule.setNativeExceptionHandler(jsExceptionHandler);
            ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                    .setApplication(application)
                    .setJSMainModulePath("index")
                    .addPackage(new com.facebook.react.shell.MainReactPackage() {
                        @Override
                        public NativeModule getModule(String name, ReactApplicationContext reactContext) {
                            // Only the Fresco module is replaced; every other module name falls
                            // through to the stock main package.
                            if (name.equals("FrescoModule")) {
                                ImagePipelineConfig.Builder builder = FrescoModule.getDefaultConfigBuilder(reactContext);
                                com.facebook.common.memory.NoOpMemoryTrimmableRegistry c = com.facebook.common.memory.NoOpMemoryTrimmableRegistry.getInstance();
                                new com.nearme.rn.init.FrescoConfig();
                                com.nearme.rn.init.FrescoConfig.ProgressiveJpegConfig config = new com.nearme.rn.init.FrescoConfig.ProgressiveJpegConfig();
                                if (builder == null) {
                                    builder = ImagePipelineConfig.newBuilder(reactContext);
                                }
                                builder.mProgressiveJpegConfig = config;
                                //核心,加入内存管理机制
                                builder.mMemoryTrimmableRegistry = c;
                                builder.f = true;
                                builder.v = true;
                                //配置磁盘缓存的路径和大小
                                com.facebook.cache.disk.DiskCacheConfig.Builder diskConfigBuilder = com.facebook.cache.disk.DiskCacheConfig.newBuilder(reactContext);
                                // Places the disk cache under the app cache directory with a cap
                                // of 50 × 1024 × 1024 = 52,428,800 bytes.
                                diskConfigBuilder.mBaseDirectoryPathSupplier = Suppliers.of(WalletDirectories.getAppCacheDir());
                                diskConfigBuilder.mMaxCacheSize = 50L * 1024 * 1024;
                                //主要是通过这个参数配置磁盘缓存的创建
                                builder.mMainDiskCacheConfig = diskConfigBuilder.build();
                                // Memory cache sizes come from FrescoConfig suppliers, and
                                // checkNotNull throws if a supplier is null.
                                builder.mEncodedMemoryCacheParamsSupplier = Preconditions.checkNotNull(new com.nearme.rn.init.FrescoConfig.EncodedCacheParamsSupplier());
                                builder.mBitmapMemoryCacheParamsSupplier = Preconditions.checkNotNull(new com.nearme.rn.init.FrescoConfig.BitmapCacheParamsSupplier());
                                ImagePipelineConfig config_fresco = builder.build();
                                return new FrescoModule(reactContext, true, config_fresco);
                            } else {
                                return super.getModule(name, reactContext);
                            }
                        }
                    })
                    .addPackage(new ReactModulesPackage(bundleName))
                    .addPackage(new SvgPackage())
                    .addPackage(new com.BV.LinearGradient.LinearGradientPackage())
                    .addPackage(new com.masteratul.exceptionhandler.ReactNativeExceptionHandlerPackage())
                    .addPackage(new com.reactnativecommunity.viewpager.RNCViewPagerPackage())
                    .setUseDeveloperSupport(ReactNativeUtil.isDebug)
                    .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                    .setNativeModuleCallExceptionHandler(jsExceptionHandler);

            // A common.bundle file in rnSourceDir wins; if it does not exist, the bundle is read
            // from the app's packaged assets instead.
            File file = new File(AppBundleManager.rnSourceDir, "common.bundle");
            String jsBundleAssetFile = "" + File.separator + "common.bundle";

            return (file.exists() ? builder.setJSBundleFile(file.getPath()) : builder.setBundleAssetName(jsBundleAssetFile)).build();
        } catch (Throwable t) {
            // Any Throwable raised while configuring or building is reported for this bundle, and
            // the method then falls through to return null.
            jsExceptionHandler.reportException(t);
        }

        return null;
    }

    /**
     * True only when the manager has a current context with an active catalyst instance;
     * getCurrentReactContext is read again for each check.
     */
    public static boolean hasActiveInstance(ReactInstanceManager instanceManager) {
        return instanceManager != null
                && instanceManager.getCurrentReactContext() != null
                && instanceManager.getCurrentReactContext().hasActiveCatalystInstance();
    }

    /**
     * Applies the same checks as hasActiveInstance and additionally requires a current Activity
     * attached to that context.
     */
    public static boolean hasActiveActivity(ReactInstanceManager instanceManager) {
        return instanceManager != null
                && instanceManager.getCurrentReactContext() != null
                && instanceManager.getCurrentReactContext().hasActiveCatalystInstance()
                && instanceManager.getCurrentReactContext().hasCurrentActivity();
    }
}
