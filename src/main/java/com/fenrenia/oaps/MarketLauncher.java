/*
 * Launches market pages: the parameters become a URI string through DefaultJumpHandler.toQuery.
 * Mode 0 starts that URI as an activity, and any other mode starts it as a service.
 */
package com.fenrenia.oaps;

import android.content.Context;

import java.util.Map;

/** Opens pages of an older market (mode 0 = activity, 1 = service). */
public final class MarketLauncher {
    static final String[] PATHS = {"/home", "/dt", "/search", "/dl"};

    private MarketLauncher() {
    }

    public static boolean launch(Context context, Map<String, Object> params, int mode) {
        String query = DefaultJumpHandler.toQuery(params);
        // Any mode other than 0, for example 2 or -1, takes the service branch.
        return mode == 0 ? MarketIntentLauncher.launchActivity(context, query) : MarketIntentLauncher.launchService(context, query);
    }

    public static boolean isPathSupported(Context context, String path) {
        for (String p : PATHS) {
            if (p.equals(path)) {
                // A listed path is supported only when the market's version code is above zero.
                return PackageUtils.getMarketVersionCode(context) > 0;
            }
        }
        return false;
    }
}
