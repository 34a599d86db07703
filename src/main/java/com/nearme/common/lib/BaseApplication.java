/*
 * Application base class that publishes the process-wide context, then sets system properties and
 * configures the shared network engine at startup. Lifecycle tracking and runtime environment
 * detection run only in the main process, while property and network setup run in every process.
 * attachBaseContext installs multidex and sets the context before onCreate, so code reached during
 * onCreate can already use AppUtil's context. Service components are looked up first from
 * PlatformManager and then from ComponentManager.
 */
package com.nearme.common.lib;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.jalrovik.envswitch.EnvConfig;
import com.nearme.ComponentManager;
import com.nearme.ComponentProvider;
import com.nearme.ServiceComponent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.INetRequestEngine;
import com.nearme.network.interceptor.CommonInterceptor;
import com.nearme.network.interceptor.HeaderInterceptor;
import okhttp3.logging.HttpLoggingInterceptor;
import com.nearme.network.interceptor.InterceptorGroup;
import com.nearme.network.util.NetworkConfig;
import com.nearme.platform.PlatformManager;
import com.nearme.utils.WalletDirectories;

import me.jessyan.autosize.AutoSize;

public class BaseApplication extends MultiDexApplication implements ComponentProvider {

    /**
     * Static handle to the application, assigned in both attachBaseContext and onCreate and read
     * directly by other code.
     */
    public static Context mContext;
    /**
     * Defaults to true and is changed only through the accessors.
     */
    private boolean mCheckSecurity = true;

    private static final String TAG = "BaseApplication";
    /**
     * Passed to getAppId to build the network app id.
     */
    private static final String NET_APPID_WALLET = "100";//wallet

    @Override
    public void onCreate() {

        super.onCreate();
        mContext = this;
        AppUtil.setApplicationContext(this);

        // Runs before AutoSize initialisation, so property and network setup happen first.
        initInMainProcess();

        AutoSize.checkAndInit(this);

    }

    private void initInMainProcess() {

        if (AppUtil.isMainProcess(this)) {

            // Registered only in the main process, so foreground, background and exit broadcasts
            // come from that process alone.
            this.registerActivityLifecycleCallbacks(new BaseActivityLifecycleCallbacks(this));

            RuntimeEnvironment.init(this);

        }

        // Unlike the block above, these two calls run in every process of the app.
        initProperty();
        initNetCommponent();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex must be installed here, before onCreate, so classes in secondary dex files can
        // load on older devices.
        MultiDex.install(this);
        mContext = this;
        AppUtil.setApplicationContext(this);
    }

    private void initNetCommponent() {
        LogUtil.w(TAG, "initNetCommponent@Before");
        NetworkConfig.setHttpDnsEnabled(true);
        NetworkConfig.setUserAgent(AppUtil.getAppVersionName(this));

        NetworkConfig.setContext(this);
        // Any non-release environment turns debug mode on.
        NetworkConfig.setDebugMode(EnvConfig.isNotReleaseEnv());

        LogUtil.w(TAG, "CokaService.getInstance(AppUtil.getAppContext())" +
                ".getServiceComponent(Commponent.COMPONENT_NETENGINE)@Before");
        // The calls below require this lookup to return a non-null object that implements
        // INetRequestEngine.
        INetRequestEngine requestEngine = (INetRequestEngine) ComponentManager.getInstance(
                AppUtil.getAppContext()).getServiceComponent("netengine");
        LogUtil.w(TAG, "CokaService.getInstance(AppUtil.getAppContext())" +
                ".getServiceComponent(Commponent.COMPONENT_NETENGINE)@After");

        //添加拦截器
        InterceptorGroup.Builder builder = new InterceptorGroup.Builder();
        builder.addInterceptor(new HeaderInterceptor());
        builder.addInterceptor(new CommonInterceptor());
        // Both interceptors go into one group, installed on the engine with a single
        // setInterceptor call.
        requestEngine.setInterceptor(builder.build());

        // For example, "100" gives "JALROVIK#100#CN" at home and "JALROVIK#100#OV" overseas.
        requestEngine.setAppId(getAppId(NET_APPID_WALLET));

        //添加请求拦截日志
        requestEngine.registerNetworkInterceptor(
                new HttpLoggingInterceptor().setLevel(
                        (LogUtil.getDecideResult() ?
                                HttpLoggingInterceptor.Level.BODY :
                                HttpLoggingInterceptor.Level.NONE)));
        // By now the logging interceptor records full request and response bodies only when
        // LogUtil.getDecideResult() is true, and nothing otherwise.
        LogUtil.w(TAG, "initNetCommponent@After");
    }

    private String getAppId(String appId) {
        // The region suffix is read from AppUtil.isOversea() on each call rather than cached.
        String sResultAppId = "JALROVIK#" + appId + "#" +
                (AppUtil.isOversea() ? "OV" : "CN");
        return sResultAppId;
    }

    private void initProperty() {
        // Log and stat paths come from WalletDirectories files, and these calls run in every
        // process.
        System.setProperty("NEARME_LOG_PATH_ANDROID", WalletDirectories.getMarkerFile().getAbsolutePath());
        System.setProperty("HTTPS_CHECK", "true");
        // The same flag that chooses body logging is stored here as the string "true" or "false".
        System.setProperty("DEBUGGABLE", "" + LogUtil.getDecideResult());
        System.setProperty("NEARME_STAT_PATH_ANDROID", WalletDirectories.getStatFile().getAbsolutePath());
        LogUtil.i("env:" + EnvConfig.isNotReleaseEnv());
        System.setProperty("ENV", "" + EnvConfig.isNotReleaseEnv());

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    public boolean isCheckSecurity() {
        return mCheckSecurity;
    }

    public void setCheckSecurity(boolean checkSecurity) {
        mCheckSecurity = checkSecurity;
    }

    @Override
    public ServiceComponent getServiceComponent(String name) {
        // Platform components take precedence; ComponentManager is asked only when the platform
        // lookup returns null, and null is returned if neither knows the name.
        ServiceComponent serviceComponent = PlatformManager.getInstance(AppUtil.getAppContext())
                .getServiceComponent(name);
        if (null == serviceComponent) {
            serviceComponent = ComponentManager.getInstance(AppUtil.getAppContext())
                    .getServiceComponent(name);
        }
        return serviceComponent;
    }

    @Override
    public void onComponentInit(ServiceComponent serviceComponent) {

    }

}
