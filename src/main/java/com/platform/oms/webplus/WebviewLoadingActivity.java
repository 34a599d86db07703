/*
 * Base activity that shows a web fragment: init puts getLoadUrl() into a bundle and replaces the
 * frame container with getFragment(), or finishes at once when the URL is empty. Messages handled
 * by mActivityHandler are passed to handlerServerMessage, which subclasses override. Also declares
 * shared extra keys and request codes.
 */
package com.platform.oms.webplus;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.platform.oms.oauth.R;
import com.platform.usercenter.common.lib.utils.WeakHandler;

/**
 *      hybrid解决方案，支持
 *      1.web页面跳转
 */

public abstract class WebviewLoadingActivity extends BasicToolBarActivity {
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_HEAD_VIEW_TITLE = "extra_head_view_title";
    public static final String EXTRA_BACK_TO_KEYWORD = "back_to_keyword";
    public static final String EXTRA_METHOD_CLASS_NAMES = "method_class_names";
    /**
     * 打开新页面时使用的请求码
     */
    protected static int REQUEST_CODE_START_ACTIVITY_DEFAULT = 1101;
    protected static int REQUEST_CODE_START_ACTIVITY_BACK_REFRESH = 1103;

    /**
     * Each message this handler receives goes to handlerServerMessage on the outer activity.
     */
    protected final WeakHandler<WebviewLoadingActivity> mActivityHandler = new WeakHandler<WebviewLoadingActivity>(this) {
        @Override
        protected void handleMessage(Message msg, WebviewLoadingActivity webViewLoadingActivity) {
            WebviewLoadingActivity.this.handlerServerMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.oms_activity_client_fragment_container;
    }

    @Override
    protected void init() {
        showWebViewFragment();
    }


    protected void showWebViewFragment() {
        if (!TextUtils.isEmpty(getLoadUrl())) {
            Bundle bundle = new Bundle();
            // showNewFragment sets this bundle as the fragment's arguments, replacing any it
            // already carried.
            bundle.putString(FragmentWebLoadingBase.WEB_VIEW_INIT_URL, getLoadUrl());
            showNewFragment(getFragment(), R.id.activity_fragment_frame_layout, bundle, false);
        } else {
            finish();
        }
    }

    protected abstract FragmentWebLoadingBase getFragment();

    /**
     * A null fragment is ignored. When isRemove is true the transaction joins the back stack, so
     * back pops it. commitAllowingStateLoss allows committing after state is saved, and exceptions
     * from replace or commit are logged.
     */
    protected void showNewFragment(Fragment targetFragment, int layoutId, Bundle bundle, boolean isRemove) {
        if (targetFragment != null) {
            if (bundle != null) {
                targetFragment.setArguments(bundle);
            }
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            try {
                transaction.replace(layoutId, targetFragment);
                if (isRemove) {
                    transaction.addToBackStack(null);
                }
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Default does nothing; subclasses react to bridge messages here.
     */
    protected void handlerServerMessage(Message msg) {}

    protected abstract String getLoadUrl();
}
