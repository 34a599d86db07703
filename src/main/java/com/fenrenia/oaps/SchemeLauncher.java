package com.fenrenia.oaps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a page of another app by a "?&scheme=x&host=y&params=z" query: x://y?z. */
final class SchemeLauncher {
    private SchemeLauncher() {
    }

    static boolean openScheme(Context context, String query) {
        Uri parsed = Uri.parse("oaps://launch/" + query.replaceFirst("^\\?&?", "?"));
        String scheme = parsed.getQueryParameter("scheme");
        String host = parsed.getQueryParameter("host");
        if (scheme == null || host == null) {
            return false;
        }
        String params = parsed.getQueryParameter("params");
        // params arrives decoded by getQueryParameter and becomes the whole query of the target.
        Uri target = Uri.parse(scheme + "://" + host + (params == null ? "" : "?" + params));
        Intent intent = new Intent(Intent.ACTION_VIEW, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
