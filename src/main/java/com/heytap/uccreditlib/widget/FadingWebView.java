/*
 * WebView that remembers the last http or https URL it was asked to load and checks that page's
 * host against several sources of allowed domains. The host check reads and fills the shared
 * DomainWhitelist singleton. It loads a cached or bundled domain list and posts a request for the
 * server list while either set is still missing. Scroll changes go to the activity held by the
 * scroll listener, which switches its title bar between a transparent and an opaque style.
 */
package com.heytap.uccreditlib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.privevik.ActivityWindowHolder;
import com.privevik.DomainWhitelist;
import com.privevik.DomainWhitelistCallback;
import com.privevik.StatisticsHelper;
import com.privevik.WindowHolder;
import com.heytap.accountsdk.net.security.OKHttpUtils;
import com.heytap.nearx.uikit.utils.NearDarkModeUtil;
import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.internal.BaseActivity;
import com.heytap.uccreditlib.internal.CreditActivity;
import com.heytap.uccreditlib.security.JsDomainsWhitelistConfigProtocol$JSDomainsParam;
import com.heytap.uccreditlib.security.JsDomainsWhitelistConfigProtocol$JSDomainsWhitelist;
import com.heytap.usercenter.accountsdk.http.UCAccountHostParam;
import com.platform.usercenter.common.helper.ApkInfoHelper;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.util.FileUtils;
import com.platform.usercenter.heytap.UCHeyTapCommonProvider;

import java.net.URI;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Description: 记录当前显示的网络url，并随滚动切换标题栏样式的WebView
 */

public class FadingWebView extends WebView {

    /**
     * Last network URL passed to loadUrl; non-network loads such as javascript: or file: URLs
     * leave it unchanged.
     */
    public String curShowUrl;
    /**
     * Must be an ActivityWindowHolder when set, since onScrollChanged casts it.
     */
    public WindowHolder scrollListener;

    public FadingWebView(Context context) {
        super(context);
    }

    public FadingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (URLUtil.isNetworkUrl(url)) {
            this.curShowUrl = url;
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        // Same recording rule as the two-argument overload; the URL is loaded either way.
        if (URLUtil.isNetworkUrl(url)) {
            this.curShowUrl = url;
        }
        super.loadUrl(url);
    }

