/* Stand-in for React Native (ReactInstanceManager): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes React contexts: the packages' native modules, and a catalyst instance that keeps the
 * bundles loaded into it (their JS does not run here, so no view managers are made).
 */
public class ReactInstanceManager {
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application application;
    private final List<ReactPackage> packages;
    private final String jsBundleFile;
    private final NativeModuleCallExceptionHandler exceptionHandler;
    private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ReactApplicationContext currentContext;
    private volatile boolean startedCreating;
    private volatile boolean destroyed;
    private final List<NativeModule> nativeModules = new ArrayList<>();

    ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundleFile,
                         NativeModuleCallExceptionHandler exceptionHandler) {
        this.application = application;
        this.packages = packages;
        this.jsBundleFile = jsBundleFile;
        this.exceptionHandler = exceptionHandler;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * In this stub the context is built at once on the caller's thread and this call may be
     * repeated, whereas React Native builds it on a background thread and allows this call only
     * once.
     */
    public void createReactContextInBackground() {
        startedCreating = true;
        createContext();
    }

    /**
     * In this stub nothing checks that the initial creation has started, which React Native
     * requires before a recreate.
     */
    public void recreateReactContextInBackground() {
        createContext();
    }

    public boolean hasStartedCreatingInitialContext() {
        return startedCreating;
    }

    /**
     * In this stub only the references are dropped: nothing is torn down, so the old context's
     * LoadedBundles keeps answering isDestroyed with false.
     */
    public void destroy() {
        destroyed = true;
        currentContext = null;
        listeners.clear();
    }

    public ReactContext getCurrentReactContext() {
        return currentContext;
    }

    public List<NativeModule> getNativeModules() {
        return Collections.unmodifiableList(nativeModules);
    }

    private void createContext() {
        if (destroyed) {
            return;
        }
        final ReactApplicationContext context = new ReactApplicationContext(application);
        context.initializeWithInstance(new LoadedBundles());
        nativeModules.clear();
        try {
            for (ReactPackage reactPackage : packages) {
                nativeModules.addAll(reactPackage.createNativeModules(context));
            }
        } catch (RuntimeException e) {
            if (exceptionHandler != null) {
                exceptionHandler.handleException(e);
                return;
            }
            throw e;
        }
        if (jsBundleFile != null) {
            context.getCatalystInstance().loadScriptFromFile(jsBundleFile, jsBundleFile, false);
        }
        currentContext = context;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ReactInstanceEventListener listener : listeners) {
                    listener.onReactContextInitialized(context);
                }
            }
        });
    }

    public void onHostPause(Activity activity) {
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler backHandler) {
        if (currentContext != null) {
            currentContext.setCurrentActivity(activity);
        }
    }

    public void onHostResume(Activity activity) {
        if (currentContext != null) {
            currentContext.setCurrentActivity(activity);
        }
    }

    public void onHostDestroy(Activity activity) {
        if (currentContext != null && currentContext.getCurrentActivity() == activity) {
            currentContext.setCurrentActivity(null);
        }
    }

    /** The bundles loaded into a context. */
    static final class LoadedBundles implements CatalystInstance {
        private final List<String> scripts = new CopyOnWriteArrayList<>();

        @Override
        public void loadScriptFromAssets(android.content.res.AssetManager assetManager, String assetUrl, boolean loadSynchronously) {
            scripts.add(assetUrl);
        }

        @Override
        public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
            if (!new java.io.File(fileName).exists()) {
                throw new IllegalStateException("no bundle at " + fileName);
            }
            scripts.add(sourceURL);
        }

        /**
         * In this stub this is false even after the manager is destroyed, unlike React Native's
         * catalyst instance, which reports true once torn down.
         */
        @Override
        public boolean isDestroyed() {
            return false;
        }

        @Override
        public String toString() {
            return "LoadedBundles" + scripts;
        }
    }
}
