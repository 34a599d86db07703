package com.fenrenia.oaps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens pages of the other brand's market by its own "market://" links. */
public final class OpMarketLauncher {
    static final String[] PATHS = {"/home", "/dt", "/search"};

    private OpMarketLauncher() {
    }

    private static boolean open(Context context, Uri uri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    static boolean openDetail(Context context, long detailId, boolean preview, boolean from, int source) {
        return open(context, Uri.parse("market://details?appId=" + detailId + "&preview=" + preview + "&from=" + from + "&source=" + source));
    }

    static boolean openDetail(Context context, String packageName, boolean preview, boolean from, int source) {
        // Uri.encode escapes the package name, so an "&" or a space in it stays inside the id
        // value.
        return open(context, Uri.parse("market://details?id=" + Uri.encode(packageName) + "&preview=" + preview + "&from=" + from + "&source=" + source));
    }

    static boolean openSearch(Context context, String keyword, long detailId, int source) {
        // A null keyword becomes an empty q value rather than the text "null".
        return open(context, Uri.parse("market://search?q=" + Uri.encode(keyword == null ? "" : keyword) + "&appId=" + detailId + "&source=" + source));
    }

    static boolean openHome(Context context) {
        return open(context, Uri.parse("market://home"));
    }

    public static boolean isPathSupported(Context context, String path) {
        for (String p : PATHS) {
            if (p.equals(path)) {
                return true;
            }
        }
        return false;
    }
}
