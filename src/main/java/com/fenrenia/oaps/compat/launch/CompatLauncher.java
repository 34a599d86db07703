/*
 * Opens or probes an oaps target without the provider route. The host is first normalised to
 * whichever market flavour is installed, then JumpHandlerFactory picks a handler for that host.
 * Both entry points write the resolved host back into the given map, so callers pass a copy when
 * their own map must stay unchanged.
 */
package com.fenrenia.oaps.compat.launch;

import android.content.Context;
import android.text.TextUtils;

import com.fenrenia.oaps.Base64Decoder;
import com.fenrenia.oaps.JumpHandlerFactory;
import com.fenrenia.oaps.PackageUtils;
import com.fenrenia.oaps.UriConfig;
import com.fenrenia.oaps.param.ParamWriter;

import java.util.Map;

/**
 * <p> 以兼容方式调起端侧. </p>
 */
public final class CompatLauncher {

    public static boolean launch(Context context, Map<String, Object> params) {

        ParamWriter.of(params).setHost(resolveMarketPackage(context, ParamWriter.of(params).getHost()));
        UriConfig config = UriConfig.of(params);

        return JumpHandlerFactory.create(config.getHost()).open(context, params);
    }

    /**
     * Resolves the host the same way as launch but only asks the handler whether it could open the
     * target.
     */
    public static boolean launchFallback(Context context, Map<String, Object> params) {

        ParamWriter.of(params).setHost(resolveMarketPackage(context, ParamWriter.of(params).getHost()));
        UriConfig config = UriConfig.of(params);

        return JumpHandlerFactory.create(config.getHost()).canOpen(context, params);
    }


    /**
     * "mk" and "mk_op" both become "mk_op" only when neither of the first two market packages is
     * installed and the third one is; otherwise they become "mk". Other or empty hosts pass
     * through unchanged, e.g. "gc" stays "gc".
     */
    private static String resolveMarketPackage(Context context, String packageName) {

        String result = packageName;
        if (!TextUtils.isEmpty(packageName)) {
            if ("mk".equals(packageName) || "mk_op".equals(packageName)) {

                if (!PackageUtils.isPackageInstalled(context, Base64Decoder.decodeBase64("Y29tLm9wcG8ubWFya2V0"))
                        && !PackageUtils.isPackageInstalled(context, "com.heytap.market")
                        && PackageUtils.isPackageInstalled(context, Base64Decoder.decodeBase64("Y29tLm9uZXBsdXMubWFya2V0"))
                        ) {
                    result = "mk_op";
                } else {
                    result = "mk";
                }
            }
        }

        return result;
    }
}
