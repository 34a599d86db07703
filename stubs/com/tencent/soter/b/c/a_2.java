/*
 * Stand-in for the Tencent Soter wrapper SDK, whose shipped build has only minified names; these
 * are the names the app calls. Whether Soter is set up here, and the auth key name of each scene.
 */
package com.tencent.soter.b.c;

import android.util.SparseArray;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private boolean initialized;
    private final SparseArray<String> authKeyNames = new SparseArray<>();

    public static a_2 a() {
        return INSTANCE;
    }

    public synchronized void a(boolean initialized) {
        this.initialized = initialized;
    }

    public synchronized boolean d() {
        return initialized;
    }

    /** scene -> auth key name */
    public SparseArray<String> e() {
        return authKeyNames;
    }
}
