package com.nearme.webview.jsbridge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.router.Router;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.web.LoadingWebActivity;
import com.nearme.webview.web.FragmentWebLoadingBase;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * A wallet H5 page as the tests open it: the route the app takes (Router, "/main/web?url=..."), then bridge calls as the
 * page's script makes them ("rainbow://Class:port/method?{json}"). The host white list of the code names its
 * domains in hidden strings, so no page host passes it here; {@link #call} hands the parsed request to the
 * bridge dispatch as the white list would have let it through.
 */
public final class PageBridge {
    public final String url;
    public final Activity activity;
    public final FragmentWebLoadingBase fragment;

    private PageBridge(String url, Activity activity, FragmentWebLoadingBase fragment) {
        this.url = url;
        this.activity = activity;
        this.fragment = fragment;
    }

    /** The page a web fragment of another screen has loaded. */
    public static PageBridge of(FragmentWebLoadingBase fragment) {
        return new PageBridge(fragment.getUrl(), fragment.getActivity(), fragment);
    }

    public static PageBridge open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        SPreferenceCommonHelper.setCtaPass(true);
        WalletPrefs.setPrivacyAgreed();
        Router.navigate(app, Router.baseUrl + "/main/web?url=" + Uri.encode(url));
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            sleep(50);
        }
        LoadingWebActivity activity = (LoadingWebActivity) Robolectric.buildActivity(LoadingWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return new PageBridge(url, activity, (FragmentWebLoadingBase) activity.getSupportFragmentManager().getFragments().get(0));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Calls a bridge method as the page does and waits up to 5 s for its answer (null when none came). */
    public JSONObject call(String holder, String method, JSONObject params) throws Exception {
        AtomicReference<String> answer = send(holder, method, params);
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return answer.get() == null ? null : new JSONObject(answer.get());
    }

    /** Calls a bridge method as the page does; its answer is set when it comes. */
    public AtomicReference<String> send(String holder, String method, JSONObject params) {
        JsBridgeManager manager = JsBridgeManager.getInstance();
        if (!manager.parseRequest(JsBridgeManager.SCHEME + holder + ":1/" + method + "?" + params, url)) {
            throw new IllegalArgumentException(method);
        }
        manager.currentRequest = new JsBridgeManager.Request(JsBridge.resolveClassName(holder), "1", method, params,
                JsBridge.getMethodInfo(holder, method));
        final AtomicReference<String> answer = new AtomicReference<>();
        manager.dispatch(new ResponseCallback() {
            @Override
            public void onResult(String data) {
                answer.set(data);
            }

            @Override
            public void onError(Throwable t) {
                answer.set(String.valueOf(t));
            }
        }, fragment.bridge, url);
        return answer;
    }
}
