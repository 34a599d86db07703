/*
 * Shows the services of one channel, grouped by category, in a recycler list, and loads them
 * through MoreServicePresenter, which calls back into the View2 methods here. Loading starts on
 * every onResume. It also starts when an EventBus network-change event reports a connection or
 * when a retry event arrives; both handlers run on the main thread and do nothing once the
 * activity is no longer alive. A successful result replaces the adapter data and hides the error
 * view. A failed load with nothing cached shows either a no-connection message or a generic
 * failure message. The presenter and the event bus registration live from onCreate to onDestroy.
 */
package com.nearme.wallet.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.InnerColorLinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.ListUtils;
import com.nearme.reddot.RedDotManager;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.R;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.main.adapter.MoreServiceAdapter;
import com.nearme.wallet.main.presenter.MoreServiceContract;
import com.nearme.wallet.main.presenter.MoreServicePresenter;
import com.nearme.wallet.qp.domain.rsp.CategoryEntriesRspVO;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.utils.ServiceManagementShowUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletMoreServiceActivity extends BaseActivityEx implements MoreServiceContract.View2 {

    /**
     * Package-private so the ARouter injector in the same package can assign it; it is sent with
     * every service request.
     */
    long channelId;

    private MoreServiceAdapter adapter;
    private NearRecyclerView recyclerView;
    private MoreServiceContract.Presenter presenter;
    private NetStatusErrorView errorView;
    private View emptyView;
    private static final String TAG = WalletMoreServiceActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_wallet_more_service);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below only
        // fire while the activity exists.
        registerEventBus();
        presenter = new MoreServicePresenter(this);
        // Reads the extra again with 0 as the fallback, so a launch without "channelId" requests
        // channel 0.
        channelId = getIntent().getLongExtra("channelId", 0L);
        recyclerView = (NearRecyclerView) Views.findViewById(WalletMoreServiceActivity.this, R.id.rec_life_service);
        recyclerView.setLayoutManager(new InnerColorLinearLayoutManager(this));
        adapter = new MoreServiceAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        errorView = (NetStatusErrorView) Views.findViewById(WalletMoreServiceActivity.this, R.id.error_view);
        // Inflated without a parent so it can be added to and removed from the adapter as a header
        // as results change.
        emptyView = getLayoutInflater().inflate(R.layout.layout_service_management_entrance, null);
    }

    private void loadServices() {
        presenter.loadServices(channelId);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, including the first one after onCreate, so
        // service states changed elsewhere show up.
        loadServices();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // Only a change to a connected state triggers a reload; a lost connection leaves the
        // current list and error view as they are.
        if (event != null && !event.isNoneNet()) {
            if (ActivityUtil.isContextAlive(WalletMoreServiceActivity.this)) {
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                loadServices();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRetry(RetryEvent retryEvent) {
        if (!ActivityUtil.isContextAlive(WalletMoreServiceActivity.this)) {
            return;
        }
        loadServices();
    }

    @Override
    public void onDestroy() {
        // Detach comes before the reference is dropped, so late network responses find no view and
        // return without touching destroyed widgets.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        unRegisterEventBus();
        // Unregisters the red-dot listener keyed by this page's id, which is derived from the
        // class simple name.
        RedDotManager.getInstance().unregister(StatisticLoader.getPageId(WalletMoreServiceActivity.this.getClass().getSimpleName()));
        super.onDestroy();

    }

    @Override
    public Context getHostContext() {
        return this;
    }

    @Override
    public void hideLoadingState() {
        hideLoading();
    }

    @Override
    public void showServices(List<CategoryEntriesRspVO> groupList) {
        // A successful load clears any error state left from an earlier failure.
        if (errorView != null && errorView.getVisibility() != View.GONE) {
            errorView.setVisibility(View.GONE);
        }
        adapter.setData(groupList);
        if (groupList != null && !ListUtils.isNullOrEmpty(groupList) && adapter != null) {
            // When the helper says the list needs it, the service-management entrance is added as
            // a list header, over-scroll is turned off and its exposure is reported; otherwise the
            // header is removed and over-scroll is turned back on.
            boolean show = ServiceManagementShowUtils.isNeedShowMoreService(groupList);
            LogUtil.w(TAG, "show empty: " + show);
            if (show) {
                recyclerView.setOverScrollEnable(false);
                adapter.addHeaderView(emptyView);
                adapter.notifyDataSetChanged();
                AppStatisticManager.getInstance().onAppViewExposure("1006", getResources().getString(R.string.go_for_open_all_service), "turnon");
            } else {
                recyclerView.setOverScrollEnable(true);
                adapter.removeHeaderView(emptyView);
            }
        }
    }


    @Override
    public void showLoadFailed() {
        // Separates offline from other failures, so the user gets a connection hint instead of a
        // generic error.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            errorView.showErrorState(3, getString(R.string.network_status_tips_no_connect));
        } else {
            errorView.showErrorMessage(getString(R.string.load_failed));
        }
    }
}
