/*
 * Builds a view URI from a parameter map and either starts it or only checks whether something can
 * handle it. toQuery takes the scheme, host and path from UriConfig and appends each other
 * non-null entry as a query parameter. intent wraps that URI in an ACTION_VIEW intent, and open
 * and canOpen both go through it, so they see the same target.
 */
package com.fenrenia.oaps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

/** Opens an "oaps://host/path?params" page in the app that handles it. */
public final class DefaultJumpHandler implements JumpHandler {

    static String toQuery(Map<String, Object> params) {
        UriConfig config = UriConfig.of(params);
        Uri.Builder builder = new Uri.Builder().scheme(config.getScheme().isEmpty() ? "oaps" : config.getScheme())
                .authority(config.getHost()).path(config.getPath());
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            // The three address keys are skipped so they do not repeat in the query, and null
            // values are dropped rather than written as the text "null".
            if (!"scheme".equals(key) && !"host".equals(key) && !"path".equals(key) && entry.getValue() != null) {
                builder.appendQueryParameter(key, entry.getValue().toString());
            }
        }
        return builder.build().toString();
    }

    private static Intent intent(Map<String, Object> params) {
        // NEW_TASK lets a context that is not an Activity start the page.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(toQuery(params))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public boolean open(Context context, Map<String, Object> params) {
        try {
            context.startActivity(intent(params));
            return true;
        } catch (ActivityNotFoundException e) {
            // A missing handler becomes false instead of an exception.
            return false;
        }
    }

    @Override
    public boolean canOpen(Context context, Map<String, Object> params) {
        // resolveActivity returns null when nothing matches, so canOpen only checks and never
        // starts an activity.
        return context.getPackageManager().resolveActivity(intent(params), 0) != null;
    }
}
