/*
 * Runnable that opens a URL inside the app. http and https URLs go through Router to an in-app web
 * page chosen by the isTranslucentBg query value, and every other scheme is handed to Router.open.
 * Before routing, the URL's host is passed to CdnDegradeManager.addGSLBNotReplaceHost. A null or
 * empty URL does nothing.
 */
package com.nearme.webview.support;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.offline.respo.CdnDegradeManager;
import com.nearme.router.Router;

import java.util.Arrays;
import java.util.List;

public final class UrlLauncher implements Runnable {

    private final String url;
    private final Context context;
    private int flags;
    private static final List<String> trustedPackages = Arrays.asList("com.nearme.atlas", "com.coloros.wallet", "com.eg.android.AlipayGphone", "com.tencent.mm");
    private String backKeyword;
    public UrlLauncher(Context context, String url, int flags) {
        this.url = url;
        this.context = context;
        this.flags = flags;
    }
    @Override
    public void run() {
        if (!TextUtils.isEmpty(url)) {
            Uri u = Uri.parse(url);
            String scheme = u.getScheme();
            String host = u.getHost();

            UrlQuerySanitizer querySanitizer = new UrlQuerySanitizer();
            // UrlQuerySanitizer drops parameters it has not registered unless this is enabled, so
            // without it isTranslucentBg would always read as absent.
            querySanitizer.setAllowUnregisteredParamaters(true);
            querySanitizer.parseUrl(url);
            // The comparison ignores case: isTranslucentBg=TRUE selects /main/transclucentWeb,
            // while a missing or any other value selects /main/loadingWeb.
            boolean isTransparentMode = "true".equalsIgnoreCase(querySanitizer.getValue("isTranslucentBg"));
            CdnDegradeManager cdnDegradeModule = CdnDegradeManager.getInstance();
            cdnDegradeModule.addGSLBNotReplaceHost(host);
            boolean isHttpUrl = "http".equals(scheme) || "https".equals(scheme);
            if (isHttpUrl) {
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(backKeyword)) {
                    bundle.putString("back_to_keyword",backKeyword );
                }
                bundle.putString("url", url);

                Router.RouterBuilder routerBuilder = new Router.RouterBuilder(context).withBundle(bundle);
                // A request code is added only when flags is 1103 and the context is an Activity,
                // since a result can only come back to an Activity.
                if (1103 == flags && context instanceof Activity) {
                    routerBuilder = routerBuilder.withRequestCode(flags);
                }

                Router.RouterBuilder webBuilder = isTransparentMode ? routerBuilder.route("/main/transclucentWeb")
                        : routerBuilder.route("/main/loadingWeb");
                webBuilder.build().go();
            } else {
                Router.open(context, url);
            }
        }
    }
}
