package com.nearme.wallet.testing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.se.omapi.SEService;
import android.util.SparseArray;
import android.view.View;

import com.nearme.ComponentManager;
import com.nearme.common.util.BrandUtils;
import com.nearme.common.util.Singleton;
import com.nearme.network.engine2.NetworkEngineComponent;
import com.nearme.network.interceptor.InterceptorGroup;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.job.ApduCommandEngine;
import com.nearme.platform.PlatformManager;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotUpdateHandler;
import com.nearme.stat.CommonStatParams;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.WalletApplication;
import com.nearme.wallet.location.BaiduLocationManager;
import com.nearme.wallet.push.PushManager;
import com.nearme.wallet.utils.SessionManager;
import com.platform.usercenter.common.lib.jsbridge.JsCallJava;
import com.platform.usercenter.common.lib.jsbridge.NativeMethodInjectHelper;
import com.platform.usercenter.support.webview.UcLoadingWebActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowPackageManager;

import standin.backend.Backend;
import standin.se.SecureElementDevice;
import standin.eid.EidServiceApp;

/**
 * The app as Robolectric hosts it (robolectric.properties names this class): WalletApplication, once the host has
 * done what a device has done before the app starts. ARouter finds its route tables by scanning the APK's dex
 * files and keeps their class names as its router-map cache; the JVM has no dex files, so the host scans the class
 * path for the same classes and writes that cache. The stand-in servers are started and the eID service app installed too.
 */
public class HostedWalletApplication extends WalletApplication {

    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Override
    public void onCreate() {
        // The phone is one of the brands the app is made for (BrandUtils' own value), with NFC.
        ShadowBuild.setBrand(ReflectionHelpers.getStaticField(BrandUtils.class, "BRAND_OPPO"));
        // The phone's stable density is its screen's (Robolectric's build properties name none, which reads as mdpi).
        ReflectionHelpers.setStaticField(android.util.DisplayMetrics.class, "DENSITY_DEVICE_STABLE",
                android.content.res.Resources.getSystem().getDisplayMetrics().densityDpi);
        Shadows.shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Shadows.shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        freshProcess();
        writeRouterMapCache(this);
        Backend.start();
        Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(SecureElementDevice.bindIntent(), SecureElementDevice.component(), SecureElementDevice.get().service());
        seServiceUp();
        installEidServiceApp();
        super.onCreate();
    }

