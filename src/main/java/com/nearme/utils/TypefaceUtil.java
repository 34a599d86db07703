/*
 * Applies font files from the app's "fonts/" assets folder to text views, loading each file once
 * and reusing it from a shared cache.
 */
package com.nearme.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.nearme.common.lib.utils.LogUtil;

import java.util.Hashtable;
import java.util.Locale;

public final class TypefaceUtil {
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    private static Typeface loadTypeface(Context context, String filename) {
        Typeface tempTypeface;
        // The whole check, load and read runs under the cache's lock, so one file loads once even
        // with concurrent callers. A failed load is logged, returns null and caches nothing, so
        // the next call retries.
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(filename)) {
                try {
                    tempTypeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", filename));
                    typefaceCache.put(filename, tempTypeface);
                } catch (Exception e) {
                    LogUtil.w("Typefaces", e.getMessage());
                    return null;
                }
            }
            tempTypeface = typefaceCache.get(filename);
        }
        return tempTypeface;
    }

    /**
     * 设置字体
     */
    public static void setFont(TextView textView, String FontName) {
        if (textView == null) {
            return;
        }
        Context context = textView.getContext();
        final Typeface typeface = loadTypeface(context, FontName);
        // A null typeface leaves the view's current font in place.
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    public static Locale getChinaLocale() {
        return Locale.CHINA;
    }
}
