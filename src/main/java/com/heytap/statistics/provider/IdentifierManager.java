/*
 * Loads an optional identifier SDK class by reflection, initializes it with the application
 * context, and exposes three string identifiers from it. A lazily created singleton does the
 * lookup once in its constructor and records whether the SDK reports support. Each getter then
 * calls the static method of the same name and returns an empty string when support is off or the
 * call throws.
 */
package com.heytap.statistics.provider;

import android.content.Context;

import com.heytap.statistics.helper.ContextGetter;
import com.heytap.statistics.reflect.ReflectionCache;
import com.heytap.statistics.util.Base64Util;
import com.heytap.statistics.util.LogUtil;

class IdentifierManager {
    private static final String OID_SDK_PORT_CLASS_NAME = Base64Util.base64Decode("Y29tLmhleXRhcC5vcGVuaWQuc2RrLkhleXRhcElEU0RL");
    private static final String TAG = "IdentifierManager";
    private static volatile IdentifierManager sInstance;
    /**
     * Stays false if the class is absent, init or isSupported throws, or isSupported returns
     * false, so every getter then returns "".
     */
    private boolean mIsSupported = false;
    private Class<?> mOidClazz;

    private IdentifierManager() {
        try {
            this.mOidClazz = ReflectionCache.build().forName(OID_SDK_PORT_CLASS_NAME);
            if (this.mOidClazz != null) {
                // Invoked with a null receiver, so init is a static method, and it must run before
                // isSupported is asked.
                ReflectionCache.build().getMethod(this.mOidClazz, "init", Context.class).invoke(null, new Object[]{ContextGetter.getAppContext()});
                this.mIsSupported = ((Boolean) ReflectionCache.build().getMethod(this.mOidClazz, "isSupported").invoke(null, new Object[0])).booleanValue();
                // Returning here skips the missing-class log below.
                return;
            }
            LogUtil.e(TAG, "You hasn't contain the oid jar in your apk yet!");
        } catch (Exception e) {
            LogUtil.e(TAG, "Oid init fail = %s", e);
        }
    }

    static IdentifierManager getInstance() {
        // Double-checked locking; the volatile field lets other threads see a fully built
        // instance.
        if (sInstance == null) {
            synchronized (IdentifierManager.class) {
                if (sInstance == null) {
                    sInstance = new IdentifierManager();
                }
            }
        }
        return sInstance;
    }

    String getGUID() {
        try {
            if (this.mIsSupported) {
                // A failed call is logged and falls through to the empty-string result.
                return (String) ReflectionCache.build().getMethod(this.mOidClazz, "getGUID", Context.class).invoke(null, new Object[]{ContextGetter.getAppContext()});
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getGUID fail = %s", e);
        }
        return "";
    }

    String getOUID() {
        try {
            if (this.mIsSupported) {
                return (String) ReflectionCache.build().getMethod(this.mOidClazz, "getOUID", Context.class).invoke(null, new Object[]{ContextGetter.getAppContext()});
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getOUID fail = %s", e);
        }
        return "";
    }

    String getDUID() {
        try {
            if (this.mIsSupported) {
                return (String) ReflectionCache.build().getMethod(this.mOidClazz, "getDUID", Context.class).invoke(null, new Object[]{ContextGetter.getAppContext()});
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getDUID fail = %s", e);
        }
        return "";
    }
}