    /**
     * On a device each start is a new process; here the JVM stays, so the statics that hold the previous test's
     * application are cleared: ARouter's context (it initialises once), the database session, the device features,
     * the application's EventBus subscribers, the JS bridge's methods and the account pages' stack, the network
     * engine's request listeners,
     * the red dot manager and its tree's state, the statistics dispatcher (its upload of an earlier test's stat file
     * may never have answered), the statistics SDK's activity callbacks, EventBus's delivery to the main thread,
     * the NFC adapter's features,
     * the location SDK's client (made once, with the first application; screens left open stay its listeners), the trip
 * records' upload queue, the time of the last reader field, the alarm scheduler's alarms, the operation popups' controller.
     */
    private void freshProcess() {
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
            Field session = SessionManager.class.getDeclaredField("session");
            session.setAccessible(true);
            session.set(SessionManager.Holder.INSTANCE, null);
            Field cache = DeviceFeatures.class.getDeclaredField("cache");
            cache.setAccessible(true);
            ((SparseArray<?>) cache.get(DeviceFeatures.getInstance())).clear();
            leaveEventBus();
            Field redDots = RedDotManager.class.getDeclaredField("instance");
            redDots.setAccessible(true);
            redDots.set(null, null);
            Field redDotState = RedDotUpdateHandler.class.getDeclaredField("state");
            redDotState.setAccessible(true);
            redDotState.set(null, Enum.valueOf((Class) redDotState.getType(), "NONE"));
            Field platform = PlatformManager.class.getDeclaredField("instance");
            platform.setAccessible(true);
            platform.set(null, null);
            Field statSingleton = CommonStatParams.class.getDeclaredField("singleton");
            statSingleton.setAccessible(true);
            Field stat = Singleton.class.getDeclaredField("instance");
            stat.setAccessible(true);
            stat.set(statSingleton.get(null), null);
            ReflectionHelpers.setStaticField(NfcAdapter.class, "sIsInitialized", false);
            // auto switching's settings, read once per process from the (fresh) preferences
            ReflectionHelpers.setStaticField(com.nearme.wallet.autoswitch.AutoSwitchHelper.class, "sSettingsLoaded", false);
            // the JS bridge's methods, collected from the pages opened, and the account pages' stack (a page registers
            // its methods only as the first of the stack; like-named methods of other pages would answer its calls)
            ReflectionHelpers.<List<?>>getField(NativeMethodInjectHelper.getInstance(), "mClasses").clear();
            ReflectionHelpers.<Map<?, ?>>getStaticField(JsCallJava.class, "METHODS").clear();
            ReflectionHelpers.<List<?>>getStaticField(UcLoadingWebActivity.class, "mActivityStack").clear();
            // the network engine, made once per process, is handed the app's request listeners at each start, wrapped
            // round those before (every request ran the listeners of every earlier start): back to its own one
            Object components = ReflectionHelpers.getStaticField(ComponentManager.class, "instance");
            Object net = components == null ? null : ReflectionHelpers.<Map<String, ?>>getField(components, "components").get("netengine");
            if (net instanceof NetworkEngineComponent) {
                Object engine = ReflectionHelpers.getField(ReflectionHelpers.getField(net, "engine"), "engine");
                Object listener = ReflectionHelpers.getField(engine, "requestListener");
                while (listener instanceof InterceptorGroup && ((InterceptorGroup) listener).interceptors.size() == 2
                        && ((InterceptorGroup) listener).interceptors.get(1) instanceof InterceptorGroup) {
                    listener = ((InterceptorGroup) listener).interceptors.get(0);
                }
                ReflectionHelpers.setField(engine, "requestListener", listener);
            }
            // the statistics SDK follows the activities of the application it registered with, once per process
            ReflectionHelpers.setStaticField(com.heytap.statistics.NearMeStatistics.class, "sLifecycleRegistered", false);
            // EventBus hands events posted off the main thread to it with one handler message at a time, "active" until
            // the message has run: a message that an earlier test's main looper dropped at its end leaves it active for
            // good, and no such event would reach a main-thread subscriber again
            Object mainPoster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
            synchronized (mainPoster) {
                Object pending = ReflectionHelpers.getField(mainPoster, "queue");
                while (ReflectionHelpers.callInstanceMethod(pending, "poll") != null) {
                    // the earlier application's events go with it
                }
                ReflectionHelpers.setField(mainPoster, "handlerActive", false);
            }
            // the alarms of the excess-fare reminders and auto switching, read once per process from the (fresh) preferences
            ReflectionHelpers.setField(com.nearme.wallet.bus.util.AlarmScheduler.getInstance(), "alarms", null);
            // the operation popups the last home loaded (an earlier test's, taken down since), made once per process: a
            // later home showed them again, and a popup routed late opened on the test after it
            ReflectionHelpers.setStaticField(com.nearme.wallet.main.operate.OperateActionController.class, "instance", null);
            // the time the phone was last in a reader's field (the station check waits while it is within 3 s)
            com.nearme.utils.TimestampHolder.getInstance().timestamp = 0;
            // the trip records' upload queue runs one upload at a time: one whose CPLC read or answer an earlier test's
            // end dropped stays "running" for good, and no later upload would start
            Object uploads = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(getClassLoader(),
                    "com.nearme.wallet.bus.present.BusRecordUploadQueue$SingletonHolder"), "INSTANCE");
            ReflectionHelpers.<Map<?, ?>>getField(uploads, "pendingTasks").clear();
            ReflectionHelpers.setField(uploads, "currentTask", null);
            ReflectionHelpers.setField(uploads, "running", false);
            Object locationClient = ReflectionHelpers.getStaticField(BaiduLocationManager.class, "locationClient");
            if (locationClient != null) {
                ReflectionHelpers.setField(locationClient, "context", this);
                ReflectionHelpers.<List<?>>getField(locationClient, "listeners").clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The phone's SE service comes up for this application, as the system announces it (SERVICE_UP), where the APDU
     * engine holds no connected service: the engine lives for the whole run and its own SERVICE_UP receiver belongs
     * to the first test's application; a test that ended before its main looper delivered the engine's binding
     * leaves it holding a service that never connects, so that every later APDU job would wait 5 s and fail.
     */
    private static void seServiceUp() {
        Object manager = ReflectionHelpers.getStaticField(ApduManager.class, "instance");
        if (manager == null) {
            return; // not started yet: it binds when first used
        }
        ApduCommandEngine engine = ReflectionHelpers.getField(ReflectionHelpers.getField(manager, "statusHandler"), "engine");
        Object proxy = ReflectionHelpers.getField(engine, "seService");
        SEService service = proxy == null ? null : ReflectionHelpers.getField(ReflectionHelpers.getField(proxy, "delegate"), "seService");
        if (service == null || !service.isConnected()) {
            ApduCommandEngine.EngineMessage reconnect = new ApduCommandEngine.EngineMessage(null);
            reconnect.type = 3;
            engine.enqueue(reconnect);
        }
    }

    /**
     * The previous application's EventBus subscribers go with it: its screens left open (activities, their fragments
     * and views), its push handler and its red dot reporter (each start registers new ones). Else every later event
     * reached all of them: each sign-in, say, had every home screen left open ask for the push id, and each answer
     * went to every push handler, each uploading it (hundreds of requests that held the app's four network threads).
     */
    @SuppressWarnings("unchecked")
    private static void leaveEventBus() {
        EventBus bus = EventBus.getDefault();
        List<Object> gone = new ArrayList<>();
        synchronized (bus) {
            for (Object subscriber : ((Map<Object, ?>) ReflectionHelpers.getField(bus, "typesBySubscriber")).keySet()) {
                if (subscriber instanceof Activity || subscriber instanceof androidx.fragment.app.Fragment
                        || subscriber instanceof android.app.Fragment || subscriber instanceof View) {
                    gone.add(subscriber);
                }
            }
        }
        gone.add(PushManager.getInstance().handler);
        Object redDots = ReflectionHelpers.getStaticField(RedDotManager.class, "instance");
        gone.add(redDots == null ? null : ReflectionHelpers.getField(redDots, "reporter"));
        for (Object subscriber : gone) {
            if (subscriber != null && bus.isRegistered(subscriber)) {
                bus.unregister(subscriber);
            }
        }
    }

    /** The eID service app on the phone: its service answers the wallet's bind with the stand-in's binder. */
    private void installEidServiceApp() {
        ComponentName service = new ComponentName(EidServiceApp.PACKAGE, EidServiceApp.SERVICE);
        ShadowPackageManager pm = Shadows.shadowOf(getPackageManager());
        pm.addServiceIfNotPresent(service);
        try {
            pm.addIntentFilterForService(service, new IntentFilter(EidServiceApp.SERVICE));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Shadows.shadowOf(this).setComponentNameAndServiceForBindService(service, EidServiceApp.install());
    }

    static void writeRouterMapCache(Context context) {
        Set<String> classes = new HashSet<>();
        try {
            Enumeration<URL> dirs = HostedWalletApplication.class.getClassLoader().getResources(ROUTES);
            while (dirs.hasMoreElements()) {
                URL url = dirs.nextElement();
                if ("jar".equals(url.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            add(classes, e.nextElement().getName());
                        }
                    }
                } else {
                    String[] names = new File(url.toURI()).list();
                    for (String name : names == null ? new String[0] : names) {
                        add(classes, ROUTES + "/" + name);
                    }
                }
            }
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            SharedPreferences.Editor cache = context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit();
            cache.putStringSet("ROUTER_MAP", classes);
            cache.putString("LAST_VERSION_NAME", info.versionName);
            cache.putInt("LAST_VERSION_CODE", info.versionCode);
            cache.commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void add(Set<String> classes, String entry) {
        if (entry.startsWith(ROUTES + "/") && entry.endsWith(".class") && entry.indexOf('/', ROUTES.length() + 1) < 0) {
            classes.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
        }
    }
}
