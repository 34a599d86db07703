/*
 * Drives the wallet "mine" page: a header image over a list that the adapter fills with channel
 * entries, user name, masked mobile and avatar, along with credit points and an upgrade toggle.
 * initView wires the views and configures the account and credit SDKs. Setup, resume and un-hide
 * all go through refreshData, which picks the finance or the regular profile request from the
 * encryption switch and, for logged-in users outside that mode, also fetches credit info. Two
 * callbacks switch between content and error views, and EventBus events for network changes,
 * retries, logout and upgrade progress trigger refreshes or adapter updates. Scrolling scales or
 * shifts the header and broadcasts a total to other subscribers.
 */
package com.nearme.wallet.main.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.jalrovik.envswitch.EnvConfig;
import com.heytap.EncryptionSwitch;
import com.heytap.uccreditlib.CreditCallback;
import com.heytap.uccreditlib.UCCreditAgent;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.nearme.common.lib.BaseFragment;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.DeviceUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.R;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.event.CountEvent;
import com.nearme.wallet.event.LogoutEvent;
import com.nearme.wallet.event.PositionEvent;
import com.nearme.wallet.event.TotalEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.main.adapter.WalletMineAdapter;
import com.nearme.wallet.main.domain.rsp.CenterIndexRspVo;
import com.nearme.wallet.main.domain.rsp.FinCenterIndexRspVO;
import com.nearme.wallet.main.net.FinanceMineDataRequest;
import com.nearme.wallet.main.net.MineDataRequest;
import com.nearme.wallet.main.operate.OperateActionController;
import com.nearme.wallet.request.RequestCallback;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.StatisticsDispatcher;
import com.nearme.wallet.widget.CustomNearRecyclerView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletMineFragment extends BaseFragment {

    private NetStatusErrorView errorView;
    private TextView emptyView;
    private CustomNearRecyclerView recyclerView;
    private WalletMineAdapter adapter;
    /**
     * Holds the persisted upgrade state that checkUpgradeState reads. It is used as the current
     * value whenever an upgrade event does not decide the state itself.
     */
    private boolean mineUpgraded = false;
    /**
     * Holds the last successful result of each request. A non-null value means content is already
     * on screen, so a later failure leaves that content in place.
     */
    private CenterIndexRspVo centerIndex;
    private FinCenterIndexRspVO finCenterIndex;
    View headBg;

    /**
     * Handles the regular profile response. Content replaces the empty and error views only when
     * the data changed and the result is non-null.
     */
    private RequestCallback<CenterIndexRspVo> centerIndexCallback = new RequestCallback<CenterIndexRspVo>() {
        @Override
        public void onSuccess(int serialId, int type, Object request, CenterIndexRspVo result, boolean dataIsEqual) {
            LogUtil.w("WalletMineFragment", "CenterIndexRspVo--" + result);
            if (!dataIsEqual) {
                LogUtil.w("WalletMineFragment", "CenterIndexRspVo data is not equal, call Adapter notify");
                if (result != null) {
                    // If any view reference is null, initView runs again on rootView before the
                    // views are used. That also rebuilds the adapter and reconfigures both SDKs.
                    if (headBg == null || recyclerView == null || emptyView == null || errorView == null) {
                        LogUtil.w("WalletMineFragment", "initView again");
                        initView(rootView);
                    }
                    headBg.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    centerIndex = result;
                    adapter.setData(result.getChannelList(), result.getUserName(), result.getMaskMobile(), result.getAvatar());
                }
            }
        }

        @Override
        public void onFailure(int serialId, int type, Object request, Object failedReason) {
            LogUtil.w("WalletMineFragment", "failedReason--" + failedReason);
            // Error UI appears only while attached and before any success, so a failed refresh
            // after a success keeps the old content.
            if (isAttachedActivity() && centerIndex == null) {
                if (headBg == null || recyclerView == null || emptyView == null) {
                    initView(rootView);
                }
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                headBg.setVisibility(View.GONE);
                // Having no network takes precedence: the no-connection state is shown and the
                // method returns. Otherwise the load-failed message is shown only for a non-null
                // failedReason; for a null reason all views stay hidden.
                if (!NetworkHelper.isNetworkAvailable(getActivity())) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.showErrorState(3, getString(R.string.network_status_tips_no_connect));
                    return;
                }
                if (failedReason != null) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.showErrorMessage(getString(R.string.load_failed));
                }
            }
        }
    };

    /**
     * Mirrors the regular callback for the finance response and stores the result in
     * finCenterIndex.
     */
    private RequestCallback<FinCenterIndexRspVO> finCenterIndexCallback = new RequestCallback<FinCenterIndexRspVO>() {
        @Override
        public void onSuccess(int serialId, int type, Object request, FinCenterIndexRspVO result, boolean dataIsEqual) {
            LogUtil.w("WalletMineFragment", "FinCenterIndexRspVO--" + result);
            if (!dataIsEqual) {
                LogUtil.w("WalletMineFragment", "FinCenterIndexRspVO data is not equal, call Adapter notify");
                if (result != null) {
                    if (headBg == null || recyclerView == null || emptyView == null || errorView == null) {
                        LogUtil.w("WalletMineFragment", "initView again");
                        initView(rootView);
                    }
                    headBg.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    finCenterIndex = result;
                    adapter.setData(result.getChannelList(), result.getUserName(), result.getMaskMobile(), result.getAvatar());
                }
            }
        }

        @Override
        public void onFailure(int serialId, int type, Object request, Object failedReason) {
            LogUtil.w("WalletMineFragment", "failedReason--" + failedReason);
            // The guard checks finCenterIndex, so only an earlier finance-mode success keeps the
            // error views hidden here.
            if (isAttachedActivity() && finCenterIndex == null) {
                if (headBg == null || recyclerView == null || emptyView == null) {
                    initView(rootView);
                }
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                headBg.setVisibility(View.GONE);
                if (!NetworkHelper.isNetworkAvailable(getActivity())) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.showErrorState(3, getString(R.string.network_status_tips_no_connect));
                    return;
                }
                if (failedReason != null) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.showErrorMessage(getString(R.string.load_failed));
                }
            }
        }
    };

    @Override
    public void setViews() {
        int expandStatusBarHeight = StatusBarUtil.getStatusBarHeight((Context) getActivity()) + 810;
        // Offsets of zero or more scale the header through computeScale and reset its translation.
        // Negative offsets move the header by the offset and keep its current scale.
        recyclerView.setOnScrollChangeListener(new CustomNearRecyclerView.ScrollListener() {
            @Override
            public void onOffsetChanged(int scrolledY) {
                if (scrolledY >= 0) {
                    float dstScaleX, dstScaleY;
                    float finalScrollTotal = (float) scrolledY;
                    dstScaleX = computeScale(finalScrollTotal);
                    dstScaleY = computeScale(finalScrollTotal);
                    headBg.setScaleX(dstScaleX);
                    headBg.setScaleY(dstScaleY);
                    headBg.setTranslationY(0);
                } else {
                    headBg.setTranslationY(scrolledY);
                }
            }

            @Override
            public void onVisibleRangeChanged(int x, int y, int total) {
            }

            @Override
            public void onScrollStateChanged(int total) {
                // The total is posted only while this fragment is visible.
                if (!isHidden()) {
                    TotalEvent totalEvent = new TotalEvent();
                    totalEvent.total = total;
                    EventBus.getDefault().post(totalEvent);
                }
            }
        });
    }

    /**
     * The formula is (h/2 + s)/(h/2), which equals 1 + 2s/h. With a measured height of 400 and a
     * scroll of 100, the result is 300/200 = 1.5, and a scroll of 0 gives 1. When the height is
     * still 0, the result is NaN or infinite, and both map to 0.
     */
    final float computeScale(float scrollTotal) {
        float finalScrollTotal = scrollTotal;
        float result = (headBg.getMeasuredHeight() / 2f + finalScrollTotal) / (headBg.getMeasuredHeight() / 2f);
        if (Float.isNaN(result) || result == Float.NEGATIVE_INFINITY || result == Float.POSITIVE_INFINITY) {
            return 0;
        }
        return result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallet_mine;
    }

    @Override
    public void initView(View rootView) {
        // The account SDK environment follows EnvConfig: the test environment in test builds and
        // release otherwise. It is reconfigured on every initView.
        if (EnvConfig.isTestEnv()) { // 测试环境
            AccountAgent.config(new AccountSDKConfig.Builder().env(AccountSDKConfig.ENV.ENV_TEST_1).build());
        } else {
            AccountAgent.config(new AccountSDKConfig.Builder().env(AccountSDKConfig.ENV.ENV_RELEASE).build());
        }

        UCCreditAgent.initLibConfig(AppUtil.getAppContext(), Boolean.TRUE, AppUtil.getRegion());
        UCCreditAgent.setStatisticsDispatcher(new StatisticsDispatcher());

        // The views and the adapter must exist before checkUpgradeState runs, because it writes
        // into the adapter.
        errorView = Views.findViewById(rootView, R.id.error_view);
        recyclerView = Views.findViewById(rootView, R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = Views.findViewById(rootView, R.id.index_empty_view);
        adapter = new WalletMineAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        headBg = Views.findViewById(rootView, R.id.head_bg);
        checkUpgradeState();
    }

    @Override
    public void initData() {
        refreshData();
    }

    @Override
    public void setListener() {

    }

    /**
     * Every refresh path, including setup, resume, un-hide, reconnect and retry, comes through
     * here.
     */
    private void refreshData() {
        requestMineData();
        // 已登录且非隐私版时获取积分信息
        if (AccountManager.Holder.INSTANCE.isLoggedIn() && !EncryptionSwitch.isEnabled()) {
            fetchCreditInfo();
        }
    }


    /**
     * The encryption switch decides both the request type and the callback, so results land in
     * finCenterIndex or centerIndex accordingly.
     */
    private void requestMineData() {
        if (EncryptionSwitch.isEnabled()) {
            FinanceMineDataRequest request = new FinanceMineDataRequest();
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(request, finCenterIndexCallback);
        } else {
            MineDataRequest request = new MineDataRequest();
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(request, centerIndexCallback);
        }
    }

    /**
     * 网络变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent netStateChangeEvent) {
        // The error view is looked up fresh from rootView and null-checked before it is hidden.
        NetStatusErrorView errorView = Views.findViewById(rootView, R.id.error_view);
        if (netStateChangeEvent != null) {
            // Refreshes only on an event that reports a network, and only while visible and
            // resumed.
            if (!netStateChangeEvent.isNoneNet() && !isHidden() && isResumed()) {
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                refreshData();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        // Uses the same visibility gate, so hidden or paused tabs ignore retries.
        if (!isHidden() && isResumed()) {
            refreshData();
        }
    }

    /**
     * Copies the persisted upgrade flag into mineUpgraded and the adapter. It is called from
     * initView, onResume and onHiddenChanged.
     */
    private void checkUpgradeState() {
        LogUtil.w("WalletMineFragment", "doCheckUpgrade----------->" + WalletSPHelper.getMineUpgradeState());
        if (WalletSPHelper.getMineUpgradeState()) {
            mineUpgraded = true;
        } else {
            mineUpgraded = false;
        }
        adapter.setUpgradeState(mineUpgraded);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eyeChangeState(LogoutEvent event) {
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取中台积分信息.
     */
    private void fetchCreditInfo() {
        String token = AccountManager.Holder.INSTANCE.authToken;
        String imei = DeviceUtil.getIMEI(AppUtil.getAppContext());
        LogUtil.w("WalletMineFragment", "token:" + (token == null ? "null" : "***"));
        LogUtil.w("WalletMineFragment", "imei:" + imei);
        // The response string is parsed as JSON, and a failed parse does nothing. fastjson's
        // getIntValue returns 0 for a missing key. todayStatus may be null and is passed to the
        // adapter as is.
        UCCreditAgent.getSignInfo(AppUtil.getAppContext(), token, imei, new CreditCallback() {
            @Override
            public void onSuccess(int i, String s) {
                LogUtil.w("WalletMineFragment", "onSuccess:" + s);
                JsonUtils.getInstance();
                JSONObject object = JsonUtils.fromJson(s, JSONObject.class);
                if (object == null) {
                    LogUtil.e("WalletMineFragment", "UCRedit object is null, do nothing");
                    return;
                }
                int amount = object.getIntValue("amount");
                object.getIntValue("expiresAmount");
                Boolean todayStatus = object.getBoolean("todayStatus");
                adapter.setIntegralState(todayStatus, amount);
            }

            @Override
            public void onFailed(int i, String s) {
                LogUtil.w("WalletMineFragment", "onFailed:" + s);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showUpgradeLoading(CountEvent event) {
        adapter.setUpgradeStatus(true, mineUpgraded);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideUpgradeLoading(PositionEvent event) {
        // Position 0 saves upgraded as true and position 1 saves it as false. Any other position
        // ends loading with the in-memory mineUpgraded and saves nothing.
        if (event.position == 0) {
            WalletSPHelper.saveMineUpgradeState(true);
            adapter.setUpgradeStatus(false, true);
        } else if (event.position == 1) {
            WalletSPHelper.saveMineUpgradeState(false);
            adapter.setUpgradeStatus(false, false);
        } else {
            adapter.setUpgradeStatus(false, mineUpgraded);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isHidden() || !hasJump || rootView == null) {
            return;
        }
        hasJump = false;
        if (AccountUtils.checkLogin(getActivity())) {
            AccountUtils.restoreLoginState(getActivity());
        } else {
            AccountManager.Holder.INSTANCE.logout();
            AccountUtils.clearUserData();
            //重置积分状态
            if (!EncryptionSwitch.isEnabled()) {
                adapter.setIntegralState(false, 0);
            }
        }
        refreshData();
        checkUpgradeState();
        reportPageExposure();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.w("WalletMineFragment onHiddenChanged hidden = " + hidden);
        if (!hidden && rootView != null) {
            if (AccountUtils.checkLogin(getActivity())) {
                AccountUtils.restoreLoginState(getActivity());
            } else {
                AccountManager.Holder.INSTANCE.logout();
                AccountUtils.clearUserData();
                //重置积分状态
                if (!EncryptionSwitch.isEnabled()) {
                    adapter.setIntegralState(false, 0);
                }
            }
            refreshData();
            checkUpgradeState();
            OperateActionController.getInstance().showActionDialog(getActivity(), getTabType());
            OperateActionController.getInstance().showFloatView(getActivity(), getTabType());

            reportPageExposure();
        }
    }

    /**
     * Reports a page exposure under event code "6000" with this page's name.
     */
    private static void reportPageExposure() {
        HashMap<String, String> map = Maps.newHashMap();
        map.put("pageName", "WalletMineFragment");
        AppStatisticManager.getInstance().onAppPageExposure("6000", map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