    /**
     * 判断当前显示的url是否属于可信域名
     */
    public boolean isAvailableDomain() {
        DomainWhitelist whitelist = DomainWhitelist.Holder.INSTANCE;
        Context context = getContext();
        String url = this.curShowUrl;
        Set<String> configDomains = whitelist.configDomains;
        URI uri = null;
        // The lists are loaded while either the local set or the server set is null, so the server
        // request is posted again on each call as long as remoteDomains stays null. Its response
        // is handled by DomainWhitelistCallback.
        if (configDomains == null || whitelist.remoteDomains == null) {
            // The cached list comes first; the bundled asset is read only when the cache is
            // missing or empty.
            Set stringSet = SPreferenceCommonHelper.getStringSet(context, "CONFIG_JS_DOMAIN_WHITELIST", null);
            if (stringSet == null || stringSet.isEmpty()) {
                // 没有缓存时读取内置的白名单
                try {
                    // The asset name depends on whether the running package matches the provider's
                    // package name; a read or parse failure leaves stringSet as it was, null or
                    // empty.
                    String json = UCHeyTapCommonProvider.getPkgnameUcHeytapXor8()
                            .equals(ApkInfoHelper.getPackageName(context))
                            ? FileUtils.readStringFromAssert(context, "jswl_heytap.json")
                            : FileUtils.readStringFromAssert(context, "jswl.json");
                    JsDomainsWhitelistConfigProtocol$JSDomainsWhitelist domainsWhitelist = JsDomainsWhitelistConfigProtocol$JSDomainsWhitelist.fromJson(new JSONObject(json));
                    if (domainsWhitelist != null) {
                        stringSet = domainsWhitelist.domains;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // configDomains may be stored as null or empty here; the later checks treat that the
            // same as a host that is not in the set.
            whitelist.configDomains = stringSet;
            // 请求服务端的域名白名单
            UCAccountHostParam param = new JsDomainsWhitelistConfigProtocol$JSDomainsParam();
            OKHttpUtils.post().url(param.getUrl()).content(param.getRequestBody()).build().execute(new DomainWhitelistCallback(context));
        }
        boolean empty = TextUtils.isEmpty(url);
        boolean available = true;
        // An empty URL, a string that URI.create rejects, a URL with user info, or one without a
        // host all end in the final return false.
        if (!empty) {
            try {
                uri = URI.create(url);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (uri != null && uri.getUserInfo() == null) {
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host)) {
                    // Hosts accepted before are answered from checkedHosts without a second check;
                    // rejected hosts are never added, so they are checked again on every call.
                    if (whitelist.checkedHosts.contains(host)) {
                        return available;
                    }
                    // Each suffix includes the leading dot, so only subdomains pass here. A host
                    // equal to a bare domain, or any other host, must be an exact entry in the
                    // local or the server set. A host found in neither set sets available to false
                    // and is logged with the full URL.
                    if (!host.endsWith(".domain-one.example") && !host.endsWith(".domain-two.example")
                            && !host.endsWith(".domain-three.example") && !host.endsWith(".domain-four.example")
                            && !host.endsWith(".domain-five.example") && !host.endsWith(".domain-six.example")
                            && !host.endsWith(".domain-seven.example") && !host.endsWith(".domain-eight.example")
                            && !host.endsWith(".domain-nine.example")) {
                        Set<String> localDomains = whitelist.configDomains;
                        if (localDomains == null || localDomains.isEmpty() || !whitelist.configDomains.contains(host)) {
                            Set<String> remoteDomains = whitelist.remoteDomains;
                            if (remoteDomains == null || remoteDomains.isEmpty() || !whitelist.remoteDomains.contains(host)) {
                                available = false;
                            }
                        }
                    }
                    if (!available) {
                        UCLogUtil.e("isAvailableDomain unAvailable url = ".concat(String.valueOf(url)));
                        return available;
                    }
                    whitelist.checkedHosts.add(host);
                    return available;
                }
            }
        }
        return false;
    }

    /**
     * 获取当前显示的网络url
     *
     * @return 当前显示的url
     */
    public String getCurShowUrl() {
        return curShowUrl;
    }

    /**
     * 设置当前显示的url
     */
    public void setmCurShowUrl(String curShowUrl) {
        this.curShowUrl = curShowUrl;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        WindowHolder listener = scrollListener;
        if (listener != null) {
            ActivityWindowHolder holder = (ActivityWindowHolder) listener;
            BaseActivity activity = holder.activity;
            // The style changes only while the activity uses a translucent bar; otherwise
            // scrolling has no effect on it.
            if (activity.translucentBar) {
                int measuredHeight = activity.appBar.getMeasuredHeight();
                // 滚动超过标题栏高度的 90% 时切换为不透明样式
                if ((float) Math.min(Math.max(t, 0), measuredHeight) / measuredHeight > 0.9) {
                    holder.activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.credits_actionbar_back_normal);
                    CreditActivity creditActivity = holder.activity;
                    creditActivity.toolbar.setTitleTextColor(creditActivity.getResources().getColor(R.color.credits_action_bar_title_text_color));
                    CreditActivity barActivity = holder.activity;
                    barActivity.appBar.setBackgroundColor(barActivity.getResources().getColor(R.color.credits_white_text_color));
                    NearDarkModeUtil darkModeUtil = NearDarkModeUtil.INSTANCE;
                    if (!NearDarkModeUtil.isNightMode(holder.activity.getActivityContext())) {
                        StatisticsHelper.setDarkStatusBar(holder.window);
                        return;
                    }
                } else {
                    holder.activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.credits_actionbar_back_white);
                    CreditActivity creditActivity = holder.activity;
                    creditActivity.toolbar.setTitleTextColor(creditActivity.getResources().getColor(R.color.credits_white_text_color));
                    CreditActivity barActivity = holder.activity;
                    barActivity.appBar.setBackgroundColor(barActivity.getResources().getColor(R.color.credits_transparent));
                    // The transparent branch always sets a light status bar. The opaque branch
                    // sets a dark one only when NearDarkModeUtil.isNightMode returns false.
                    StatisticsHelper.setLightStatusBar(holder.window);
                }
            }
        }
    }

    public void setScrollListener(WindowHolder scrollListener) {
        this.scrollListener = scrollListener;
    }

}
