/*
 * Scans the app's "rn" files folder once in init, registers each folder that holds a matching
 * "<name>.bundle" under the folder's name with its parsed config, and then hands out those
 * entities and one lazily created runtime per bundle. init must run first, because it sets the
 * static rnSourceDir and the Application that getBundleRuntime needs. Degrading a bundle marks its
 * config and drops its cached runtime, so the next getBundleRuntime builds a fresh one. Both maps
 * are concurrent and are shared through the single instance.
 */
package com.nearme.rn.bundle;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.offline.respo.BundleConfig;
import com.nearme.rn.bundleinfo.BundleEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the React Native bundles found on disk (one folder per bundle under rnSourceDir, holding
 * "&lt;name&gt;.bundle" and its "bundle.config" JSON), their degrade state and one runtime per
 * bundle.
 */
public final class AppBundleManager {
    private static final String TAG = "reactnative";
    public static final String BUNDLE_TYPE_FILE = "bundleTypeFile";

    public static File rnSourceDir;

    private static volatile AppBundleManager instance;

    public final Map<String, BundleEntity> bundleEntityMap = new ConcurrentHashMap<>();
    private final Map<String, ReactBundleHost> bundleRuntimes = new ConcurrentHashMap<>();
    private Application application;

    /**
     * Double-checked locking: the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    public static AppBundleManager getInstance() {
        if (instance == null) {
            synchronized (AppBundleManager.class) {
                if (instance == null) {
                    instance = new AppBundleManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        rnSourceDir = new File(application.getFilesDir(), "rn");
        // listFiles gives null when the folder is missing or is not a directory, and init then
        // registers nothing.
        File[] dirs = rnSourceDir.listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            File bundleFile = new File(dir, dir.getName() + ".bundle");
            File configFile = new File(dir, "bundle.config");
            // A plain file is skipped, and so is a folder without its matching bundle file, e.g.
            // "home/" lacking "home/home.bundle".
            if (!dir.isDirectory() || !bundleFile.exists()) {
                continue;
            }
            BundleConfig config = readConfig(configFile);
            bundleEntityMap.put(dir.getName(), new BundleEntity(dir.getName(), bundleFile.getPath(),
                    BUNDLE_TYPE_FILE, configFile.getPath(), config));
        }
        LogUtil.e(TAG, "AppBundleManager init, bundles: " + bundleEntityMap.keySet());
    }

    /**
     * A missing, empty or unreadable config falls back to a default BundleConfig, so an entity
     * built here never holds a null config.
     */
    private static BundleConfig readConfig(File configFile) {
        if (!configFile.exists()) {
            return new BundleConfig();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(configFile), StandardCharsets.UTF_8)) {
            BundleConfig config = new Gson().fromJson(reader, BundleConfig.class);
            return config == null ? new BundleConfig() : config;
        } catch (Exception e) {
            LogUtil.e(TAG, "bad bundle config " + configFile + ": " + e.getMessage());
            return new BundleConfig();
        }
    }

    public BundleEntity getBundleEntity(String bundleName) {
        return TextUtils.isEmpty(bundleName) ? null : bundleEntityMap.get(bundleName);
    }

    public void putBundleEntity(String bundleName, BundleEntity entity) {
        if (!TextUtils.isEmpty(bundleName) && entity != null) {
            bundleEntityMap.put(bundleName, entity);
        }
    }

    /** The bundle's runtime, created (and its bundle loaded) on first use. */
    public ReactBundleHost getBundleRuntime(String bundleName) {
        if (TextUtils.isEmpty(bundleName) || application == null) {
            return null;
        }
        ReactBundleHost host = bundleRuntimes.get(bundleName);
        // A cached host whose reactInstanceManager is null counts as unusable, and a new host
        // replaces the map entry.
        if (host == null || host.reactInstanceManager == null) {
            host = new ReactBundleHost(application, bundleName);
            bundleRuntimes.put(bundleName, host);
            // When the bundle is unknown, getBundleEntity gives null, and that null is passed on
            // to initReactRootView.
            host.initReactRootView(getBundleEntity(bundleName));
        }
        return host;
    }

    /** A bundle with no entity, no config or a degraded config is shown as a web page instead. */
    public boolean isBundleDegraded(String bundleName) {
        BundleEntity entity = getBundleEntity(bundleName);
        return entity == null || entity.bundleConfig == null || entity.bundleConfig.isDegrade();
    }

    public void degradeBundle(BundleEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity.bundleConfig != null) {
            entity.bundleConfig.setDegrade(true);
        }
        // Only the cached runtime is dropped; the entity stays in bundleEntityMap, and because its
        // config is now marked, isBundleDegraded reports true.
        bundleRuntimes.remove(entity.bundleName);
    }
}
