/*
 * Abstract fragment base that caches its inflated root view, runs a fixed setup sequence each time
 * the view is created, and forwards loading indicators to the hosting BaseActivity. Subclasses
 * supply the layout id and the initView, setViews, setListener and initData steps, which init()
 * calls in that order after preInit(). The fragment registers with the default EventBus at the end
 * of init and unregisters in onDestroy, so refresh events reach it only between those points. An
 * event is acted on only when the fragment is not hidden and its tab type matches. onPause sets
 * hasJump, which nothing here clears.
 */
package com.nearme.common.lib;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;

import com.nearme.common.lib.eventbus.IndexRefreshEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.platform.usercenter.common.lib.utils.NoDoubleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Simple name of the concrete subclass, used as the log prefix.
     */
    public String TAG = getClass().getSimpleName();

    /**
     * Kept across view destruction, so a return from the back stack reuses the same view instead
     * of inflating again.
     */
    public View rootView;   // 缓存Fragment view
    public BaseActivity mBaseActivity;
    public NetStatusErrorView mErrorView;

    private String openUrl = "";

    private boolean addedFlag = false;

    // 如果一个页面里有多个Fragment，且有刷新的场景，需要设置为不同的值进行区分
    private String tabType = "";

    /**
     * 是否进行跳转
     */
    protected boolean hasJump = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        this.mBaseActivity = (BaseActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.w(TAG + " onCreateView");
        // Only the first call inflates, but init() below still runs every time, so subclass setup
        // steps must cope with running again on an already set-up view.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container,false);
        }

        init();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.w(TAG + " onActivityCreated");

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.w(TAG + " onResume, isHidden() = " + isHidden());

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.w(TAG + " onPause");
        // Set on every pause and never reset in this class.
        hasJump = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.w(TAG + " onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG + " onDestroy");
        unRegisterEventBus();
    }

    public boolean isAttachedActivity(){
        // Returns false both before attachment and after detachment, whenever getActivity() is
        // null or isAdded() is false.
        if (getActivity() == null || !isAdded()){
            return false;
        }else{
            return true;
        }
    }

    protected void init() {
        preInit();

        initView(rootView);
        setViews();
        setListener();
        initData();
        // Registration comes last so no event arrives before the setup above; the isRegistered
        // check avoids the EventBus error on a second register when init runs again.
        registerEventBus();
    }
    // 在 init() 中最先调用
    public void preInit() {
    }
    public abstract int getLayoutId();

    protected abstract void initView(View rootview);

    @Deprecated
    protected abstract void initData();

    protected abstract void setViews();

    protected abstract void setListener();

    @Override
    public void onClick(View v) {
    }

    public void showLoading() {
        // Skipped once the activity is finishing; hideLoading below has no such check.
        if (null != mBaseActivity && !mBaseActivity.isFinishing()) {
            mBaseActivity.showLoading();
        }
    }

    public void hideLoading() {
        if (null != mBaseActivity) {
            mBaseActivity.hideLoading();
        }
    }


    protected int getErrorViewId() {
        return 0;
    }

    protected int getErrorViewStudId() {
        return 0;
    }

    /**
     * 初始化Error View
     */
    public void initErrorView() {
        // Returns early if there is no view, the error view already exists, or either id is still
        // the default 0, so subclasses must override both getters to enable it.
        if (rootView == null || mErrorView != null || (getErrorViewId() == 0) || (getErrorViewStudId() == 0)) {
            return;
        }

        ViewStub viewStub = rootView.findViewById(getErrorViewStudId());
        // An inflated stub is replaced in the hierarchy, so when the stub is no longer found the
        // real view is looked up by its own id.
        if (viewStub != null) {
            mErrorView = (NetStatusErrorView)viewStub.inflate();
        } else {
            mErrorView = rootView.findViewById(getErrorViewId());
        }
    }

    public String getFragmentOpenUrl() {
        return openUrl;
    }

    public void setFragmentOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public boolean isAddedFlag() {
        return addedFlag;
    }

    public void setAddedFlag(boolean addedFlag) {
        this.addedFlag = addedFlag;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public String getTabType() {
        return this.tabType;
    }

    public void refreshPage(String url) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRefreshEvent(IndexRefreshEvent event) {
        // tabType defaults to the empty string, so fragments that never call setTabType respond to
        // events whose tab type is empty, compared without regard to case.
        if (!isHidden() && event.getTabType().equalsIgnoreCase(tabType)) {
            scrollTopAndRefresh(event.isNeedRefresh());
        }
    }

    protected void scrollTopAndRefresh(boolean needRefresh) {
    }

    /**
     * Sets a click listener that ignores repeated clicks and forwards to {@link #onClick(View)}
     */
    public void setOnclickListenerNonDouble(View view) {
        if (view != null) {
            // NoDoubleClickListener decides which clicks count as repeats.
            view.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    BaseFragment.this.onClick(v);
                }
            });
        }
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unRegisterEventBus() {
        // Guarded so onDestroy does nothing with EventBus when init never ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
