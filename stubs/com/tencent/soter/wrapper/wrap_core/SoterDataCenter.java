/*
 * Stand-in for the Tencent Soter wrapper SDK: only the members the app uses. Whether Soter is set
 * up here, and the auth key name of each scene.
 */
package com.tencent.soter.wrapper.wrap_core;

import android.util.SparseArray;

public class SoterDataCenter {
    private static final SoterDataCenter INSTANCE = new SoterDataCenter();
    private boolean initialized;
    private final SparseArray<String> authKeyNames = new SparseArray<>();

    public static SoterDataCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void setInit(boolean initialized) {
        this.initialized = initialized;
    }

    public synchronized boolean isInit() {
        return initialized;
    }

    /** scene -> auth key name */
    public SparseArray<String> getAuthKeyNames() {
        return authKeyNames;
    }
}
