/*
 * Wraps ARouter navigation. RouterBuilder gathers the target, extras, request code, flags,
 * animation and callback under several alias names, build() picks one value of each into an
 * immutable Router, and go() (also navigate() and start()) prepares a postcard once and navigates
 * with it. The many static navigate, open, route and openPage overloads all funnel into the
 * seven-argument navigate, which builds and runs a Router right away. getService is a separate
 * path that looks up a provider by route.
 */
package com.nearme.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.animation.AnimationBean;

/**
 * The app's router over ARouter. A target is a route path ("/main/index"), a route URL
 * ({@link #baseUrl} + path, with a query) or a web URL, which opens the web page
 * ("/main/loadingWeb") with the URL as its "url" extra. The query of a route goes into the extras
 * as strings. A negative request code (-99999999 by convention) starts no activity for result.
 */
public final class Router {
    public static final String SCHEME = "wallet";
    public static final String baseUrl = SCHEME + "://fintech";
    public static final String BASE_URI = baseUrl;
    public static final String ROUTE_PREFIX = baseUrl;
    public static final String PREFIX = baseUrl;
    public static final String KEY_TITLE = "title";
    public static final String KEY_EXTRA = "extra";
    /** Boolean extra: the route was started from the floating ad. */
    public static final String KEY_FROM_AD_FLOAT = "fromAdFloat";
    public static final String URI_PREFIX = baseUrl;
    public static final String EXTRA_TITLE = KEY_TITLE;
    /** Whether the web screen shows its option menu. */
    public static final String EXTRA_H5_OPTION = "h5_option";

    private static final String WEB_PATH = "/main/loadingWeb";
    /**
     * Any negative request code means no result is wanted, since go() only checks requestCode >=
     * 0; this value is just the conventional default.
     */
    private static final int NO_REQUEST = -99999999;

    private final Context context;
    private final String url;
    private final Bundle extras;
    private final int requestCode;
    private final int flags;
    private final int enterAnim;
    private final int exitAnim;
    private final NavigationCallback callback;
    /**
     * Built lazily by prepare() and then reused, so the settings are read once per Router.
     */
    private Postcard postcard;

    /** A router with no navigation of its own; its static lookups (getService) are what callers use. */
    public Router() {
        this(null, null, null, NO_REQUEST, 0, 0, 0, null);
    }

    private Router(Context context, String url, Bundle extras, int requestCode, int flags, int enterAnim,
                   int exitAnim, NavigationCallback callback) {
        this.context = context;
        this.url = url;
        this.extras = extras;
        this.requestCode = requestCode;
        this.flags = flags;
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        this.callback = callback;
    }

