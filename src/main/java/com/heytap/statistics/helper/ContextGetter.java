/*
 * Holds one process-wide application Context. A caller may set it first; otherwise the first read
 * fills it by reflectively asking the framework's ActivityThread for the current Application.
 */
package com.heytap.statistics.helper;

import android.app.Application;
import android.content.Context;

import com.heytap.statistics.reflect.ReflectionCache;

/**
 * Context获取类
 */

public class ContextGetter {
    private static Context sAppContext;

    /**
     * 获取Context
     *
     * @return context
     */
    public static Context getAppContext() {
        if (sAppContext == null) {
            synchronized (ContextGetter.class) {
                // Checked again under the class lock so that, of several threads arriving while
                // the field is null, only one runs the reflective lookup.
                if (sAppContext == null) {
                    sAppContext = attachAppContext();
                }
            }
        }
        return sAppContext;
    }

    /**
     * 设置全局context
     *
     * @param context Context
     */
    public static void setAppContext(Context context) {
        if (sAppContext == null) {
            // Only the first value takes effect, and later calls are ignored. A null argument
            // throws here because getApplicationContext is called on it.
            sAppContext = context.getApplicationContext();
        }
    }

    private static Context attachAppContext() {
        try {
            Application application = getApplicationUsingReflection();
            return application.getApplicationContext();
        } catch (Exception e) {
            // Any failure, including a null Application, yields null; the field then stays null,
            // so the next getAppContext call tries the lookup again.
            return null;
        }
    }

    private static Application getApplicationUsingReflection() throws Exception {
        Class clazz = ReflectionCache.build().forName("android.app.ActivityThread", false);
        return (Application) ReflectionCache.build().getMethod(clazz, "currentApplication").invoke(null, new Object[]{});
    }

}
