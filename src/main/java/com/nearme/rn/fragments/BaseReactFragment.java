/*
 * Hosts a React Native bundle inside a fragment, usually as a tab. onAttach reads the bundle name,
 * fallback URL and router from the arguments, looks up the bundle's entity and runtime holder in
 * AppBundleManager, and records the fallback URL on the entity. initView registers a listener on
 * the holder that attaches the ReactRootView once the instance is ready, and invokes it at once if
 * loading already finished. Lifecycle and visibility callbacks then forward resume, pause and
 * destroy to the ReactInstanceManager and notify JS of host state; onResume degrades if no root
 * view appears within 500 ms.
 */
package com.nearme.rn.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.nearme.common.lib.BaseFragment;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.lib.common.OperateActionService;
import com.nearme.rn.R;
import com.nearme.rn.bundle.AppBundleManager;
import com.nearme.rn.bundle.ReactBundleHost;
import com.nearme.rn.bundle.ReactInitListener;
import com.nearme.rn.bundle.ReactManagerFactory;
import com.nearme.rn.bundleinfo.BundleEntity;
import com.nearme.rn.modules.DegradeModule;
import com.nearme.rn.modules.HostStateNotifier;
import com.nearme.rn.statistic.StatisticReporter;
import com.nearme.utils.DarkModeUtil;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.webview.jsbridge.WebManager;

public class BaseReactFragment extends BaseFragment implements DefaultHardwareBackBtnHandler {
    /**
     * Filled from the arguments in onAttach and again by ARouter injection in onCreate; pageRouter
     * is set only by injection.
     */
    public String bundleName;
    public String pageRouter;//跳转路由
    public String url;
    private String bundleRouter;
    /**
     * Runtime holder shared through AppBundleManager for this bundle; this fragment sets and
     * clears its contextListener and consumes its prepared rootView.
     */
    private ReactBundleHost bundleHolder;
    private WebManager jsBridge;

    /**
     * Stays null until the init listener runs; onResume treats null as not ready and schedules the
     * degrade check.
     */
    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;
    private String loadScene;
    private ViewGroup rootContainer;
    private BundleEntity bundleEntity;

    OperateActionService operateActionService;
    /**
     * Zero until the first show while resumed; see onHiddenChanged for how it suppresses resume
     * notifications.
     */
    private long lastResumeTime;

    public BaseReactFragment() {
    }

