/*
 * Shows a main-screen tab as a web page inside WalletWebFragment. initView reads the page URL from
 * the fragment's arguments and either hides the head view or sizes it to the status bar height;
 * setViews then posts the WebView's scroll offset on the EventBus. When the tab is shown again,
 * the page is reloaded if its last load never finished and is otherwise told to resume through
 * JavaScript, and an exposure event tagged with the tab's page id is reported. refreshPage swaps
 * in a new URL taken from a query parameter and reloads it after a short delay.
 */
package com.nearme.wallet.main.fragment;

import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.event.TotalEvent;
import com.nearme.wallet.main.operate.OperateActionController;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.web.WalletWebFragment;
import com.nearme.webview.web.TimeoutCheckWebView;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class MainWebFragment extends WalletWebFragment {

    /**
     * Current page URL: set from the url argument and replaced by refreshPage; also reported with
     * each exposure event.
     */
    private String webUrl;
    /**
     * True only after onPageFinished; refreshPage's delayed task resets it, so onHiddenChanged
     * reloads instead of calling resume() until the new page finishes.
     */
    private boolean pageFinished = false;

    /**
     * Returns true only when the isHideHeadView query value equals true in any case, e.g. a URL
     * ending in ?isHideHeadView=TRUE; empty input, a missing value or a parsing exception all give
     * false.
     */
    private static boolean isJavascriptUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                UrlQuerySanitizer queryParsed = new UrlQuerySanitizer(url);
                String isHideHeadView = queryParsed.getValue("isHideHeadView");
                if ("true".equalsIgnoreCase(isHideHeadView)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void initView(View view) {
        // Without arguments webUrl stays null, isJavascriptUrl returns false and the head view is
        // sized to the status bar.
        if (getArguments() != null) {
            webUrl = getArguments().getString("url");
        }
        LogUtil.w("MainWebFragment", "webUrl = " + webUrl);
        View headView = view.findViewById(R.id.head_view);
        if (isJavascriptUrl(webUrl)) {
            headView.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headView.getLayoutParams();
            layoutParams.height = StatusBarUtil.getStatusBarHeight(AppUtil.getAppContext());
            headView.setLayoutParams(layoutParams);
        }
        super.initView(view);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void setViews() {
        webView.setOnScrollListener(new TimeoutCheckWebView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(int state) {
            }

            @Override
            public void onScrollChanged(int scrollY) {
                // Scroll offsets are posted only while this tab is visible, so a hidden tab does
                // not drive TotalEvent subscribers.
                if (!isHidden()) {
                    TotalEvent totalEvent = new TotalEvent();
                    totalEvent.total = scrollY;
                    EventBus.getDefault().post(totalEvent);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallet_web;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("MainWebFragment", "onViewCreated");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtil.d("MainWebFragment", "onViewStateRestored");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("MainWebFragment", "onSaveInstanceState");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Exposure is reported on resume only for the visible tab; hidden tabs report when
        // onHiddenChanged shows them.
        if (!isHidden() && webView != null) {
            loadBrowserSuffixes();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.w("MainWebFragment onHiddenChanged hidden = " + hidden);
        // The else branch runs when the tab is hidden and also when it is shown while the fragment
        // is not resumed, pausing the WebView in both cases.
        if (!hidden && isResumed()) {
            webView.onResume();
            webView.requestFocus();
            if (!pageFinished) {
                LogUtil.w("MainWebFragment", "isPageFinished is false, loadUrl again");
                String url = webUrl;
                hashCode();
                requestUrl(url);
            } else {
                runJavascript("javascript:if(window.resume){resume()}");
            }

            OperateActionController.getInstance().showActionDialog(getActivity(), getTabType());
            OperateActionController.getInstance().showFloatView(getActivity(), getTabType());
            loadBrowserSuffixes();
        } else {
            webView.onPause();
            runJavascript("javascript:if(window.hidden){hidden()}");
        }
    }

    @Override
    public void refreshPage(final String url) {
        // Acts only on a non-empty URL with a webUrl query parameter whose decoded value differs
        // from the current non-null webUrl; for example webUrl=a%2Fb decodes to a/b.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            String networkExtra = uri.getQueryParameter("webUrl");
            if (networkExtra == null) {
                return;
            }
            networkExtra = URLDecoder.decode(networkExtra, "UTF-8");
            LogUtil.w("MainWebFragment", "call refreshPage newUrl = " + networkExtra + ", oldUrl = " + webUrl);
            if (webUrl != null && !webUrl.equals(networkExtra)) {
                setFragmentOpenUrl(url);
                final String newUrl = networkExtra;
                webUrl = newUrl;
                // After 500 ms on the main thread the task marks the page unfinished and loads
                // webUrl as it is at that moment, so two calls within the delay both load the
                // newer URL.
                ThreadUtils.postToMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageFinished = false;
                        String currentUrl = webUrl;
                        MainWebFragment.this.hashCode();
                        requestUrl(currentUrl);
                        LogUtil.w("MainWebFragment", "end retry loadUrl newUrl = " + webUrl);
                    }
                }, 500L);
            }
        } catch (UnsupportedEncodingException e) {
            // Only a failing UTF-8 decode is caught; it is logged and the current page is kept.
            Log.e("MainWebFragment", "Unable to deserialize networkExtra: " + e.toString());
        }
    }

    @Override
    public void scrollTopAndRefresh(final boolean needRefresh) {
        LogUtil.d("MainWebFragment", "scrollTopAndRefresh");
        if (webView == null) {
            return;
        }
        // Scrolls to the top first; resume() is called on the page only when a refresh is asked
        // for and the page defines it.
        webView.scrollTo(0, 0);
        if (needRefresh) {
            runJavascript("javascript:if(window.resume){resume()}");
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (webView.getSettings().getLoadsImagesAutomatically()) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
        // Set before the base handler runs, so a tab shown afterwards calls resume() instead of
        // reloading.
        this.pageFinished = true;
        super.onPageFinished(view, url);
    }

    private void loadBrowserSuffixes() {
        // Reports an exposure with the page name and current webUrl, under the page id chosen by
        // getStatPageId.
        HashMap<String, String> pageMaps = Maps.newHashMap();
        pageMaps.put("pageName", "MainWebFragment");
        pageMaps.put("webUrl", webUrl);

        String eid = getStatPageId();

        AppStatisticManager.getInstance().onAppPageExposure(eid, pageMaps);
    }

    // Statistics page id for the current tab; unknown tabs fall back to the loan page id
    private String getStatPageId() {
        String eid = "1012";
        // getTabType must not return null here, since a switch on a null String throws
        // NullPointerException.
        String type = getTabType();
        switch (type) {
            case "LOAN":
                eid = "1012";
                break;
            case "WEALTH":
                eid = "1013";
                break;
            case "INSURANCE":
                eid = "1014";
                break;
            default:
                break;
        }
        return eid;
    }
}
