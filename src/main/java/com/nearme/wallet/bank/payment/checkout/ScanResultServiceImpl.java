/*
 * Routes a scanned string to a screen and reports back through the stored ScanCallback, which both
 * listeners share. Web URLs first go through a domain check on their scheme and host. A passing
 * UNION result triggers a user auth code request that opens the union pay web page, any other
 * passing result opens the URL through Router, and a failing check opens the scan result page.
 * Strings with the router prefix are navigated directly, and anything else is shown as plain text.
 */
package com.nearme.wallet.bank.payment.checkout;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.util.AppUtil;
import com.nearme.lib.common.ScanResultService;
import com.nearme.network.RequestDispatcher;
import com.nearme.router.Router;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bank.payment.net.UnionPayScanCheckDomainRequest;
import com.nearme.wallet.bank.payment.net.UserAuthCodeRequest;
import com.nearme.wallet.domain.rsp.DomainNameCheckRsp;
import com.nearme.wallet.statistic.ScanStatisticManager;
import com.nearme.wallet.utils.Navigator;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ScanResultServiceImpl implements ScanResultService {
    private String url;
    private final String tag = getClass().getSimpleName();

    /**
     * Held weakly, so a pending network reply does not keep the scanning screen alive; both
     * listeners check it before navigating.
     */
    private WeakReference<Context> contextRef;
    /**
     * Replaced on every handleScanResult call and read only when replies arrive, so a new scan
     * made before a reply comes back sends that reply's outcome to the new callback.
     */
    private ScanCallback callback;

    private UiTransactionListener<DomainNameCheckRsp> domainCheckListener =
            new UiTransactionListener<DomainNameCheckRsp>() {

                @Override
                public void onTransactionSuccessUI(int what, int code, Object param, DomainNameCheckRsp rsp) {
                    super.onTransactionSuccessUI(what, code, param, rsp);
                    LogUtil.w(tag, "the result of union pay'qrcode'host：" + rsp);
                    // If the screen is gone, the scan is still reported as a success, without any
                    // navigation.
                    if (contextRef == null || contextRef.get() == null) {
                        LogUtil.w(tag, "checkDomainListener context is null");
                        callback.onScanSuccess();
                        return;
                    }

                    if (rsp != null && rsp.getPass()) {

                        // Union pay hosts need a user auth code first, so onScanSuccess is called
                        // later by userAuthListener rather than here.
                        if ("UNION".equalsIgnoreCase(rsp.getSource())) {
                            // 银联用户鉴权
                            UserAuthCodeRequest userAuthCodeRequest = new UserAuthCodeRequest();
                            RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(userAuthCodeRequest, userAuthListener);
                        } else {
                            Router.navigate(contextRef.get(), url);
                            callback.onScanSuccess();
                        }
                    } else {
                        // A null reply or a failed check lands here and opens the generic scan
                        // result page instead of the scanned URL.
                        LogUtil.w(tag, "the url is not passed");
                        com.alibaba.android.arouter.launcher.ARouter.getInstance();
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/bank/scanresult").navigation();
                        callback.onScanSuccess();
                    }
                    // Logged for every reply that passed the context check, including the union
                    // branch whose auth request is still pending; a null reply is sent as the text
                    // null.
                    HashMap<String, String> map = Maps.newHashMap();
                    ScanStatisticManager.getInstance().onStatScanEvent(
                            "3000", String.valueOf(rsp), map);
                }

                @Override
                public void onTransactionFailedUI(int what, int code, Object param, Object result) {
                    super.onTransactionFailedUI(what, code, param, result);

                    String msg = (String) result;
                    // A failure with a null result reports nothing to the callback.
                    if (result != null) {
                        LogUtil.i(tag, msg);
                        callback.onScanFailure();
                    }
                }
            };

    private UiTransactionListener<String> userAuthListener =
            new UiTransactionListener<String>() {

                @Override
                public void onTransactionSuccessUI(int what, int code, Object param, String userAuthCode) {
                    super.onTransactionSuccessUI(what, code, param, userAuthCode);
                    // Returns without calling the callback once the screen is gone, unlike the
                    // domain check listener.
                    if (contextRef.get() == null) {
                        return;
                    }
                    LogUtil.w(tag, "userAuthCode = " + userAuthCode);
                    // Both the auth code and the scanned url are passed to the union pay web page;
                    // an empty code falls back to the scan result page.
                    if (!TextUtils.isEmpty(userAuthCode)) {
                        Bundle bundle = new Bundle();
                        bundle.putString(Navigator.KEY_AUTH_CODE, userAuthCode);
                        bundle.putString("url", url);

                        com.alibaba.android.arouter.launcher.ARouter.getInstance();
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/bank/unionPayWeb").with(bundle).navigation();
                    } else {
                        LogUtil.w(tag, "userAuthCode is empty");
                        com.alibaba.android.arouter.launcher.ARouter.getInstance();
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/bank/scanresult").navigation();
                    }
                    // Reached on both branches, so success here only means that some page was
                    // opened.
                    callback.onScanSuccess();
                }

                @Override
                public void onTransactionFailedUI(int what, int code, Object param, Object result) {
                    super.onTransactionFailedUI(what, code, param, result);

                    String msg = (String) result;
                    if (result != null) {
                        LogUtil.i(tag, msg);
                        callback.onScanFailure();
                    }
                }
            };

    @Override
    public void init(Context context) {}

    @Override
    public final void setContextAndUrl(Context context, String url) {
        this.contextRef = new WeakReference<>(context);
        this.url = url;
    }

    @Override
    public final void handleScanResult(ScanCallback callback) {
        this.callback = callback;
        // Only strings that match both the web URL pattern and URLUtil's validity test take the
        // domain check path, which returns as soon as the request is queued.
        if (Patterns.WEB_URL.matcher(url).matches() && URLUtil.isValidUrl(url)) {
            if (url != null && !url.isEmpty()) {
                Uri uri = Uri.parse(url);
                String host = uri.getScheme() + "://" + uri.getHost();
                // domain check
                UnionPayScanCheckDomainRequest request = new UnionPayScanCheckDomainRequest(host);
                RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(request, domainCheckListener);
            }
            return;
        }

        // Router-prefixed strings are opened from the application context, and if no route
        // matches, onLost falls back to the plain text page.
        if (url.startsWith(Router.ROUTE_PREFIX)) {

            Navigator.navigate(AppUtil.getAppContext(), url, null, -1, 0, null, new NavigationCallback() {
                @Override
                public void onFound(Postcard postcard) {
                }

                @Override
                public void onArrival(Postcard postcard) {
                }

                @Override
                public void onLost(Postcard postcard) {
                    showScanResultText();
                }

                @Override
                public void onInterrupt(Postcard postcard) {
                }
            });
            // Success is reported once navigate returns, whatever the outcome of the route lookup.
            callback.onScanSuccess();
            return;
        }
        showScanResultText();
    }

    /**
     * Shows the raw scanned string on the text result page under key_scan_result and reports
     * success; it builds the route from the weakly held context, which may already have been
     * cleared.
     */
    private void showScanResultText() {
        LogUtil.w(tag, "no this path:" + url);
        Bundle bundle = new Bundle();
        bundle.putString("key_scan_result", url);
        Router.RouterBuilder builder = new Router.RouterBuilder(contextRef.get());
        builder.path = "/bank/scanresulttext";
        builder.extras = bundle;
        builder.build().navigate();
        callback.onScanSuccess();
    }
}
