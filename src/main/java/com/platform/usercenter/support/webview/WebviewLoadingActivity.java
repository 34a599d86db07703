/*
 * Abstract base screen that shows one web-loading fragment inside a frame container, using the URL
 * a subclass supplies. onCreate inflates the layout and toolbar, finds the frame, creates the
 * fragment in initFragment and then calls showWebViewFragment, which needs that fragment to exist.
 * An empty URL closes the screen at once. Back presses go through onKeyBack, which subclasses can
 * override; by default it and task cancellation both finish the activity.
 */
package com.platform.usercenter.support.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.data.R;
import com.platform.usercenter.support.ui.BaseCommonActivity;

/**
 * 网页加载Activity
 */
public abstract class WebviewLoadingActivity extends BaseCommonActivity {

    /**
     * default is request requestCode {@link android.app.Activity} id
     */
    public static final int REQUEST_CODE_START_ACTIVITY_DEFAULT = 1101;

    public static final int REQUEST_CODE_START_ACTIVITY_BACK_REFRESH = 1103;

    public static final String EXTRA_METHOD_CLASS_NAMES = "method_class_names";
    public static final String EXTRA_BACK_TO_KEYWORD = "back_to_keyword";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_HEAD_VIEW_TITLE = "extra_head_view_title";

    /**
     * Created in initFragment and released in onDestroy; null before onCreate and after
     * destruction.
     */
    protected FragmentWebLoadingBase mFragmentWebViewLoading;
    protected FrameLayout mFragmentContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_fragment_container);

        RelativeLayout container = Views.findViewById(this, R.id.container);
        setToolBar(mIsNeedRedrawTranslucentBar, container);

        // The order matters: showWebViewFragment reads mFragmentWebViewLoading, so initFragment
        // must run first and any override of it must assign a non-null fragment.
        initView();
        initFragment();
        showWebViewFragment();
    }

    protected void initFragment() {
        mFragmentWebViewLoading = FragmentWebLoadingBase.newInstance();
    }

    private void initView() {
        mFragmentContainer = Views.findViewById(this, R.id.activity_fragment_frame_layout);
    }

    protected abstract String getLoadUrl();

    /**
     * 添加网页加载页面，url为空时关闭页面
     */
    protected void showWebViewFragment() {
        // An empty or null URL takes the else branch and finishes the activity without adding a
        // fragment.
        String url = getLoadUrl();
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            // getLoadUrl is called a second time here, so a subclass should return the same value
            // on repeated calls.
            bundle.putString(FragmentWebLoadingBase.WEB_VIEW_INIT_URL, getLoadUrl());
            mFragmentWebViewLoading.setArguments(bundle);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // The transaction is added to the back stack; commitAllowingStateLoss lets it commit
            // even after the state has been saved.
            transaction.replace(R.id.activity_fragment_frame_layout, mFragmentWebViewLoading).addToBackStack(null);
            transaction.commitAllowingStateLoss();
        } else {
            UCLogUtil.e("url is empty.");
            this.finish();
        }

    }

    @Override
    public void onTaskCancel(int reqId) {
        this.finish();
    }

    @Override
    public void cancleRequestById(int reqId) {

    }

    @Override
    public void onDestroy() {
        if (mFragmentWebViewLoading != null) {
            // The fragment's onDestroy is invoked directly, and the reference is dropped, before
            // the activity's own teardown.
            mFragmentWebViewLoading.onDestroy();
            mFragmentWebViewLoading = null;
        }
        super.onDestroy();
    }

    @Override
    public void jumpToReSignin(String token) {

    }

    @Override
    public void onBackPressed() {
        // Back presses bypass the default fragment back-stack handling and go to onKeyBack.
        onKeyBack();
    }

    protected void onKeyBack() {
        this.finish();
    }

}
