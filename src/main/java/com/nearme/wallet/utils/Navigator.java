/*
 * Every public entry point ends in the seven-argument navigate, with these defaults: bundle null,
 * request code NO_REQUEST, flags 0, no animation and no callback. The many alias methods differ
 * only in name. RouteBuilder gathers extras into one Bundle, and Builder offers the same calls
 * under other names.
 */
package com.nearme.wallet.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.nearme.common.animation.AnimationBean;
import com.nearme.router.Router;

/**
 * Static shortcuts over {@link Router}: a route path ("/main/index"), a full route URL or a web URL
 * goes to Router.navigate, with optional extras, request code, intent flags, transition and callback.
 * A request code of -99999999 means none.
 */
public final class Navigator {
    /**
     * Reads Router.baseUrl when Navigator is initialized; baseUrl is the same string under a
     * second name.
     */
    public static final String BASE_URL = Router.baseUrl;
    public static final String baseUrl = BASE_URL;

    public static final String KEY_TITLE = Router.KEY_TITLE;
    public static final String KEY_EXTRA_PARAM = Router.KEY_EXTRA;
    public static final String KEY_AUTH_CODE = "authCode";
    /** Operation popups: the extras OperateActionController writes and WalletNativeActionActivity reads. */
    public static final String KEY_CACHE_KEY = "popupCacheKey";
    /**
     * These aliases share their targets' string values. For example, an extra put under
     * KEY_IMAGE_URL is read back under KEY_ICON_URL, and putting both keys keeps only the last
     * value.
     */
    public static final String KEY_POPUP_CACHE = KEY_CACHE_KEY;
    public static final String KEY_BIZ_ID = "bizId";
    public static final String KEY_PAGE_ID = "pageId";
    public static final String KEY_ICON_URL = "iconUrl";
    public static final String KEY_IMAGE_URL = KEY_ICON_URL;
    public static final String KEY_REDIRECT_URL = "redirectUrl";
    public static final String KEY_ACTION = KEY_REDIRECT_URL;

    private static final int NO_REQUEST = -99999999;

    private Navigator() {
    }

    /**
     * Trace: navigate(context, url) passes bundle null, then NO_REQUEST, then flags 0 and
     * animation null, then callback null, and ends in Router.navigate.
     */
    public static void navigate(Context context, String url) {
        navigate(context, url, null);
    }

    public static void navigate(Context context, String url, Bundle bundle) {
        navigate(context, url, bundle, NO_REQUEST);
    }

    public static void navigate(Context context, String url, Bundle bundle, int requestCode) {
        navigate(context, url, bundle, requestCode, 0, null);
    }

    public static void navigate(Context context, String url, Bundle bundle, int requestCode, int flags,
                                AnimationBean animation) {
        navigate(context, url, bundle, requestCode, flags, animation, null);
    }

    public static void navigate(Context context, String url, Bundle bundle, int requestCode, int flags,
                                AnimationBean animation, NavigationCallback callback) {
        Router.navigate(context, url, bundle, requestCode, flags, animation, callback);
    }

    /**
     * Same as the four-argument navigate. Whether a result comes back is left to Router and the
     * request code.
     */
    public static void navigateForResult(Context context, String url, Bundle bundle, int requestCode) {
        navigate(context, url, bundle, requestCode);
    }

    /**
     * navigateWithAnimation and navigateWithFlags have identical bodies; both pass flags and
     * animation with no callback.
     */
    public static void navigateWithAnimation(Context context, String url, Bundle bundle, int requestCode, int flags,
                                             AnimationBean animation) {
        navigate(context, url, bundle, requestCode, flags, animation);
    }

    public static void navigateWithFlags(Context context, String url, Bundle bundle, int requestCode, int flags,
                                         AnimationBean animation) {
        navigate(context, url, bundle, requestCode, flags, animation);
    }

    public static void navigateWithCallback(Context context, String url, Bundle bundle, int requestCode, int flags,
                                            AnimationBean animation, NavigationCallback callback) {
        navigate(context, url, bundle, requestCode, flags, animation, callback);
    }

    /**
     * navigateTo, navigateUrl, open, openUrl, openUri, openAction and start all do exactly what
     * navigate(context, url) does.
     */
    public static void navigateTo(Context context, String url) {
        navigate(context, url);
    }

    public static void navigateUrl(Context context, String url) {
        navigate(context, url);
    }

    public static void open(Context context, String url) {
        navigate(context, url);
    }

    public static void open(Context context, String url, Bundle bundle) {
        navigate(context, url, bundle);
    }

    public static void openUrl(Context context, String url) {
        navigate(context, url);
    }

    public static void openUri(Context context, String uri) {
        navigate(context, uri);
    }

    public static void openAction(Context context, String action) {
        navigate(context, action);
    }

    public static void start(Context context, String url) {
        navigate(context, url);
    }

    /** Collects extras, then starts a route with them. */
    public static class RouteBuilder {
        /**
         * One Bundle for the builder's whole life. It is reused by every start call, so a second
         * start sends everything put so far, including additions made after the first.
         */
        public final Bundle bundle = new Bundle();

        /**
         * The put methods overwrite an existing key and return this so calls can be chained.
         */
        public RouteBuilder putString(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public RouteBuilder putInt(String key, int value) {
            bundle.putInt(key, value);
            return this;
        }

        public RouteBuilder putBoolean(String key, boolean value) {
            bundle.putBoolean(key, value);
            return this;
        }

        public RouteBuilder putParcelable(String key, Parcelable value) {
            bundle.putParcelable(key, value);
            return this;
        }

        public void start(Context context, String url) {
            Navigator.navigate(context, url, bundle);
        }

        /**
         * Sends the same bundle with a request code, flags and a transition, but no navigation
         * callback.
         */
        public void startWithAnimation(Context context, String url, int requestCode, int flags,
                                       AnimationBean animation) {
            Navigator.navigate(context, url, bundle, requestCode, flags, animation);
        }
    }

    /** The same builder in ARouter's Postcard wording. */
    public static class Builder extends RouteBuilder {
        /**
         * The with methods return Builder so a chain keeps its Builder type. The inherited put
         * methods return RouteBuilder, after which Builder-only calls can no longer be chained.
         */
        public Builder withString(String key, String value) {
            putString(key, value);
            return this;
        }

        public Builder withInt(String key, int value) {
            putInt(key, value);
            return this;
        }

        public Builder withParcelable(String key, Parcelable value) {
            putParcelable(key, value);
            return this;
        }

        /**
         * Same as withParcelable.
         */
        public Builder putExtra(String key, Parcelable value) {
            putParcelable(key, value);
            return this;
        }

        /**
         * Delegates to start, so the call still reaches Navigator.navigate with this builder's
         * bundle.
         */
        public void navigate(Context context, String url) {
            start(context, url);
        }

        public void navigate(Context context, String url, int requestCode, int flags, AnimationBean animation) {
            startWithAnimation(context, url, requestCode, flags, animation);
        }
    }
}
