/*
 * Builds the wallet's "mine" home page: it configures the account and credit SDKs, binds the title
 * bar, red dots and a recycler view, then asks a presenter for data and shows either the list or
 * an error view through the View2 callbacks. Scroll offsets from the recycler view decide title
 * and divider visibility and the divider's width, while scroll totals are posted on EventBus.
 * EventBus handlers for network changes, retry and logout reload or redraw the page. Resuming
 * after a jump and being un-hidden both re-sync login state, reload data and report exposure.
 * setSectionVisibility switches the list between a mode with a service-entrance footer and one
 * without.
 */
package com.nearme.wallet.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jalrovik.envswitch.EnvConfig;
import com.heytap.EncryptionSwitch;
import com.heytap.uccreditlib.UCCreditAgent;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.nearme.common.lib.BaseFragment;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotViewBinder;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.wallet.R;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.event.LogoutEvent;
import com.nearme.wallet.event.TotalEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.main.adapter.WalletCenterIndexAdapter;
import com.nearme.wallet.main.domain.rsp.CenterIndexRspVo;
import com.nearme.wallet.main.operate.OperateActionController;
import com.nearme.wallet.main.presenter.CenterContract;
import com.nearme.wallet.main.presenter.CenterIndexPresenter;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.StatisticsDispatcher;
import com.nearme.wallet.widget.CustomNearRecyclerView;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.widget.RedDotView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的首页
 */
public class WalletCenterIndexFragment extends BaseFragment implements CenterContract.View2 {
    /**
     * Also sent as the pageName value in the page exposure report.
     */
    private static final String TAG = WalletCenterIndexFragment.class.getSimpleName();
    private CenterContract.Presenter presenter;
    private WalletCenterIndexAdapter adapter;
    private TextView titleView;
    private ImageView settingIcon;
    private ImageView msgIcon;
    private RelativeLayout titleBar;
    private View dividerLine;
    private CustomNearRecyclerView recyclerView;
    private TextView emptyView;
    private Context context;
    private int lastState = -1;
    private RelativeLayout msgLayout;

    /**
     * Inflated with no parent in initView and attached only as an adapter footer when
     * setSectionVisibility receives position 0.
     */
    private View serviceEntranceView;


    @Override
    public void initView(View view) {
        // Non-release builds point the account SDK at its first test environment; release builds
        // use the release environment.
        if (EnvConfig.isNotReleaseEnv()) {
            AccountAgent.config(
                    new AccountSDKConfig.Builder().env(AccountSDKConfig.ENV.ENV_TEST_1).build());
        } else {
            AccountAgent.config(
                    new AccountSDKConfig.Builder().env(AccountSDKConfig.ENV.ENV_RELEASE).build());
        }
        // The credit library gets the application context and current region, then a dispatcher
        // for its statistics.
        UCCreditAgent.initLibConfig(AppUtil.getAppContext(), true, AppUtil.getRegion());
        UCCreditAgent.setStatisticsDispatcher(new StatisticsDispatcher());
        titleBar = Views.findViewById(view, R.id.rl_title_bar);
        titleView = Views.findViewById(view, R.id.tv_title);
        msgIcon = Views.findViewById(view, R.id.iv_center_msg);
        settingIcon = Views.findViewById(view, R.id.iv_center_setting);
        dividerLine = Views.findViewById(view, R.id.divider_line);
        recyclerView = Views.findViewById(view, R.id.nrv_user_center);
        emptyView = Views.findViewById(view, R.id.tv_empty_view);
        msgLayout = Views.findViewById(view, R.id.msg_layout);
        // With the encryption switch on, the whole message entry is hidden, not just its icon.
        if (EncryptionSwitch.isEnabled()) {
            msgLayout.setVisibility(View.GONE);
        }
        context = getContext();


        // The red dots are looked up in rootView, not the view argument, and only when still null,
        // so a repeated initView call keeps the existing references.
        if (msgRedDot == null) {
            msgRedDot = Views.findViewById(rootView, R.id.msg_red_dot);
        }

        if (settingRedDot == null) {
            settingRedDot = Views.findViewById(rootView, R.id.setting_red_dot);
        }

        // The page id for both red-dot registrations comes from the simple class name of the
        // context that holds the settings red dot. Each callback binds the node it receives to the
        // matching view.
        String pageName = settingRedDot.getContext().getClass().getSimpleName();
        RedDotManager.getInstance().register(StatisticLoader.getPageId(pageName), "viewId_msg_entry_001", node -> {
            RedDotViewBinder.bind(msgRedDot, node);
        });

        // This id is the same one posted as a RedDotMessage when the settings icon is clicked.
        RedDotManager.getInstance().register(StatisticLoader.getPageId(pageName), "viewId_settings_001", node -> {
            RedDotViewBinder.bind(settingRedDot, node);
        });

        serviceEntranceView = getLayoutInflater().inflate(R.layout.layout_service_management_entrance, null);

    }