    /**
     * Builds the postcard: path, extras (the given ones over the query's), flags and transition.
     */
    public Router prepare() {
        // Repeat calls keep the first postcard, so go() can call prepare() every time without
        // rebuilding it.
        if (postcard != null) {
            return this;
        }
        String target = url;
        // Copies the caller's extras, so query values and the "url" extra are never written into
        // the caller's Bundle.
        Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
        Uri uri = Uri.parse(target == null ? "" : target.startsWith("/") ? ROUTE_PREFIX + target : target);
        // Web URLs are not routed by their own path: the address is kept as the "url" extra,
        // unless the caller gave one, and the route becomes the web page path.
        if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
            if (!bundle.containsKey("url")) {
                bundle.putString("url", target);
            }
            uri = Uri.parse(WEB_PATH);
        } else if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                if (!bundle.containsKey(name)) {
                    bundle.putString(name, uri.getQueryParameter(name));
                }
            }
        }
        postcard = ARouter.getInstance().build(uri).with(bundle);
        if (flags != 0) {
            postcard.withFlags(flags);
        }
        // A transition is set when either animation is positive, and the other side is clamped to
        // 0, so enter 5 with exit -1 becomes (5, 0).
        if (enterAnim > 0 || exitAnim > 0) {
            postcard.withTransition(Math.max(enterAnim, 0), Math.max(exitAnim, 0));
        }
        return this;
    }

    /**
     * Starts the target; for a provider route it gives the provider.
     */
    public Object go() {
        prepare();
        // A result is requested only with a non-negative code and an Activity context; otherwise
        // the code is ignored, and the navigation's return value, such as a provider, is passed
        // back.
        if (requestCode >= 0 && context instanceof Activity) {
            postcard.navigation((Activity) context, requestCode, callback);
            // Navigation for a result gives nothing back, so callers get null here.
            return null;
        }
        return postcard.navigation(context, callback);
    }

    public Object navigate() {
        return go();
    }

    public Object start() {
        return go();
    }

    public static void navigate(Context context, String url, Bundle bundle, int requestCode, int flags,
                                AnimationBean animation, NavigationCallback callback) {
        RouterBuilder builder = new RouterBuilder(context).withUrl(url).withBundle(bundle)
                .withRequestCode(requestCode).withAnimation(animation).withCallback(callback);
        // flags has no builder setter, so it is set on the field directly.
        builder.flags = flags;
        builder.build().go();
    }

    public static void navigate(Context context, String url, Bundle bundle, int requestCode, int flags,
                                AnimationBean animation) {
        navigate(context, url, bundle, requestCode, flags, animation, null);
    }

    public static void navigate(Context context, String url, Bundle bundle, int requestCode) {
        navigate(context, url, bundle, requestCode, 0, null, null);
    }

    public static void navigate(Context context, String url, Bundle bundle) {
        navigate(context, url, bundle, NO_REQUEST);
    }

    public static void navigate(Context context, String url) {
        navigate(context, url, null, NO_REQUEST);
    }

    public static void navigateForResult(Context context, String url, Bundle bundle, int requestCode) {
        navigate(context, url, bundle, requestCode);
    }

    public static void open(Context context, String url) {
        navigate(context, url);
    }

    public static void open(Context context, String url, Bundle bundle) {
        navigate(context, url, bundle);
    }

    public static void open(Context context, String url, Bundle bundle, int requestCode, int flags,
                            AnimationBean animation) {
        navigate(context, url, bundle, requestCode, flags, animation);
    }

    public static void openUrl(Context context, String url) {
        navigate(context, url);
    }

    public static void openPage(Context context, String url, Bundle bundle, int requestCode, int flags,
                                AnimationBean animation) {
        navigate(context, url, bundle, requestCode, flags, animation);
    }

    public static void route(Context context, String url) {
        navigate(context, url);
    }

    public static void route(Context context, String url, Bundle bundle, int requestCode, int flags,
                             AnimationBean animation) {
        navigate(context, url, bundle, requestCode, flags, animation);
    }

    /**
     * The provider (IProvider) a route path names.
     */
    public static Object getService(Context context, String path) {
        // Builds a fresh postcard from the bare path, with none of prepare()'s extras, flags or
        // URL handling.
        return ARouter.getInstance().build(path).navigation(context);
    }

    /**
     * Collects a navigation: target (path or URL), extras, request code, flags, transition and
     * callback. The fields and the setters are the same settings under the names callers use.
     */
    public static class RouterBuilder {
        public final Context context;
        public String path;
        public String url;
        /**
         * modulePath, bundle, animationBean, enterAnimation and reqCode have no setters here;
         * build() reads them only as lower-priority fallbacks.
         */
        public String modulePath;
        public Bundle extras;
        public Bundle bundle;
        public AnimationBean animation;
        public AnimationBean animationBean;
        public AnimationBean enterAnimation;
        public int enterAnim;
        public int exitAnim;
        public int flags;
        /**
         * Both codes default to NO_REQUEST, and build() takes requestCode when it was changed,
         * else reqCode.
         */
        public int requestCode = NO_REQUEST;
        public int reqCode = NO_REQUEST;
        public int type;
        public NavigationCallback callback;

        public RouterBuilder(Context context) {
            this.context = context;
        }

        public RouterBuilder init() {
            return this;
        }

        /**
         * A path and a URL go into different fields, and build() lets url win over path when both
         * are set.
         */
        public RouterBuilder path(String path) {
            this.path = path;
            return this;
        }

        public RouterBuilder route(String path) {
            return path(path);
        }

        public RouterBuilder setPath(String path) {
            return path(path);
        }

        /**
         * setUri stores into path, not url, but prepare() still treats a value with a scheme as a
         * full URL.
         */
        public RouterBuilder setUri(String uri) {
            return path(uri);
        }

        public RouterBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RouterBuilder withUrl(String url) {
            return url(url);
        }

        public RouterBuilder setUrl(String url) {
            return url(url);
        }

        public RouterBuilder withBundle(Bundle bundle) {
            this.extras = bundle;
            return this;
        }

        public RouterBuilder extras(Bundle bundle) {
            return withBundle(bundle);
        }

        public RouterBuilder setExtras(Bundle bundle) {
            return withBundle(bundle);
        }

        public RouterBuilder withAnimation(AnimationBean animation) {
            this.animation = animation;
            return this;
        }

        public RouterBuilder anim(AnimationBean animation) {
            return withAnimation(animation);
        }

        public RouterBuilder setAnimation(AnimationBean animation) {
            return withAnimation(animation);
        }

        public RouterBuilder withRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public RouterBuilder requestCode(int requestCode) {
            return withRequestCode(requestCode);
        }

        public RouterBuilder setRequestCode(int requestCode) {
            return withRequestCode(requestCode);
        }

        public RouterBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public RouterBuilder withCallback(NavigationCallback callback) {
            this.callback = callback;
            return this;
        }

        private static <T> T first(T a, T b, T c) {
            // Gives the first non-null of the three in priority order, else c, which may itself be
            // null.
            return a != null ? a : b != null ? b : c;
        }

        public Router build() {
            // The priority is url, then path, then modulePath; a null or empty result becomes "",
            // which prepare() parses as an empty route.
            String target = first(url, path, modulePath);
            // extras wins over bundle; with neither, args is null and prepare() starts from an
            // empty Bundle.
            Bundle args = first(extras, bundle, null);
            AnimationBean anim = first(animation, animationBean, enterAnimation);
            int code = requestCode != NO_REQUEST ? requestCode : reqCode;
            // An AnimationBean replaces both raw ids even when it gives 0 for one of them; the raw
            // enterAnim and exitAnim are used only when no bean is set.
            int enter = anim != null ? anim.getEnterAnim() : enterAnim;
            int exit = anim != null ? anim.getExitAnim() : exitAnim;
            return new Router(context, TextUtils.isEmpty(target) ? "" : target, args, code, flags, enter, exit,
                    callback);
        }
    }

    /**
     * The same builder under its short name.
     */
    public static class Builder extends RouterBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
