// Stand-in for the NearMe pay SDK (com.nearme.platform.opensdk.pay), a billing SDK that hands the
// order to the pay app. Its resource helper: dp to pixels.
package com.nearme.platform.opensdk.pay.download.resource;

import android.content.Context;

public final class ResourceHelper {
    private ResourceHelper() {
    }

    public static int getDp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
