/*
 * Plain holder describing one React Native bundle: its name, path, type, an H5 fallback URL, and
 * its associated bundle config with that config's path. All fields are public and mutable, and the
 * config field is volatile so a config swapped in by one thread is visible to others reading this
 * entity.
 */
package com.nearme.rn.bundleinfo;

import com.nearme.offline.respo.BundleConfig;

public final class BundleEntity {
    public String bundleName;
    public String bundlePath;
    public String bundleType;

    /**
     * 降级
     */
    public String degradeUrl;

    /**
     * 业务关联bundle config 路径
     */
    public String bundleConfigPath;


    /**
     * 业务关联bundle config
     */
    public volatile BundleConfig bundleConfig;

    /**
     * degradeUrl is not set here; callers assign it after construction, as
     * BaseReactFragment.onAttach does.
     */
    public BundleEntity(String bundleName, String bundlePath, String bundleType, String bundleConfigPath, BundleConfig bundleConfig) {
        this.bundleName = bundleName;
        this.bundlePath = bundlePath;
        this.bundleType = bundleType;
        this.bundleConfigPath = bundleConfigPath;
        this.bundleConfig = bundleConfig;
    }

    @Override
    public String toString() {
        return "WalletBundleEntity{" +
                "bundleName='" + bundleName + '\'' +
                ", bundlePath='" + bundlePath + '\'' +
                ", bundleType='" + bundleType + '\'' +
                ", degradeUrl='" + degradeUrl + '\'' +
                ", bundleConfigPath='" + bundleConfigPath + '\'' +
                ", bundleConfig=" + bundleConfig +
                '}';
    }
}
