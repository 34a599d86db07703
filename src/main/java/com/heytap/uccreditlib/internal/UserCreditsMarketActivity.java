/*
 * Hosts the credit market page in the WebView that CreditActivity sets up. initContent picks the
 * URL, attaches the WebView, styles the toolbar, records the current token and loads the page. If
 * no URL was given it uses the default market URL, and on a first load it wraps a URL starting
 * with "redirect" into the redirect endpoint. onResume reloads the page when the token has
 * changed, unless skipResumeRefresh is set. onPrepareOptionsMenu applies a JSON menu config that
 * can show a menu item leading to another market page, and the static accessors share token, URL,
 * handler and flags with the com.privevik helper classes.
 */
package com.heytap.uccreditlib.internal;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.privevik.OfflineAwareMarketCallback;
import com.privevik.MarketErrorClickListener;
import com.privevik.MarketHandler;
import com.privevik.MarketRunnable;
import com.privevik.MarketWebChromeClient;
import com.privevik.MarketWebViewClient;
import com.privevik.ServerUrlHelper;
import com.privevik.StatisticsHelper;
import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.UCCreditAgent;
import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.uccreditlib.helper.CreditsHelper;
import com.heytap.uccreditlib.widget.WebErrorView;
import com.platform.usercenter.common.helper.NetInfoHelper;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城页面
 */
public class UserCreditsMarketActivity extends CreditActivity {

    /**
     * 错误页面
     */
    public WebErrorView errorView;

    /**
     * 保存当前的token
     */
    public String token = "";

    /**
     * 根据商城返回的配置，设置Menu及其Url地址配置。
     */
    public String menuJumpUrl;

    /**
     * Menu菜单Item。
     */
    public Menu optionsMenu;

    public LinearLayout webContainer;

    /**
     * Works once per set. The next onResume that sees a token change only clears this flag and
     * leaves token unchanged, so the following onResume still sees the change and reloads.
     */
    public boolean skipResumeRefresh = false;

    /**
     * URLs starting with "redirect" are rewritten in initContent only when this is true.
     */
    public boolean isMarketFirstLoad = false;

    public boolean transparentMode = false;

    /**
     * onDestroy clears its pending messages and sets it to null, so nothing queued runs after the
     * page is gone.
     */
    public Handler handler = new MarketHandler(this, this);

    public final WebChromeClient chromeClient = new MarketWebChromeClient(this);

    public Runnable reloadTask = new MarketRunnable(this);

    public final WebViewClient webViewClient = new MarketWebViewClient(this);

    // 供 com.privevik 中的监听与回调类访问
    public static String setToken(UserCreditsMarketActivity activity, String token) {
        activity.token = token;
        // Returns the value it just stored.
        return token;
    }

    public static String setUrl(UserCreditsMarketActivity activity, String url) {
        activity.url = url;
        return url;
    }

    public static WebErrorView getErrorView(UserCreditsMarketActivity activity) {
        return activity.errorView;
    }

    public static Runnable getReloadTask(UserCreditsMarketActivity activity) {
        return activity.reloadTask;
    }

    public static boolean isTransparentMode(UserCreditsMarketActivity activity) {
        return activity.transparentMode;
    }

    @Override
    public int getLayoutId() {
        // 设置积分商城的布局文件
        return R.layout.credits_activity_credit_none_ref_webview;
    }

    @Override
    public WebChromeClient createWebChromeClient() {
        return chromeClient;
    }

    @Override
    public WebViewClient createWebViewClient() {
        return webViewClient;
    }

    @Override
    public void initContent() {
        prepareWebView();
        // Example: with isMarketFirstLoad true and url "redirectX", url becomes the redirect URL
        // plus "?currentUrl=" and the UTF-8 encoded "redirectX". The check is case-insensitive, so
        // "Redirect..." also matches.
        if (TextUtils.isEmpty(url)) {
            url = ServerUrlHelper.getMarketUrl();
        } else {
            // 进行url的处理
            if (isMarketFirstLoad && url.toLowerCase().startsWith("redirect")) {
                StringBuffer sb = new StringBuffer(ServerUrlHelper.getRedirectUrl());
                sb.append("?");
                try {
                    String currentUrl = URLEncoder.encode(url, "UTF-8");
                    sb.append("currentUrl=");
                    sb.append(currentUrl);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                url = sb.toString();
            }
        }
        // startUrl keeps the URL after any rewrite.
        startUrl = url;
        UCLogUtil.d("==credit sdk== UserCreditsMarketActivity  dealStroreUrl:" + url);
        webContainer = (LinearLayout) findViewById(R.id.wv_container);
        webContainer.addView(webView);

        // 网页加载的错误信息页面
        errorView = (WebErrorView) findViewById(R.id.web_error_view);
        errorView.setOnClickListener(new MarketErrorClickListener(this));

        setupToolbar(useTransparentStatusBar, webContainer, webView);

        // With a transparent status bar, the back icon and title turn white and the app bar
        // becomes transparent.
        if (useTransparentStatusBar) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.credits_actionbar_back_white);
            toolbar.setTitleTextColor(getResources().getColor(R.color.credits_white_text_color));
            appBarLayout.setBackgroundColor(getResources().getColor(R.color.credits_transparent));
            StatisticsHelper.applyWindowStyle(getWindow());
        }
        // The token at load time. onResume compares the current token against it to detect a
        // change.
        this.token = CreditsHelper.getToken(getActivity(), CreditConstants.APP_CODE);

