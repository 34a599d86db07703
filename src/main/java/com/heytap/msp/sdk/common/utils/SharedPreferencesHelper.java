/*
 * Wraps one SharedPreferences file, opened through the application context. Reads go straight to
 * the preferences. putValue and putValues queue changes on a single editor that is created on the
 * first write and then kept. Nothing is stored until apply (asynchronous) or commit (synchronous)
 * runs. Both put methods return the helper, so calls can be chained.
 */
package com.heytap.msp.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class SharedPreferencesHelper {

    private SharedPreferences mSharedPreferences;
    /**
     * Null until the first put, and apply and commit do nothing while it is null.
     */
    private SharedPreferences.Editor mEditor = null;

    public SharedPreferencesHelper(Context context, String spName, int mode) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(spName, mode);
    }

    public void apply() {
        if (mEditor != null) {
            mEditor.apply();
        }
    }

    public void commit() {
        if (mEditor != null) {
            mEditor.commit();
        }
    }

    public Map<String, ?> getAll() {
        return mSharedPreferences.getAll();
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        return mSharedPreferences.getStringSet(key, defValue);
    }

    /**
     * Chooses the typed getter from the runtime class of coverVal, which also serves as the
     * default. For example, getValue("count", 5) calls getInt and returns the stored int or 5. A
     * null or unsupported coverVal, such as a Double, leaves result null, so coverVal itself is
     * returned.
     */
    public <T> T getValue(String key, T coverVal) {
        T result = null;
        if (coverVal instanceof Boolean) {
            result = (T) ((Boolean) mSharedPreferences.getBoolean(key, (Boolean) coverVal));
        } else if (coverVal instanceof Float) {
            result = (T) ((Float) mSharedPreferences.getFloat(key, (Float) coverVal));
        } else if (coverVal instanceof Integer) {
            result = (T) ((Integer) mSharedPreferences.getInt(key, (Integer) coverVal));
        } else if (coverVal instanceof Long) {
            result = (T) ((Long) mSharedPreferences.getLong(key, (Long) coverVal));
        } else if (coverVal instanceof String) {
            result = (T) mSharedPreferences.getString(key, (String) coverVal);
        }
        return result != null ? result : coverVal;
    }

    /**
     * Values of any other type, including null, are skipped without error, but the editor is still
     * created.
     */
    public SharedPreferencesHelper putValue(String key, Object obj) {
        if (mEditor == null) {
            mEditor = mSharedPreferences.edit();
        }
        if (obj instanceof Boolean) {
            mEditor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            mEditor.putFloat(key, (Float) obj);
        } else if (obj instanceof Integer) {
            mEditor.putInt(key, (Integer) obj);
        } else if (obj instanceof Long) {
            mEditor.putLong(key, (Long) obj);
        } else if (obj instanceof String) {
            mEditor.putString(key, (String) obj);
        }
        return this;
    }

    /**
     * Stores the set under key on the same shared editor that putValue uses.
     */
    public SharedPreferencesHelper putValues(String key, Set<String> value) {
        if (mEditor == null) {
            mEditor = mSharedPreferences.edit();
        }
        mEditor.putStringSet(key, value);
        return this;
    }
}