    /**
     * Builds the fragment with arguments that onAttach reads back; loadScene is not set here, so
     * it reads as null.
     */
    public static BaseReactFragment newInstance(String bundleName, String url,String bundleRouter) {
        BaseReactFragment baseReactFragment = new BaseReactFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bundleName", bundleName);
        bundle.putString("url",url);
        bundle.putString("bundleRouter",bundleRouter);
        baseReactFragment.setArguments(bundle);
        return baseReactFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance();
        // Injection re-reads bundleName and url from the arguments and fills pageRouter and
        // operateActionService; it needs getArguments() to be non-null.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            bundleName = arguments.getString("bundleName");
            url = arguments.getString("url");
            bundleRouter = arguments.getString("bundleRouter");
            loadScene = arguments.getString("loadScene");
        }
        // Both lookups must return non-null for bundleName, because the entity and the holder are
        // dereferenced right after.
        bundleEntity = AppBundleManager.getInstance().getBundleEntity(bundleName);
        bundleHolder = AppBundleManager.getInstance().getBundleRuntime(bundleName);
        // Storing the fallback URL on the shared entity and putting it back means later lookups by
        // name, such as in initView, see this degradeUrl.
        bundleEntity.degradeUrl = url;
        AppBundleManager.getInstance().putBundleEntity(bundleName, bundleEntity);
        // The holder's JS bridge is pointed at this fragment's activity while attached; onDestroy
        // clears it.
        jsBridge = bundleHolder.jsBridge;
        if (jsBridge != null) {
            jsBridge.setActivity(mBaseActivity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e("reactnative","Fragment ====="+" onCreateView = " +reactRootView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_react;
    }

    @Override
    public void initView(View contentView) {
        if(contentView != null){
            rootContainer = (ViewGroup) contentView.findViewById(R.id.root);
            // Start time for the two load durations reported from the listener.
            long startMillis = System.currentTimeMillis();
            ReactInitListener initListener = new ReactInitListener() {
                @Override
                public void onInstanceReady(ReactContext reactContext, ReactInstanceManager reactInstanceManager, ReactRootView reactRootView) {
                    LogUtil.e("reactnative","onInitialReactContext " + " reactContext.hasActiveCatalystInstance()====" + reactContext.hasActiveCatalystInstance());
                    BaseReactFragment.this.reactInstanceManager = reactInstanceManager;
                    LogUtil.e("reactnative","getReactInstanceManager mReactInstanceManager ====" + ReactManagerFactory.hasActiveInstance(BaseReactFragment.this.reactInstanceManager));
                    long getReactInstanceManagerTime = System.currentTimeMillis();
                    LogUtil.e("reactnative","getReactInstanceManager cost time ====" + (getReactInstanceManagerTime - startMillis));
                    // Version 0 is reported when the entity has no config.
                    int version = bundleEntity.bundleConfig == null?0:bundleEntity.bundleConfig.getVersion();

                    StatisticReporter.getInstance().reportBundleLoad(bundleName,"getReactInstanceManager",version,(getReactInstanceManagerTime - startMillis));
                    BaseReactFragment.this.reactInstanceManager.onHostResume(mBaseActivity);
                    BaseReactFragment.this.reactRootView = reactRootView;
                    LogUtil.e("reactnative","createReactRootView cost time ====" + (System.currentTimeMillis() - getReactInstanceManagerTime));
                    StatisticReporter.getInstance().reportBundleLoad(bundleName,"createReactRootView",version,(System.currentTimeMillis() - getReactInstanceManagerTime));
                    rootContainer.addView(BaseReactFragment.this.reactRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            };
            // Set before the readiness check so the holder can call this listener later if loading
            // is still in progress; onDestroy resets it to null.
            bundleHolder.contextListener = initListener;
            // 实例已初始化完成时直接回调
            if (bundleHolder.bundleLoaded && bundleHolder.reactContext != null && bundleHolder.reactInstanceManager != null) {
                LogUtil.e("reactnative","setReactContextInitialListener hasReactInstanceManagerInitialed   reactContext.hasActiveCatalystInstance()=== " + bundleHolder.reactContext.hasActiveCatalystInstance());
                // A root view the holder prepared is used as is; otherwise one is created from the
                // entity currently stored in the manager.
                if (bundleHolder.rootView != null) {
                    initListener.onInstanceReady(bundleHolder.reactContext, bundleHolder.reactInstanceManager, bundleHolder.rootView);
                } else {
                    bundleHolder.rootView = bundleHolder.createReactRootView(AppBundleManager.getInstance().getBundleEntity(bundleHolder.bundleName));
                    initListener.onInstanceReady(bundleHolder.reactContext, bundleHolder.reactInstanceManager, bundleHolder.rootView);
                }
                // Clearing the holder's view makes the next fragment for this bundle create its
                // own view rather than receive this one.
                bundleHolder.rootView = null;
            }
        }
    }

    @Override
    public void setViews() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void scrollTopAndRefresh(boolean isShowTab) {
        // Sends a tabTap device event to JS only when the instance is active and its context has a
        // live catalyst instance; otherwise the tap is dropped.
        if (ReactManagerFactory.hasActiveInstance(reactInstanceManager)) {
            ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
            if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("tabTap", null);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A show while resumed counts as a host resume; a hide, or a show while not resumed,
        // counts as a pause.
        if (!hidden && isResumed()) {
            if (ReactManagerFactory.hasActiveInstance(reactInstanceManager)) {
                // The first show, and any show within 500 ms of the recorded time, only records
                // the time. Example: a show at 1000 records 1000, one at 1300 records 1300, and
                // one at 5000 notifies while leaving 1300 stored.
                if (lastResumeTime == 0 || System.currentTimeMillis() - lastResumeTime <= 500) {
                    lastResumeTime = System.currentTimeMillis();
                } else {
                    Log.e("reactnative","BaseReactFragment  onHostResume onHiddenChanged= " + hidden);
                    HostStateNotifier.notifyHostStateChange(reactInstanceManager, reactRootView, true);
                }
            }
        } else {
            if (ReactManagerFactory.hasActiveActivity(reactInstanceManager)) {
                Log.e("reactnative","BaseReactFragment  onHostPause onHiddenChanged= " + hidden);
                HostStateNotifier.notifyHostStateChange(reactInstanceManager, reactRootView, false);
            }
        }

        // Runs after either branch on every hide and show, passing the tab type to the service
        // when injection supplied one.
        if(operateActionService != null){
            operateActionService.openOperation(mBaseActivity, getTabType());
            operateActionService.openAction(mBaseActivity, getTabType());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The manager is paused whenever it has an active activity, but JS is told only when this
        // tab is visible; a hidden tab's pause was already sent when it was hidden.
        if (ReactManagerFactory.hasActiveActivity(reactInstanceManager)) {
            Log.e("reactnative","BaseReactFragment onPause() onHostPause bundleName= " + bundleName);
            reactInstanceManager.onHostPause(mBaseActivity);
            if (!isHidden()) {
                Log.e("reactnative","BaseReactFragment onPause() onHostPause tab is not hidden bundleName= " + bundleName);
                HostStateNotifier.notifyHostStateChange(reactInstanceManager, reactRootView, false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no root view the resume steps are skipped; 500 ms later the view is checked again
        // and, if still null, a degrade event is posted with the entity and the fallback URL.
        if (reactRootView == null) {
            ThreadUtils.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    if (reactRootView == null) {
                        LogUtil.e("reactnative","after resume 500ms, react root view still not ready, just degrade for now");
                        DegradeModule.postDegradeEvent(bundleName,"react root view is null",bundleEntity,url);
                    }
                }
            }, 500L);
            return;
        }
        if (ReactManagerFactory.hasActiveInstance(reactInstanceManager)) {
            Log.e("reactnative","BaseReactFragment onResume() onHostResume bundleName= " + bundleName);
            // Passing this fragment as the back button handler routes a back press that JS leaves
            // unhandled to invokeDefaultOnBackPressed.
            reactInstanceManager.onHostResume(mBaseActivity, this);
            if (!isHidden()) {
                Log.e("reactnative","BaseReactFragment onResume() onHostResume tab is not hidden bundleName= " + bundleName);
                HostStateNotifier.notifyHostStateChange(reactInstanceManager, reactRootView, true);
            }
            ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
            boolean isEnable = DarkModeUtil.isSystemDarkModeOn(AppUtil.getAppContext());
            // On every resume with an active instance, system dark mode is sent to JS as 1 or 0 in
            // an openDarkMode event.
            int body = isEnable ? 1 : 0;
            if (null != reactContext) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("openDarkMode", body);
            }
            LogUtil.e("reactnative","openDarkMode  body === " + body);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("reactnative","onFragment Destroy");
        // Unmounts the JS app first, destroys the host only if it still has an active activity,
        // then detaches the JS bridge and the listener so the shared holder keeps no reference to
        // this fragment.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
        if (ReactManagerFactory.hasActiveActivity(reactInstanceManager)) {
            reactInstanceManager.onHostDestroy(mBaseActivity);
        }

        if (jsBridge != null) {
            jsBridge.clearActivity();
        }
        // 清除回调
        if (bundleHolder != null) {
            bundleHolder.contextListener = null;
        }
    }

    @Override
    public final void invokeDefaultOnBackPressed() {
        // Called when JS does not consume a back press; it forwards to the activity and does
        // nothing if the activity is gone.
        if (mBaseActivity != null) {
            mBaseActivity.onBackPressed();
        }
    }

}
