/*
 * Runs React Native bundles that the test writes under the app's files directory, going through
 * AppBundleManager, the router and the bundles' native modules. One test hosts a bundle page and
 * checks that its key-value store keeps values. Others check that bridge calls the adapter turns
 * down answer with failure, that loading with no runtime returns false, and that a runtime made
 * off the main thread still loads its bundle. The last two check that RnInterceptor passes a web
 * route on, or replaces it with the bundle's page. Every test runs on EnabledModelApp, and
 * newProcess clears the static state afterwards.
 */
package com.nearme.rn;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.rn.activities.BaseReactActivity;
import com.nearme.rn.bundle.AppBundleManager;
import com.nearme.rn.bundle.ReactBundleHost;
import com.nearme.rn.init.ReactNativeUtil;
import com.nearme.rn.bundleinfo.RnDegradeHelper;
import com.nearme.rn.interceptor.RnInterceptor;
import com.nearme.rn.modules.KeyValueStoreModule;
import com.nearme.rn.modules.WalletNativeModule;
import com.nearme.wallet.testing.HostedWalletApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReactNativePageTest.EnabledModelApp.class)
public class ReactNativePageTest {

    /**
     * The app on a device whose model an earlier run's remote config put on the React Native list. The list is
     * read once per process (when RnDegradeHelper loads), and the test JVM keeps that class across app starts,
     * so its field is set to what a new process would read.
     */
    public static class EnabledModelApp extends HostedWalletApplication {
        /**
         * The preference and the static field are both set before super.onCreate, so the app start
         * already sees this device's model on the list.
         */
        @Override
        public void onCreate() {
            SPreferenceCommonHelper.setString(this, "KEY_RN_ENABLE_MODEL_LIST", "Pixel$|$" + Build.MODEL);
            setEnabledModels(new String[]{"Pixel", Build.MODEL});
            super.onCreate();
        }
    }

    /**
     * Uses reflection because the field is a private static one; set is given null as the instance
     * for that reason. A failure here stops the test with an IllegalStateException.
     */
    private static void setEnabledModels(String[] models) {
        try {
            Field field = RnDegradeHelper.class.getDeclaredField("enabledModels");
            field.setAccessible(true);
            field.set(null, models);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next app start in this JVM is a device off the list again, with no bundles. */
    @After
    public void newProcess() {
        // Both the model field and the manager's bundle map outlive an app start in this JVM.
        // Without clearing the map, a bundle registered by one test would still be found by the
        // next.
        setEnabledModels(null);
        AppBundleManager.getInstance().bundleEntityMap.clear();
    }

    @Test
    public void bundleOnDiskIsHostedAndItsStoreModuleKeepsValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A bundle is a directory under rn named after it, holding <name>.bundle and
        // bundle.config. The files are written before init so the manager finds them.
        File dir = new File(app.getFilesDir(), "rn/fin-home");
        dir.mkdirs();
        Files.write(new File(dir, "fin-home.bundle").toPath(), "AppRegistry.registerComponent('fin-home')".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "bundle.config").toPath(), "{\"version\":3,\"degrade\":false}".getBytes(StandardCharsets.UTF_8));
        AppBundleManager.getInstance().init(app);

        // LogisticsCenter.completion fills in the route's destination class without navigating, so
        // the test can build that page itself.
        Postcard postcard = ARouter.getInstance().build("/reactnative/common");
        LogisticsCenter.completion(postcard);
        Intent page = new Intent(app, postcard.getDestination()).putExtra("bundleName", "fin-home")
                .putExtra("url", "https://h5.wallet.example/fin/home");
        BaseReactActivity activity = (BaseReactActivity) Robolectric.buildActivity(BaseReactActivity.class, page).setup().get();
        // Runs the work the page posted to the main thread, so the root view is attached before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ReactBundleHost host = AppBundleManager.getInstance().getBundleRuntime("fin-home");
        assertNotNull(findRoot(activity.getWindow().getDecorView()));

        KeyValueStoreModule store = null;
        // Scans the runtime's modules for the store. If none is found, store stays null and the
        // first set call throws.
        for (NativeModule module : host.reactInstanceManager.getNativeModules()) {
            if (module instanceof KeyValueStoreModule) {
                store = (KeyValueStoreModule) module;
            }
        }
        final List<Object> answers = new ArrayList<>();
        // One promise collects every answer in order: the three set calls fill indexes 0 to 2,
        // value fills 3 and multipleValue fills 4.
        Promise promise = answeringInto(answers);
        store.set("fin_tab", "wealth", promise);
        store.set("fin_city", "021", promise);
        // an empty value is not kept: the tab stays
        store.set("fin_tab", "", promise);
        store.value("fin_tab", promise);
        // Index 3 holds "wealth", not an empty value, because the empty set left the key
        // unchanged.
        assertEquals("wealth", answers.get(3));
        store.multipleValue(() -> new ArrayList<>(java.util.Arrays.asList("fin_tab", "fin_city")), promise);
        java.util.Map<String, String> both = new java.util.HashMap<>();
        both.put("fin_tab", "wealth");
        both.put("fin_city", "021");
        // a map the bridge hands to JS
        assertEquals(both, ((com.facebook.react.bridge.ReadableMap) answers.get(4)).toHashMap());
    }

