/*
 * Shows the wallet finance home tab as a scrolling list of channels fetched from the server, and
 * reports which business entries the user has seen. requestIndexData sends a request whose shared
 * callback diffs the new channel list into the adapter, stores it in indexData and installs the
 * scroll listener. indexData, firstVisiblePos and lastVisiblePos are then shared by the scroll
 * handlers and reportChannelExposure. Lifecycle and visibility methods start or stop the adapter's
 * auto-play and decide when to refetch; onPause sets hasJump so that the next visible onResume
 * refreshes. Event handlers re-run refreshData after network recovery or a retry, but only while
 * the error view is showing.
 */
package com.nearme.wallet.main.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrovik.envswitch.EnvConfig;
import com.heytap.statistics.NearMeStatistics;
import com.heytap.upgrade.UpgradeManager;
import com.nearme.common.lib.BaseFragment;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.DeviceUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.reddot.RedDotManager;
import com.nearme.wallet.R;
import com.nearme.wallet.WalletApplication;
import com.nearme.wallet.account.AccountLoginEvent;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.InterceptorLoginEvent;
import com.nearme.wallet.bank.helper.AccountStatusHelper;
import com.nearme.wallet.bank.payment.GuidePageActivity;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.event.TotalEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.main.adapter.FinanceIndexDataAdapter;
import com.nearme.wallet.main.adapter.FinanceChannelDiffCallback;
import com.nearme.wallet.main.domain.req.FinIndexReqVO;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.main.domain.rsp.ChannelRspVo;
import com.nearme.wallet.main.domain.rsp.FinIndexRspVO;
import com.nearme.wallet.main.net.FinanceIndexRequest;
import com.nearme.wallet.main.operate.OperateActionController;
import com.nearme.wallet.main.presenter.TitleLayoutVisibilityHandler;
import com.nearme.wallet.main.presenter.ViewVisibilityCallback;
import com.nearme.wallet.openid.OpenIdManager;
import com.nearme.wallet.request.RequestCallback;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.update.UpgradeMonitorService;
import com.nearme.wallet.utils.OuidHelper;
import com.nearme.wallet.utils.QueryBizConfigHelper;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.widget.CustomNearRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletFinanceIndexFragment extends BaseFragment {

    private static final String TAG = "WalletFinanceIndexFragment";
    /**
     * Latest channel response accepted by indexCallback. It stays null until the first successful
     * load with a non-null channel list, which is what lets onFailure show the error view only
     * before any data is on screen.
     */
    FinIndexRspVO indexData;
    /**
     * Cleared after the first visible-range report, so the initial exposure is sent at most once
     * per fragment instance.
     */
    boolean autoLoadEnabled = true;
    /**
     * Scroll offset in pixels used by onOffsetChanged. It is read from resources on each changed
     * response, and while it is zero or less the header is left alone.
     */
    int headerThreshold;
    View headerView;
    /**
     * Stored visible range (inclusive positions) from the last exposure report; scroll-idle
     * handling reports only positions outside it, then overwrites it.
     */
    int firstVisiblePos = 0;
    int lastVisiblePos = 0;
    String upgradeKey;
    private boolean initialized;
    private CustomNearRecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    FinanceIndexDataAdapter adapter;
    private QueryBizConfigHelper dataHelper = new QueryBizConfigHelper();
    private float scale = 1.0F;
    private ViewVisibilityCallback presenter;
    private NetStatusErrorView errorView;
    /**
     * Shared by every requestIndexData call. When the response equals what was already delivered
     * (dataEquals), nothing on screen changes.
     */
    private RequestCallback<FinIndexRspVO> indexCallback = new RequestCallback<FinIndexRspVO>() {
        @Override
        public void onSuccess(int biz, int type, Object resultCode,
                              FinIndexRspVO iResult, boolean dataEquals) {
            LogUtil.w(TAG, "resultCode = " + resultCode);
            if (!dataEquals) {
                LogUtil.w(TAG, "IndexRspVo data is not equal, call Adapter notify");
                // A null result or channel list, or an adapter that initData has not yet created,
                // leaves the old list showing.
                if (iResult != null && iResult.getChannelList() != null && adapter != null) {
                    if (isAttachedActivity()) {
                        errorView.setVisibility(View.GONE);
                    }
                    indexData = iResult;
                    // 计算新旧列表差异后局部刷新
                    FinanceIndexDataAdapter indexAdapter = adapter;
                    List<ChannelRspVo> newList = new ArrayList<>(indexData.getChannelList());
                    List<ChannelRspVo> oldList = indexAdapter.items;
                    DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                            new FinanceChannelDiffCallback(indexAdapter, oldList, newList));
                    // Both the list given to the diff and the one stored in the adapter are
                    // copies, so indexData's list stays separate from the adapter's. The adapter's
                    // items are replaced before dispatchUpdatesTo, so the notify calls match the
                    // item counts the adapter then reports.
                    indexAdapter.items = new ArrayList<>(newList);
                    result.dispatchUpdatesTo(indexAdapter);
                    // With no PROMOTE channel the status-bar header is shown at once, and
                    // onOffsetChanged returns early, so scrolling does not hide it again.
                    if (hasNoPromoteChannel()) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                    headerThreshold = AppUtil.getAppContext().getResources()
                            .getDimensionPixelSize(R.dimen.len_200);
                    // A new listener replaces the old one on every changed response, and its
                    // handlers read the fragment's current fields rather than captured values.
                    recyclerView.setOnScrollChangeListener(new CustomNearRecyclerView.ScrollListener() {
                        @Override
                        public void onVisibleRangeChanged(int startPosition, int stopPosition, int total) {
                            if (null == indexData) {
                                return;
                            }
                            // 首次布局完成时上报一次可见卡片曝光
                            if (autoLoadEnabled && startPosition == 0 && indexData.getChannelList().size() == total - 1) {
                                autoLoadEnabled = false;
                                firstVisiblePos = startPosition;
                                // reportChannelExposure treats its end as exclusive, so it is
                                // given one past the stored last position. For example, range
                                // 0..5 reports channels 0 to 4.
                                lastVisiblePos = stopPosition - 1;
                                reportChannelExposure(firstVisiblePos, lastVisiblePos + 1);
                            }
                        }

                        @Override
                        public void onOffsetChanged(int dy) {
                            if (headerThreshold <= 0 || hasNoPromoteChannel()) {
                                return;
                            }
                            // Example: a threshold of 600 px and an 80 px status bar give a limit
                            // of 520. A dy of -520 or less shows the header, a dy from -519 to -1
                            // hides it, and a dy of zero or more leaves it unchanged.
                            if (dy <= -(headerThreshold - StatusBarUtil.getStatusBarHeight(getActivity()))) {
                                headerView.setVisibility(View.VISIBLE);
                            } else if (dy < 0) {
                                headerView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onScrollStateChanged(int state) {
                            // Scroll state is posted as a TotalEvent only while this tab is
                            // visible.
                            if (!isHidden()) {
                                TotalEvent event = new TotalEvent();
                                event.total = state;
                                EventBus.getDefault().post(event);
                            }
                            // Auto-play runs only while the list is idle, and is stopped during
                            // dragging or settling.
                            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                                adapter.startAutoPlay();
                                // Positions are read on the main thread before the background task
                                // runs, and the task then compares them with the stored range.
                                final int first = layoutManager.findFirstVisibleItemPosition();
                                final int last = layoutManager.findLastVisibleItemPosition();
                                ThreadUtils.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 只上报新滑入可见区域的卡片
                                        if (firstVisiblePos != first || lastVisiblePos != last) {
                                            // Example for scrolling down: a stored range of 2..5
                                            // and a new range of 3..7 report positions 6 and 7.
                                            if (last > lastVisiblePos) {
                                                for (int i = lastVisiblePos + 1; i <= last; i++) {
                                                    LogUtil.d(TAG, "onStatViewExposure position = " + i);
                                                    if (indexData != null
                                                            && indexData.getChannelList() != null
                                                            && i >= 0 && i < indexData.getChannelList().size()) {
                                                        ChannelRspVo channelRspVo = indexData.getChannelList().get(i);
                                                        if (channelRspVo != null
                                                                && channelRspVo.getBusinessEntryRspVoList() != null) {
                                                            int itemCount = channelRspVo.getBusinessEntryRspVoList().size();
                                                            for (int j = 0; j < itemCount; j++) {
                                                                BusinessEntryRspVo vo = channelRspVo.getBusinessEntryRspVoList().get(j);
                                                                if (vo != null && !TextUtils.isEmpty(vo.getBizId())) {
                                                                    AppStatisticManager.getInstance().onAppViewExposure("7001", vo.getBizId());
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Example for scrolling up: a stored range of 4..8
                                                // and a new range of 1..5 report positions 1, 2 and
                                                // 3. If neither end grew outward, nothing is
                                                // reported.
                                                if (firstVisiblePos > first) {
                                                    for (int i = first; i < firstVisiblePos; i++) {
                                                        LogUtil.d(TAG, "onStatViewExposure position = " + i);
                                                        if (indexData != null
                                                                && indexData.getChannelList() != null
                                                                && i >= 0 && i < indexData.getChannelList().size()) {
                                                            ChannelRspVo channelRspVo = indexData.getChannelList().get(i);
                                                            if (channelRspVo != null
                                                                    && channelRspVo.getBusinessEntryRspVoList() != null) {
                                                                int itemCount = channelRspVo.getBusinessEntryRspVoList().size();
                                                                for (int j = 0; j < itemCount; j++) {
                                                                    BusinessEntryRspVo vo = channelRspVo.getBusinessEntryRspVoList().get(j);
                                                                    if (vo != null && !TextUtils.isEmpty(vo.getBizId())) {
                                                                        AppStatisticManager.getInstance().onAppViewExposure("7001", vo.getBizId());
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Whenever the range differs, the stored range moves
                                            // to the new one, whether or not anything was
                                            // reported.
                                            firstVisiblePos = first;
                                            lastVisiblePos = last;
                                        }
                                    }
                                });
                            } else {
                                adapter.stopAutoPlay();
                            }
                        }
                    });
                    // Title visibility follows the same PROMOTE test as the header.
                    presenter.applyTitleVisibility(rootView, hasNoPromoteChannel());
                }
            }
        }

        @Override
        public void onFailure(int biz, int type, Object respHeader, Object errorMsg) {
            // Failures after data has been shown are ignored, which keeps the last list visible.
            if (isAttachedActivity() && indexData == null) {
                // Without a network the no-connection message is shown. Otherwise the generic
                // load-failed text appears only when the failure carries an error message, and a
                // null message leaves the error view as it was.
                if (!NetworkHelper.isNetworkAvailable(getActivity())) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView
                            .showError(
                                    3,
                                    getString(R.string.network_status_tips_no_connect));
                } else if (errorMsg != null) {
                    final String msg = (String) errorMsg;
                    LogUtil.i("index=channel-----" + msg);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setErrorMessage(getString(R.string.load_failed));
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_finance_index;
    }

    @Override
    public void initView(View view) {
        recyclerView = Views.findViewById(rootView, R.id.index_service_list);
        errorView = Views.findViewById(rootView, R.id.error_view);
        headerView = Views.findViewById(rootView, R.id.index_header_view);
        // From KitKat on, the header is given the status bar's height; on older releases it stays
        // hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) headerView.getLayoutParams();
            layoutParams.height = StatusBarUtil.getStatusBarHeight(getActivity());
            headerView.setLayoutParams(layoutParams);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setViews() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initData() {
        initialized = true;
        adapter = new FinanceIndexDataAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, diff updates from indexCallback appear without change animations;
        // the 16-view cache keeps off-screen channel views ready for reuse.
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(16);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                // Only the last adapter position gets the 60 dp bottom gap.
                if (parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
                    outRect.bottom = ScreenUtils.dpToPx(AppUtil.getAppContext(), 60.0F);
                }
            }
        });
        hasJump = false;
        // The first fetch of index data, business config and red dots starts here, after the
        // adapter and layout manager exist, since indexCallback writes into the adapter.
        refreshData();
        final Context context = getActivity();
        // The device ID is read once here and passed, together with the OUID, to the upgrade SDK
        // when the callback arrives.
        final String deviceId = DeviceUtil.getIMEI(AppUtil.getAppContext());
        OuidHelper.requestOuid(new OpenIdManager.OuidCallback() {
            @Override
            public void onOuidResult(String re) {
                // upgradeKey is only set when this callback runs, and the upgrade SDK receives
                // it here.
                upgradeKey = re;
                //初始化升级SDK
                UpgradeManager.getInstance(AppUtil.getAppContext()).setOpenId(upgradeKey, deviceId);
            }
        });
        //判断是否设置日志配置
        if (EnvConfig.isNotReleaseEnv()) {
            // Non-release environments turn upgrade SDK logging on; release turns it off.
            UpgradeManager.getInstance(AppUtil.getAppContext()).setLogConfig(true, 1);
        } else {
            UpgradeManager.getInstance(AppUtil.getAppContext()).setLogConfig(false, 0);
        }
        //开始升级检测
        UpgradeMonitorService.startAutoCheck(context.getApplicationContext(),
                AppUtil.getAppContext().getExternalFilesDir(null) + "/DownloadAPK");

        NearMeStatistics.onError(WalletApplication.mContext);

        // Account status is requested only for a logged-in user.
        if (AccountManager.Holder.INSTANCE.isLoggedIn()) {
            AccountStatusHelper.requestAccountStatus(null);
        }
        presenter = new TitleLayoutVisibilityHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initialized) {
            initialized = false;
        }
        //判断tab切换之前有跳转 才刷新数据
        if (!isHidden() && hasJump) {
            hasJump = false;
            refreshData();
            adapter.startAutoPlay();
            reportChannelExposure(firstVisiblePos, lastVisiblePos);
        }
        // Page exposure is reported on every resume, even when nothing is refreshed.
        reportPageExposure();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.w(TAG + " onHiddenChanged hidden = " + hidden);
        // Becoming visible always refetches, unlike onResume, and re-shows the operation dialog
        // and float view for this tab type.
        if (!hidden) {
            refreshData();
            adapter.startAutoPlay();
            OperateActionController.getInstance().showActionDialog(getActivity(), getTabType());
            OperateActionController.getInstance().showFloatView(getActivity(), getTabType());
            reportPageExposure();
            reportChannelExposure(firstVisiblePos, lastVisiblePos);
        } else {
            // The null check covers a hide before initData has created the adapter.
            if (adapter != null) {
                adapter.stopAutoPlay();
            }
        }
    }

    /**
     * Static because it uses only TAG; the page name is reported under the code "7001".
     */
    private static void reportPageExposure() {
        //曝光上报
        HashMap<String, String> statData = Maps.newHashMap();
        statData.put("pageName", TAG);
        AppStatisticManager.getInstance().onAppPageExposure("7001", statData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // A network-restored event triggers a refresh only while the error view is showing, so a
        // list already on screen is not refetched on every network change.
        if (event != null && !event.isNoneNet()) {
            if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                errorView.setVisibility(View.GONE);
                refreshData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the user left, so the next visible onResume refreshes.
        hasJump = true;
        adapter.stopAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 刷新首页数据、业务配置和红点
     */
    private void refreshData() {
        requestIndexData();
        dataHelper.fetchConfig(null);
        RedDotManager.getInstance().update();
    }

    /**
     * 请求首页数据
     */
    private void requestIndexData() {
        // Each call builds a fresh request from an empty request object, and the results arrive in
        // indexCallback.
        FinIndexReqVO reqVO = new FinIndexReqVO();
        FinanceIndexRequest request = new FinanceIndexRequest(reqVO);
        RequestDispatcher dispatcher = RequestDispatcher.getInstance(AppUtil.getAppContext());
        dispatcher.execute(request, indexCallback);
    }

    /**
     * Returns true for a null or empty channel list as well as when no channel has show type
     * PROMOTE, so a missing list is treated the same as a list without promotions.
     */
    final boolean hasNoPromoteChannel() {
        if (indexData != null && indexData.getChannelList() != null
                && indexData.getChannelList().size() > 0) {
            for (ChannelRspVo channelRspVo : indexData.getChannelList()) {
                if ("PROMOTE".equals(channelRspVo.getShowType())) {
                    return false;
                }
            }
        }

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChange(AccountLoginEvent event) {
        if (event != null && event.success) {
            // Only red dots are refreshed, and only when a login started from the guide page is
            // pending.
            if (GuidePageActivity.isLoginPending()) {
                RedDotManager.getInstance().update();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChange(InterceptorLoginEvent event) {
    }

    @Override
    public void scrollTopAndRefresh(boolean isRefresh) {
        LogUtil.d(TAG, "refreshIndexData");
        // Scrolls to the top in both cases; isRefresh refetches only the index data, not the
        // business config or red dots.
        recyclerView.smoothScrollToPosition(0);
        if (isRefresh) {
            requestIndexData();
        }
    }

    /**
     * 接受网络重试查询事件,做重试查询
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        //如果界面可见
        if (isResumed() && !isHidden()) {
            // The retry is honoured only while this tab is resumed, visible and showing the error
            // view.
            if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                errorView.setVisibility(View.GONE);
                refreshData();
            }
        }
    }


    /**
     * Reports positions from start up to end - 1 on a background thread. Example: a GRIDVIEW
     * channel with 15 entries reports entries 0 to 11, a PROMOTE channel reports nothing, and any
     * other type reports every entry that has a non-empty biz id.
     */
    final void reportChannelExposure(final int start, final int end) {
        if (indexData != null && indexData.getChannelList() != null) {

            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Positions past the current list size are skipped, so a range stored before a
                    // shorter response reports only the channels that still exist.
                    for (int i = start; i < end; i++) {
                        if (i < indexData.getChannelList().size()) {
                            LogUtil.i(TAG, "initOnStatViewExposure i = " + i);
                            ChannelRspVo info = indexData.getChannelList().get(i);
                            if (info != null && info.getBusinessEntryRspVoList() != null) {
                                String showType = info.getShowType();
                                if ("GRIDVIEW".equals(showType)) {
                                    // 宫格最多上报前 12 个入口
                                    int size = info.getBusinessEntryRspVoList().size() > 12
                                            ? 12
                                            : info.getBusinessEntryRspVoList().size();
                                    for (int j = 0; j < size; j++) {
                                        BusinessEntryRspVo vo = info.getBusinessEntryRspVoList().get(j);
                                        if (vo != null && !TextUtils.isEmpty(vo.getBizId())) {
                                            AppStatisticManager.getInstance().onAppViewExposure("7001", vo.getBizId());
                                        }
                                    }
                                } else if (!"PROMOTE".equals(showType)) {
                                    LogUtil.d(TAG, "onStatViewExposure position = " + i);
                                    if (indexData != null
                                            && indexData.getChannelList() != null
                                            && i >= 0 && i < indexData.getChannelList().size()) {
                                        ChannelRspVo channelRspVo = indexData.getChannelList().get(i);
                                        if (channelRspVo != null
                                                && channelRspVo.getBusinessEntryRspVoList() != null) {
                                            int itemCount = channelRspVo.getBusinessEntryRspVoList().size();
                                            for (int j = 0; j < itemCount; j++) {
                                                BusinessEntryRspVo vo = channelRspVo.getBusinessEntryRspVoList().get(j);
                                                if (vo != null && !TextUtils.isEmpty(vo.getBizId())) {
                                                    AppStatisticManager.getInstance().onAppViewExposure("7001", vo.getBizId());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

}
