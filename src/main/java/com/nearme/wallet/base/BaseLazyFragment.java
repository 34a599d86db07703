/*
 * Base fragment that holds back a data load until it is both created and visible to the user.
 * onActivityCreated registers with EventBus and arms the initial load. setUserVisibleHint
 * (ViewPager paging) and onHiddenChanged (show/hide) track visibility, and a matching
 * IndexRefreshEvent arms a refresh. Each of these paths calls tryLoadData, which runs
 * executeRefresh and clears both pending flags only when created and userVisible are both true.
 */
package com.nearme.wallet.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.eventbus.IndexRefreshEvent;
import com.nearme.common.lib.utils.LogUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseLazyFragment extends Fragment {

    protected BaseActivity activity;
    protected String tag = getClass().getSimpleName();

    /**
     * Set to true only through onBecomeVisible, so a fragment that never gets a visibility
     * callback never loads.
     */
    private boolean userVisible = false;
    /**
     * 是否onCreate
     */
    private boolean created = false;
    /**
     * 是否onCreate后，或者刷新数据
     */
    private boolean loadPending = true;

    /**
     * Set by a matching refresh event, so either flag can start executeRefresh.
     */
    private boolean refreshPending = false;

    /**
     * onPause 状态
     */
    protected boolean paused = false;

    /**
     * 当前无用
     */
    private String cacheKey = "";

    /**
     * 当前无用
     */
    private boolean initialized = false;

    /**
     * tab栏标签
     */
    private String tabType = "";

    protected View contentView;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.w(tag + " onCreateView");
        // The inflated view is kept, and the same view is returned whenever the view is recreated,
        // so the layout is inflated once per fragment instance.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
        }
        return contentView;
    }


    public abstract int getLayoutId();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.w(tag + " onActivityCreated");
        // EventBus throws if the same subscriber registers twice, so a repeated onActivityCreated
        // must check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        created = true;
        // Each activity creation re-arms the initial load, which then runs once the fragment is
        // visible.
        loadPending = true;
        tryLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.w(tag + " onResume, isHidden() = " + isHidden());
    }

    /**
     * 以下两个函数的作用是是否能看到页面 viewpager 使用
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.w(tag + " setUserVisibleHint isVisibleToUser = " + isVisibleToUser);
        if (isVisibleToUser) {
            onBecomeVisible();
        } else {
            userVisible = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.w(tag + " onHiddenChanged hidden = " + hidden);
        if (!hidden) {
            onBecomeVisible();
        } else {
            userVisible = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.w(tag + " onPause");
        paused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.w(tag + " onStop");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag + " onDestroy");
        // Once created is false, later visibility callbacks cannot start a load; unregistering
        // stops further refresh events.
        created = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRefreshEvent(IndexRefreshEvent refreshEvent) {
        // A hidden fragment drops the event outright. A shown fragment whose tabType matches,
        // ignoring case, keeps the flag until it is also user-visible.
        if (!isHidden() && refreshEvent.getTabType().equalsIgnoreCase(tabType)) {
            if (refreshEvent.isNeedRefresh()) {
                refreshPending = true;
                tryLoadData();
            }
        }
    }

    private void onBecomeVisible() {
        userVisible = true;
        tryLoadData();
    }

    private void tryLoadData() {
        // Example: if visibility arrives before onActivityCreated, loadPending stays true and the
        // load runs when onActivityCreated calls back into this method.
        if (created && userVisible) {
            if (loadPending || refreshPending) {
                executeRefresh();
            }
        }
    }

    /**
     * Clearing both flags stops the same load from repeating on the next visibility change.
     */
    private void executeRefresh() {
        loadPending = false;
        refreshPending = false;
    }

}
