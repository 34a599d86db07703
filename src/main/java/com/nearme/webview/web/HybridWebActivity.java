/*
 * Hosts a web page in a fragment. onCreate inflates the layout from getLayoutId, shows or hides
 * the optional loading view, and lets subclasses set up views through onInitView. When the layout
 * has a web_container and the intent carries a non-empty url, it places the fragment from
 * createWebFragment there, with the url and title as arguments. Title and finish events from page
 * script act only when their subscribeHash matches this fragment's WebView, so events raised by
 * other pages are ignored. The handlers receive nothing until registerEventBus is called.
 */
package com.nearme.webview.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.eventbus.JSClientTitleEvent;
import com.nearme.common.lib.eventbus.JSFinishEvent;
import com.nearme.router.Router;
import com.nearme.webview.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity that shows a web page (intent extra "url") in a FragmentWebLoadingBase placed in the
 * layout's web_container. Subclasses give their own layout and views around it.
 */
public class HybridWebActivity extends BaseActivity {
    /**
     * Optional views found by id in onCreate; each stays null when the layout does not contain it.
     */
    protected View headerView;
    protected View loadingView;
    /**
     * Null when the layout has no web_container or the url extra is empty; isOwnPage and
     * onBackPressed check for that.
     */
    protected FragmentWebLoadingBase webHolder;
    protected String url;

    public int getLayoutId() {
        return R.layout.activity_hybrid_web;
    }

    public void onInitView(View rootView) {
    }

    /**
     * Subclasses return true to keep loading_view visible at start; otherwise it is set to GONE.
     */
    public boolean isLoadingEnabled() {
        return false;
    }

    public boolean isNfcDispatchNeeded() {
        return false;
    }

    /**
     * Hook for a fragment subclass; onCreate sets the arguments afterwards, replacing any set
     * here.
     */
    protected FragmentWebLoadingBase createWebFragment() {
        return FragmentWebLoadingBase.newInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so the base activity already has it during its
        // own onCreate.
        if (isNfcDispatchNeeded()) {
            setOpenNfcDispatch(true);
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The first child of the content frame is the root of the layout just inflated.
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        headerView = findViewById(R.id.header_view);
        loadingView = findViewById(R.id.loading_view);
        if (loadingView != null) {
            loadingView.setVisibility(isLoadingEnabled() ? View.VISIBLE : View.GONE);
        }
        onInitView(rootView);
        url = getIntent().getStringExtra(FragmentWebLoadingBase.ARG_URL);
        // Both checks must pass; otherwise no fragment is added and webHolder stays null.
        if (findViewById(R.id.web_container) != null && !TextUtils.isEmpty(url)) {
            webHolder = createWebFragment();
            Bundle args = new Bundle();
            args.putString(FragmentWebLoadingBase.ARG_URL, url);
            args.putString(FragmentWebLoadingBase.ARG_TITLE_KEY, getIntent().getStringExtra(Router.KEY_TITLE));
            webHolder.setArguments(args);
            // Uses replace, so any fragment already in web_container is swapped out instead of
            // stacked.
            getSupportFragmentManager().beginTransaction().replace(R.id.web_container, webHolder).commit();
        }
    }

    /**
     * Guarded because EventBus throws when the same subscriber registers twice.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** The page's script (JSCommondMethod.setClientTitle) names this screen's title. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetClientTitleEvent(JSClientTitleEvent event) {
        if (isOwnPage(event.subscribeHash)) {
            setTitle(event.title);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(event.title);
            }
        }
    }

    /** The page's script (JSCommondMethod.onFinish) closes this screen, handing its closeOperate to the opener. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJSFinishEvent(JSFinishEvent event) {
        if (isOwnPage(event.subscribeHash)) {
            setResult(RESULT_OK, new Intent().putExtra("closeOperate", event.closeOperate));
            finish();
        }
    }

    /**
     * Compares the WebView's hash with the one the event carries; false while no fragment or
     * WebView exists.
     */
    private boolean isOwnPage(int subscribeHash) {
        return webHolder != null && webHolder.webView != null && webHolder.webView.hashCode() == subscribeHash;
    }

    @Override
    public void onBackPressed() {
        // Only when the page itself consumes the press is the default back handling skipped.
        if (webHolder != null && webHolder.webView != null && webHolder.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