    @Test
    public void nativeCallsTheBridgeTurnsDownAreAnsweredAsFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "rn/fin-pay");
        dir.mkdirs();
        Files.write(new File(dir, "fin-pay.bundle").toPath(), "AppRegistry.registerComponent('fin-pay')".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "bundle.config").toPath(), "{\"version\":3,\"degrade\":false}".getBytes(StandardCharsets.UTF_8));
        AppBundleManager.getInstance().init(app);
        // The runtime is requested with no page opened, and the looper is idled before its modules
        // are read.
        ReactBundleHost host = AppBundleManager.getInstance().getBundleRuntime("fin-pay");
        shadowOf(Looper.getMainLooper()).idle();
        WalletNativeModule adapter = null;
        for (NativeModule module : host.reactInstanceManager.getNativeModules()) {
            if (module instanceof WalletNativeModule) {
                adapter = (WalletNativeModule) module;
            }
        }
        final List<Object> answers = new ArrayList<>();
        Promise promise = answeringInto(answers);
        // not a bridge message; a bridge class the app has not; a method of the app's bridge, whose white list check
        // throws on the React Native page's URL (it has no scheme)
        adapter.callNativeInfo("getToken", promise);
        adapter.callNativeInfo("rainbow://NoSuchBridge:1/getToken?{}", promise);
        adapter.callNativeInfo("rainbow://JSCommondMethod:2/getToken?{}", promise);
        // Each of the three calls must answer exactly once, through resolve, with a JSON string
        // whose success field is false.
        assertEquals(3, answers.size());
        for (Object answer : answers) {
            assertFalse(new org.json.JSONObject((String) answer).getBoolean("success"));
        }
    }

    @Test
    public void bundleLoadWithoutARuntimeReportsFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the bundle file is written; there is no bundle.config and no manager init.
        File bundle = new File(app.getFilesDir(), "rn/fin-bill/fin-bill.bundle");
        bundle.getParentFile().mkdirs();
        Files.write(bundle.toPath(), "AppRegistry.registerComponent('fin-bill')".getBytes(StandardCharsets.UTF_8));
        // no manager yet, so no react context to load the bundle into
        assertFalse(ReactNativeUtil.loadBundleFile(app, bundle.getPath(), "bundleTypeFile", null));
    }

    @Test
    public void runtimeMadeOnANativeModuleThreadLoadsItsBundle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "rn/fin-card");
        dir.mkdirs();
        Files.write(new File(dir, "fin-card.bundle").toPath(), "AppRegistry.registerComponent('fin-card')".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "bundle.config").toPath(), "{\"version\":3,\"degrade\":false}".getBytes(StandardCharsets.UTF_8));
        AppBundleManager.getInstance().init(app);

        // a native module's call (on its own thread) asks for the runtime before any page made it
        final ReactBundleHost[] host = new ReactBundleHost[1];
        // getBundleRuntime is called from a plain thread, not the main one. The join comes before
        // the idle, so any main-thread work it posted runs before bundleLoaded is read.
        Thread modules = new Thread(() -> host[0] = AppBundleManager.getInstance().getBundleRuntime("fin-card"));
        modules.start();
        modules.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host[0].bundleLoaded);
    }

    @Test
    public void webRouteOfABundleNotOnDiskStaysAWebPage() {
        // No fin-loan bundle is written in this test, so the interceptor has nothing to open in
        // place of the web route.
        Postcard web = ARouter.getInstance().build(android.net.Uri.parse(
                "wallet://fintech/main/web?bundleName=fin-loan&url=https%3A%2F%2Fh5.wallet.example%2Floan"));
        final List<Postcard> continued = new ArrayList<>();
        // process is called directly with a callback that records the postcards, rather than
        // through router navigation.
        new RnInterceptor().process(web, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard postcard) {
                continued.add(postcard);
            }

            @Override
            public void onInterrupt(Throwable exception) {
            }
        });
        assertEquals(1, continued.size());
        // The route continues unchanged, with its own web path.
        assertEquals("/main/web", continued.get(0).getPath());
    }

    @Test
    public void webRouteOfABundleOnDiskOpensTheReactNativePageAndEndsTheWebRoute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "rn/fin-loan");
        dir.mkdirs();
        Files.write(new File(dir, "fin-loan.bundle").toPath(), "AppRegistry.registerComponent('fin-loan')".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "bundle.config").toPath(), "{\"version\":3,\"degrade\":false}".getBytes(StandardCharsets.UTF_8));
        AppBundleManager.getInstance().init(app);

        // This route carries webUrl, while the previous test's route uses url.
        Postcard web = ARouter.getInstance().build(android.net.Uri.parse(
                "wallet://fintech/main/web?bundleName=fin-loan&webUrl=https%3A%2F%2Fh5.wallet.example%2Floan"));
        final List<String> answers = new ArrayList<>();
        new RnInterceptor().process(web, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard postcard) {
                answers.add("continued");
            }

            @Override
            public void onInterrupt(Throwable exception) {
                answers.add("interrupted");
            }
        });
        // the web route ends at once, and the React Native page of the bundle opens in its place
        assertEquals(java.util.Collections.singletonList("interrupted"), answers);
        // Resolved only so that its destination class can be compared with the started intent.
        Postcard page = ARouter.getInstance().build("/reactnative/common");
        LogisticsCenter.completion(page);
        Intent started = null;
        // The page starts after process has returned, so the test idles and checks up to 100
        // times, 50 ms apart, before giving up.
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(started);
        assertEquals(page.getDestination().getName(), started.getComponent().getClassName());
        assertEquals("fin-loan", started.getStringExtra("bundleName"));
    }

    /**
     * Depth-first search through the view tree that returns the first ReactRootView it meets, or
     * null if there is none.
     */
    private static ReactRootView findRoot(android.view.View view) {
        if (view instanceof ReactRootView) {
            return (ReactRootView) view;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the search at once.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ReactRootView found = findRoot(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A promise that keeps each answer it gets: the value, the error or the error's code. */
    private static Promise answeringInto(final List<Object> answers) {
        // resolve keeps the value, reject with a throwable keeps the throwable, and reject with a
        // code and message keeps only the code.
        return new Promise() {
            @Override
            public void resolve(Object value) {
                answers.add(value);
            }

            @Override
            public void reject(Throwable throwable) {
                answers.add(throwable);
            }

            @Override
            public void reject(String code, String message) {
                answers.add(code);
            }
        };
    }
}