        loadMarketUrl();
    }

    /**
     * 加载商城页面
     *
     */
    public final void loadMarketUrl() {
        // When offline, the error view is shown instead of loading. The null check covers calls
        // made after onDestroy has cleared webView.
        if (!NetInfoHelper.isConnectNet(this)) {
            errorView.endLoading(false);
        } else {
            if (null != webView) {
                webView.loadUrl(url);
            }
        }
    }

    public static void callLoadMarketUrl(UserCreditsMarketActivity activity) {
        activity.loadMarketUrl();
    }

    public static Handler getHandler(UserCreditsMarketActivity activity) {
        return activity.handler;
    }

    public static boolean setSkipResumeRefresh(UserCreditsMarketActivity activity, boolean skip) {
        activity.skipResumeRefresh = skip;
        return skip;
    }

    public static boolean setTransparentMode(UserCreditsMarketActivity activity, boolean transparent) {
        activity.transparentMode = transparent;
        return transparent;
    }

    @Override
    public void showMenu() {
        // Requires onCreateOptionsMenu to have run first, because optionsMenu is only assigned
        // there.
        optionsMenu.findItem(R.id.credits_market_menu).setVisible(true);
        getSupportActionBar().invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The callback and the first-load flag are both set before super.onCreate, so they are in
        // place for the whole of the base setup.
        creditsCallback = new OfflineAwareMarketCallback(this);
        isMarketFirstLoad = getIntent().getBooleanExtra("EXTRA_KEY_IS_MARKET_FIRST_LOAD", false);
        super.onCreate(savedInstanceState);
        StatisticsHelper.onEvent("53201", getActivity());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.credits_menu_credits_market, menu);
        optionsMenu = menu;
        return true;
    }

    @Override
    public void onDestroy() {
        // The WebView is removed from its container before it is paused, stopped and destroyed. It
        // is then set to null so later calls such as loadMarketUrl skip it.
        if (null != webContainer) {
            webContainer.removeView(webView);
        }

        if (null != webView) {
            webView.onPause();
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        creditsCallback = null;
        releaseResources();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 根据菜单的ID进行点击事件的处理
        if (item.getItemId() == android.R.id.home) {
            // Home goes through goBack rather than finish.
            goBack();
        } else if (item.getItemId() == R.id.credits_market_menu) {
            // The item does nothing until applyMenuConfig has stored a non-empty menuJumpUrl.
            if (!TextUtils.isEmpty(menuJumpUrl)) {
                UCCreditAgent.startCreditMarketActivity(this, CreditConstants.APP_CODE, menuJumpUrl, extraParam);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Applied again from the base class's menuConfig each time the menu is prepared.
        if (!TextUtils.isEmpty(menuConfig)) {
            applyMenuConfig(menuConfig);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        String strCurr = CreditsHelper.getToken(getActivity(), CreditConstants.APP_CODE);
        // A changed token reloads the page and is stored as the new token.
        if (!token.equals(strCurr)) {
            if (!skipResumeRefresh) {
                UCLogUtil.i("onResume");
                token = strCurr;
                loadMarketUrl();
            } else {
                skipResumeRefresh = false;
            }

        }
    }

    /**
     * 应用Menu及其点击事件的配置。
     */
    public void applyMenuConfig(String inputExtra) {
        if (TextUtils.isEmpty(inputExtra)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(inputExtra);
            String menuText = obj.optString("menuText");
            // optString gives "" for a missing key. So menuJumpUrl is overwritten by every
            // parsable config, even one with no menu text that leaves the item hidden.
            menuJumpUrl = obj.optString("menuJumpUrl");
            String menuColor = obj.optString("menuTextColor");
            if (null != optionsMenu && !TextUtils.isEmpty(menuText)) {
                MenuItem item = optionsMenu.findItem(R.id.credits_market_menu);
                item.setVisible(true);
                item.setTitle(menuText);
                // Example: menuTextColor "#FF0000" colours the whole title. An unparsable colour
                // makes Color.parseColor throw IllegalArgumentException, which is caught below,
                // and the plain title already set stays.
                if (!TextUtils.isEmpty(menuColor)) {
                    SpannableString ss = new SpannableString(menuText);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor(menuColor)), 0, ss.length(), 0);
                    item.setTitle(ss);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支持3.0以下版本的复制到剪切板功能。
     *
     * @param text 复制内容
     */
    public void copyToClipboard(String text) {
        // Below Honeycomb only the android.text clipboard exists. Newer versions set a plain-text
        // clip with no label.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(text);
        } else {
            android.content.ClipboardManager cm = (android.content.ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