    @Override
    public void setViews() {
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        // A top margin equal to the status bar height keeps the title bar below the status bar.
        titleParams.setMargins(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        titleBar.setLayoutParams(titleParams);

        titleView.setText(getResources().getString(R.string.wallet_mine_title));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new WalletCenterIndexAdapter(getContext(), recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollChangeListener(new CustomNearRecyclerView.ScrollListener() {
            @Override
            public void onScrollStateChanged(int totalScroll) {
                // Scroll totals are only posted while this fragment is visible.
                if (!isHidden()) {
                    TotalEvent totalEvent = new TotalEvent();
                    totalEvent.total = totalScroll;
                    EventBus.getDefault().post(totalEvent);
                }
            }

            @Override
            public void onOffsetChanged(final int yScrollSum) {
                // When BrandUtils.isOP is true, the title and divider stay as they are.
                if (BrandUtils.isOP(context)) {
                    return;
                }
                LogUtil.d(TAG, "滚动距离scrollY:" + yScrollSum);
                // The offset is negated, so scrolling the content up gives a positive distance.
                // Title and divider thresholds are compared against this value.
                int distance = -yScrollSum;
                float maxHeight = ScreenUtils.dpToPx(context, 70);
                float minMargin = ScreenUtils.dpToPx(context, 24);
                // maxHeight is 70dp in pixels, so the title appears only after the list has moved
                // more than 70dp.
                if (distance > maxHeight) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                // This threshold is 30 raw pixels, not dp. The divider's side inset shrinks
                // linearly from 24dp to 0 as the distance grows to 70dp.
                if (distance > 30) {
                    dividerLine.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) dividerLine.getLayoutParams();
                    // Example at density 3: maxHeight is 210 and minMargin is 72. A distance of
                    // 105 gives (int)(72 * (1 - 0.5)) = 36, so the width is the screen width minus
                    // 72. At a distance of 210 or more, the margin is clamped to 0 and the divider
                    // spans the full screen.
                    int margin = (int) (minMargin * (1 - distance / maxHeight));
                    margin = margin <= 0 ? 0 : margin;
                    lineParams.width = ScreenUtils.getScreenWidth() - (margin * 2);
                    lineParams.setMargins(0, 0, 0, 0);
                    dividerLine.setLayoutParams(lineParams);
                } else {
                    dividerLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onVisibleRangeChanged(int newState, int deltaYTotal, int deltaYLastTime) {

            }
        });
    }

    @Override
    public void setListener() {
        settingIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                // With the encryption switch on and no login, the click only requests a token. It
                // does not navigate, report or post the red-dot message.
                if (EncryptionSwitch.isEnabled()) {
                    if (!AccountUtils.isLoggedIn()) {
                        AccountUtils.requestToken(AppUtil.getAppContext());
                        return;
                    }
                }
                Bundle params = new Bundle();
                params.putString("from", "6000");
                Navigator.navigate(context, "/main/mine", params);
                AppStatisticManager.getInstance().onStateViewClick("6000",
                        "view4", getResources().getString(R.string.mine_setting));

                // Posts a message keyed by the same id registered for the settings dot in
                // initView.
                RedDotManager.getInstance().postMessage(new RedDotMessage("viewId_settings_001"));
            }
        });

        msgIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                Bundle params = new Bundle();
                params.putString("from", "6000");
                Navigator.navigate(context, "/bank/messageCenter", params);
                AppStatisticManager.getInstance().onStateViewClick("6000",
                        "view7", getResources().getString(R.string.message));
                // Keyed by the same id registered for the message dot in initView.
                RedDotManager.getInstance().postMessage(new RedDotMessage("viewId_msg_entry_001"));

            }
        });
    }

    @Override
    public void initData() {
        loadData();
    }

    private void loadData() {
        // The presenter is created once and reused, so later reloads from events or lifecycle
        // callbacks go through the same instance.
        if (presenter == null) {
            presenter = CenterIndexPresenter.create(this);
        }
        presenter.loadData();
    }

    @Override
    public void showCenterIndex(CenterIndexRspVo centerIndexVO) {
        // If the result arrives before the views are bound, initView and setViews run again on
        // rootView. That also reconfigures the SDKs and registers the red dots again.
        if (recyclerView == null) {
            LogUtil.w(TAG, "initView again");
            initView(rootView);
            setViews();
        }
        titleBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setData(centerIndexVO);
    }

    @Override
    public void showTodayStatus(boolean isSign) {
        adapter.showTodayStatus(isSign);
    }

    @Override
    public void showError(String msg) {
        if (recyclerView == null) {
            initView(rootView);
            setViews();
        }
        titleBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        initErrorView();
        mErrorView.setVisibility(View.VISIBLE);
        // Without a network, error type 3 is shown with the no-connection text. With a network,
        // the load-failed text is set only when msg is non-empty.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            mErrorView.showError(3, getString(R.string.network_status_tips_no_connect));
        } else {
            if (!TextUtils.isEmpty(msg)) {
                mErrorView.showError(getString(R.string.load_failed));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // Regaining a network only reloads when the error view is showing. A visible list is left
        // alone.
        if (event != null && !event.isNoneNet()) {
            if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE) {
                mErrorView.setVisibility(View.GONE);
                loadData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        // A retry is handled only while this fragment is both shown and resumed, and only if the
        // error view is visible.
        if (!isHidden() && isResumed()) {
            if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE) {
                mErrorView.setVisibility(View.GONE);
                loadData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eyeChangeState(LogoutEvent logoutEvent) {
        // A logout only redraws the existing adapter data. It does not reload.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // hasJump is cleared before reloading, so this block runs once per jump. A valid login is
        // restored; otherwise the account is logged out and user data cleared before the reload.
        if (!isHidden() && hasJump && rootView != null) {
            hasJump = false;
            if (AccountUtils.checkLogin(getActivity())) {
                AccountUtils.restoreLoginState(getActivity());
            } else {
                AccountManager.Holder.INSTANCE.logout();
                AccountUtils.clearUserData();
            }
            loadData();
            reportPageExposure();

            // Under the encryption switch, the list is also redrawn so the rows reflect the login
            // state just synced.
            if (EncryptionSwitch.isEnabled()) {
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.w(TAG + " onHiddenChanged hidden = " + hidden);
        // When shown, this runs the same login sync and reload as onResume, then restarts banners
        // and shows the operation dialog and float view for this tab. When hidden, it only stops
        // the banners.
        if (!hidden && rootView != null) {
            if (AccountUtils.checkLogin(getActivity())) {
                AccountUtils.restoreLoginState(getActivity());
            } else {
                AccountManager.Holder.INSTANCE.logout();
                AccountUtils.clearUserData();
            }
            loadData();
            adapter.startBanners();
            OperateActionController.getInstance().
                    showActionDialog(getActivity(), getTabType());
            OperateActionController.getInstance().showFloatView(getActivity(), getTabType());
            reportPageExposure();
        } else {
            adapter.stopBanners();
        }
    }

    private void reportPageExposure() {
        //上报页面曝光
        HashMap<String, String> map = Maps.newHashMap();
        map.put("pageName", TAG);
        AppStatisticManager.getInstance().onAppPageExposure("6000", map);

        // The message view exposure is reported only while the message icon itself is visible.
        if (msgIcon != null && msgIcon.getVisibility() == View.VISIBLE) {
            AppStatisticManager.getInstance().onAppViewExposure("6000",
                    getResources().getString(R.string.message), "view7");
        }
    }

    @Override
    public void setSectionVisibility(int position) {
        if (recyclerView != null) {
            // Position 0 disables over-scroll, passes 0 to setNoneHeight, adds the
            // service-entrance footer, refreshes the whole list and reports that entrance's
            // exposure. Any other position enables over-scroll, passes 20dp and removes the
            // footer.
            if (position == 0) {
                recyclerView.setOverScrollEnable(false);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                if (params2 != null) {
                    // Existing params are replaced by fresh match-parent params placed below the
                    // title bar, so any other rules or margins on the recycler view are dropped.
                    params2 = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    params2.addRule(RelativeLayout.BELOW, R.id.rl_title_bar);
                }
                recyclerView.setLayoutParams(params2);
                adapter.setNoneHeight(0);
                adapter.addFooterView(serviceEntranceView);
                adapter.notifyDataSetChanged();

                AppStatisticManager.getInstance().onAppViewExposure("6000", getResources().getString(R.string.go_for_open_all_service), "turnon");

            } else {
                recyclerView.setOverScrollEnable(true);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                if (params1 != null) {
                    params1 = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    params1.addRule(RelativeLayout.BELOW, R.id.rl_title_bar);
                }

                recyclerView.setLayoutParams(params1);
                adapter.setNoneHeight(ScreenUtils.dpToPx(AppUtil.getAppContext(), 20));
                adapter.removeFooterView(serviceEntranceView);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached and this fragment leaves EventBus before the base class tears
        // down the view.
        if (presenter != null) {
            presenter.detach();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the account dispatcher singleton when the fragment itself is destroyed, not
        // just its view.
        UCDispatcherManager.getInstance().unregister();
    }

    @Override
    public int getErrorViewId() {
        return R.id.error_view;
    }

    @Override
    public int getErrorViewStudId() {
        return R.id.error_view_stub;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_center;
    }

    /**
     * Found in rootView during initView and bound to red-dot nodes through the RedDotManager
     * registrations.
     */
    RedDotView msgRedDot;
    RedDotView settingRedDot;
}
