/*
 * Shows the wallet's service management screen. It requests the service list, filtered by the
 * stored cplc, NFC support and quick-app version, then renders a master switch and, under each tab
 * title, one row per service channel. Each service's on/off state is kept in local preferences,
 * keyed by the account's ssoIdHash followed by the bizId. Switches read and write that state, post
 * red-dot messages and, for logged-out users, update the ServiceBizidUtils records, while
 * updateAllStatus keeps the master switch in line with isAllOpen. statusViews, bizIds and
 * exposureFlags run in parallel, with the master row at index 0, so exposure statistics fire once
 * each time a row comes into view.
 */
package com.nearme.wallet.bank.payment;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.heytap.nearx.uikit.ThemeManager;
import com.heytap.nearx.uikit.widget.NearSwitch;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.ListUtils;
import com.nearme.instant.router.Instant;
import com.nearme.network.RequestDispatcher;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.event.RedDotMessageList;
import com.nearme.utils.DeviceFeatures;
import com.nearme.utils.ServiceBizidUtils;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.payment.net.ServiceManagementRequest;
import com.nearme.wallet.bank.widget.ExposureScrollow;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.main.domain.req.BizFilterReqVo;
import com.nearme.wallet.main.domain.rsp.BizFilterRspVo;
import com.nearme.wallet.main.domain.rsp.SimpleBusinessEntryRspVo;
import com.nearme.wallet.main.domain.rsp.SimpleChannelRspVo;
import com.nearme.wallet.main.domain.rsp.SimpleWalletTabInfoVo;
import com.nearme.wallet.request.RequestCallback;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.ServiceManagementShowUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.wallet.widget.RelativeItemLayout;
import com.nearme.wallet.widget.SingleSwitcherItemLayout;
import com.nearme.widget.ToolbarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceManagementActivity extends BaseActivityEx {
    public static String floatingActionButtonName = "FloatingActionButton";
    /**
     * Server response after pruning. It is set only on a non-cached success that has at least one
     * tab, and isAllOpen, onResume and the master switch all read it.
     */
    BizFilterRspVo filterResult;
    /**
     * Master switch in the header row. It is assigned together with unSwitchView when the header
     * is built, so updateAllStatus must not run before the first successful render.
     */
    NearSwitch allSwitch;
    private ExposureScrollow exposureScrollView;
    private NetStatusErrorView errorView;
    private LinearLayout serviceContainer;
    private NearToolbar toolbar;
    /**
     * Overlay on the master row. It is shown while every service is on and the switch is disabled;
     * tapping it tells the user that services are closed one by one.
     */
    private View unSwitchView;

    /**
     * Saved grid bizId lists as read in loadData, before onSuccess rewrites that preference. It is
     * passed to isGridServiceClosed when a grid row is opened.
     */
    private String secondGridBizIdList;

    /**
     * Single-service switches that are currently unchecked; checkSwitchers turns them all on when
     * the master switch ends up on. A switch is added when it is turned off and removed when it is
     * turned on by hand.
     */
    private List<SingleSwitcherItemLayout> switcherItems = new ArrayList<>();
    /**
     * Rows checked for exposure: the master row at index 0, then one row per rendered channel, in
     * the same order as bizIds. Example: with 3 channels, statusViews has 4 entries and bizIds has
     * 3.
     */
    List<View> statusViews = new ArrayList<>();
    List<String> bizIds = new ArrayList<>();
    /**
     * Whether each statusViews row has already been reported as exposed during its current stretch
     * of visibility. It is reset to false when the row leaves the screen.
     */
    List<Boolean> exposureFlags = new ArrayList<>();
    /**
     * Screen bounds, read once, used as the viewport for every ScreenUtils.isViewVisible check.
     */
    Rect visibleRect;
    /**
     * True until the first focus change that finds rendered rows. That pass reports what is
     * visible before any scrolling happens.
     */
    private boolean pendingExposure = true;
    /**
     * Set in loadData from isAllServiceClosed. When true, renderFilter forces every single-service
     * switch off and stores false for it.
     */
    private boolean resetLocalState = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_service_management, true);
        // Registered before the first request is sent, so NetStateChangeEvent and RetryEvent can
        // still trigger a reload if that request fails.
        registerEventBus();
        visibleRect = ScreenUtils.getScreenRect();

        exposureScrollView = findViewById(R.id.listView_toolbar_options);
        errorView = Views.findViewById(this, R.id.error_view);
        serviceContainer = Views.findViewById(this, R.id.li_service);
        toolbar = Views.findViewById(this, R.id.action_bar);
        setToolbarDiver(exposureScrollView);
        // With this theme type the divider line is hidden; the null check covers layouts that have
        // no divider.
        if (ThemeManager.isThemeTypeTwo()) {
            if (findViewById(R.id.divider_line) != null) {
                findViewById(R.id.divider_line).setVisibility(View.GONE);
            }
        }
        ToolbarHelper.Holder.getInstance();
        ToolbarHelper.setup(this, toolbar, "");
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (filterResult != null && !ListUtils.isNullOrEmpty(filterResult.getWalletTabInfoVoList())) {
            updateAllStatus();
        }
    }

    /**
     * Builds the filter request from the stored cplc, the NFC support flag and the installed
     * quick-app version, then sends it; the result arrives in filterRequestCallback. Before
     * sending, it snapshots resetLocalState and secondGridBizIdList for the render that follows.
     */
    private void loadData() {
        String cplc = NfcSpHelper.getString(getActivity(), "cplc");
        boolean nfcSupport = DeviceFeatures.Holder.INSTANCE.isFeatureEnabled();
        // Captured before the request, so the render uses the closed-state as it was when loading
        // began.
        resetLocalState = ServiceManagementShowUtils.isAllServiceClosed();
        secondGridBizIdList = SPreferenceCommonHelper.getSecondGridServiceManagementBizidList();

        String quickAppVer = Instant.getVersion(AppUtil.getAppContext());
        BizFilterReqVo bizFilterReqVo = new BizFilterReqVo();
        bizFilterReqVo.setCplc(cplc);
        bizFilterReqVo.setNfcSupport(nfcSupport);
        bizFilterReqVo.setQuickAppVersion(quickAppVer);
        ServiceManagementRequest request = new ServiceManagementRequest(bizFilterReqVo);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(request, filterRequestCallback);
    }

    /**
     * Handles the filter response. A cached response only toggles visibility. A fresh one clears
     * all per-render state, prunes the data, persists the bizId lists, builds the header and
     * renders the rows. If the fresh response has no tabs, the container is left empty.
     */
    private RequestCallback<BizFilterRspVo> filterRequestCallback = new RequestCallback<BizFilterRspVo>() {
        @Override
        public void onSuccess(int what, int id, Object reqParam, BizFilterRspVo filterResult, boolean isCache) {
            serviceContainer.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            LogUtil.w("ServiceManagementActivity", "BizFilterRspVo--" + filterResult);

            // Only network data is rendered; for a cached response the list built earlier, if any,
            // stays as it is.
            if (!isCache) {
                // All four parallel lists are reset together so their indices stay aligned with
                // the new rows.
                serviceContainer.removeAllViews();
                switcherItems.clear();
                statusViews.clear();
                bizIds.clear();
                exposureFlags.clear();
                if (filterResult != null && !ListUtils.isNullOrEmpty(filterResult.getWalletTabInfoVoList())) {
                    // Drop empty tabs and channels or entries without a bizId
                    Iterator<SimpleWalletTabInfoVo> iterator = filterResult.getWalletTabInfoVoList().iterator();
                    while (iterator.hasNext()) {
                        SimpleWalletTabInfoVo vo = iterator.next();
                        // A tab whose channel list is null or empty is removed, so every remaining
                        // tab has a non-null channel list for the loops further down.
                        if (vo == null || ListUtils.isNullOrEmpty(vo.getSimpleChannelRspVoList())) {
                            iterator.remove();
                        } else {
                            Iterator<SimpleChannelRspVo> channelIterator = vo.getSimpleChannelRspVoList().iterator();
                            while (channelIterator.hasNext()) {
                                SimpleChannelRspVo filterChannelVo = channelIterator.next();
                                if (filterChannelVo == null) {
                                    channelIterator.remove();
                                } else {

                                    // && binds tighter than ||, so the channel goes if its bizId
                                    // is empty, or if it is a grid channel with no entries. This
                                    // check runs before entry pruning, so a grid channel whose
                                    // entries all lack a bizId stays, with an empty entry list.
                                    if (TextUtils.isEmpty(filterChannelVo.getBizId()) || filterChannelVo.getHasChildrenShow() != null && filterChannelVo.getHasChildrenShow() && ListUtils.isNullOrEmpty(filterChannelVo.getSimpleBusinessEntryRspVoList())) {
                                        channelIterator.remove();
                                    }
                                    // Null entries and entries without a bizId are dropped, so the
                                    // loops below never meet a null entry.
                                    if (!ListUtils.isNullOrEmpty(filterChannelVo.getSimpleBusinessEntryRspVoList())) {
                                        Iterator<SimpleBusinessEntryRspVo> filterEntryIterator = filterChannelVo.getSimpleBusinessEntryRspVoList().iterator();
                                        while (filterEntryIterator.hasNext()) {
                                            SimpleBusinessEntryRspVo filterEntryVo = filterEntryIterator.next();
                                            if (filterEntryVo == null) {
                                                filterEntryIterator.remove();
                                            } else {
                                                if (TextUtils.isEmpty(filterEntryVo.getBizId())) {
                                                    filterEntryIterator.remove();
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }

                    // Stored only after pruning, so isAllOpen and the master switch walk the
                    // cleaned tree.
                    ServiceManagementActivity.this.filterResult = filterResult;

                    List<SimpleWalletTabInfoVo> walletTabInfoVoList = filterResult.getWalletTabInfoVoList();
                    // Cleared first, so if serialization below fails, the stored value is empty
                    // rather than the previous response's list.
                    SPreferenceCommonHelper.setAllServiceManagementBizidList("");
                    List<String> lists = new ArrayList<>();
                    List<String> gridlists = new ArrayList<>();
                    // For each tab, slist collects the channel bizIds plus the entry bizIds of
                    // grid channels, and glist collects each grid channel's entries on their own.
                    // Example: a tab with channel a and grid channel g holding x and y adds
                    // [a,g,x,y] to lists and [x,y] to gridlists.
                    for (SimpleWalletTabInfoVo simpleWalletTabInfoVo : walletTabInfoVoList) {
                        List<String> slist = new ArrayList<>();
                        if (!ListUtils.isNullOrEmpty(simpleWalletTabInfoVo.getSimpleChannelRspVoList())) {
                            for (SimpleChannelRspVo simpleChannelRspVo : simpleWalletTabInfoVo.getSimpleChannelRspVoList()) {
                                if (!TextUtils.isEmpty(simpleChannelRspVo.getBizId())) {
                                    slist.add(simpleChannelRspVo.getBizId());
                                }
                                if (simpleChannelRspVo.getHasChildrenShow() != null && simpleChannelRspVo.getHasChildrenShow() && !ListUtils.isNullOrEmpty(simpleChannelRspVo.getSimpleBusinessEntryRspVoList())) {
                                    List<String> glist = new ArrayList<>();
                                    for (SimpleBusinessEntryRspVo simpleBusinessEntryRspVo : simpleChannelRspVo.getSimpleBusinessEntryRspVoList()) {
                                        if (!TextUtils.isEmpty(simpleBusinessEntryRspVo.getBizId())) {
                                            slist.add(simpleBusinessEntryRspVo.getBizId());
                                            glist.add(simpleBusinessEntryRspVo.getBizId());
                                        }
                                    }
                                    try {
                                        gridlists.add(JSON.toJSONString(glist));
                                    } catch (Exception e) {
                                        LogUtil.w("ServiceManagementShowUtils", "saveAllBizid:gridlists.add:" + e);
                                    }
                                }
                            }
                        }
                        try {
                            lists.add(JSON.toJSONString(slist));
                        } catch (Exception e) {
                            LogUtil.w("ServiceManagementShowUtils", "saveAllBizid:lists.add:" + e);
                        }
                    }
                    try {
                        // Saved as a JSON array of JSON strings, one string per tab.
                        SPreferenceCommonHelper.setAllServiceManagementBizidList(JSON.toJSONString(lists));
                    } catch (Exception e) {
                        LogUtil.w("ServiceManagementShowUtils", "saveAllBizid:setAllServiceManagementBizidList:" + e);
                    }
                    try {
                        // Saved as a JSON array with one JSON string per grid channel, across all
                        // tabs.
                        SPreferenceCommonHelper.setSecondGridServiceManagementBizidList(JSON.toJSONString(gridlists));
                    } catch (Exception e) {
                        LogUtil.w("ServiceManagementShowUtils", "saveAllBizid:setSecondGridServiceManagementBizidList:" + e);
                    }

                    // The header is notice, divider, master switch row, divider. Only the master
                    // row joins statusViews, at index 0, matching exposureFlags index 0.
                    View noticeView = LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.layout_service_management_notice, null);
                    View lineView1 = LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.layout_service_management_line, null);

                    View allStatusView = LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.layout_service_management_all_status, null);
                    View lineView2 = LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.layout_service_management_line, null);
                    allSwitch = Views.findViewById(allStatusView, R.id.csItem);
                    unSwitchView = Views.findViewById(allStatusView, R.id.unSwitch);
                    serviceContainer.addView(noticeView);
                    serviceContainer.addView(lineView1);
                    serviceContainer.addView(allStatusView);
                    serviceContainer.addView(lineView2);
                    statusViews.add(allStatusView);
                    exposureFlags.add(false);
                    // Sets the master switch before any rows exist; renderFilter calls
                    // updateAllStatus again once the switches are registered.
                    updateAllStatus();

                    // Tapping the overlay over the disabled master switch only shows a toast
                    // explaining that services are turned off by hand.
                    unSwitchView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            AppUtil.getAppContext();
                            ToastUtils.showToast(getResources().getString(R.string.please_close_service_byhand));
                        }
                    });
                    // A touch listener is used rather than a check-change listener. Returning true
                    // for every event keeps the switch from toggling itself, so only ACTION_UP
                    // while not everything is open has any effect, and the master switch can never
                    // turn services off.
                    allSwitch.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP && !isAllOpen()) {
                                if (!(ServiceManagementActivity.this.filterResult == null || ListUtils.isNullOrEmpty(ServiceManagementActivity.this.filterResult.getWalletTabInfoVoList()))) {
                                    List< RedDotMessageList.Item> list = new ArrayList<>();
                                    for (SimpleWalletTabInfoVo simpleWalletTabInfoVo : ServiceManagementActivity.this.filterResult.getWalletTabInfoVoList()) {
                                        // Turns on every channel's own bizId, grid channels
                                        // included, plus each entry of a grid channel. One red-dot
                                        // item per key goes out in a single message.
                                        for (SimpleChannelRspVo simpleChannelRspVo : simpleWalletTabInfoVo.getSimpleChannelRspVoList()) {
                                            WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + simpleChannelRspVo.getBizId(), true);
                                            list.add( new RedDotMessageList.Item(true, AccountUtils.getSsoIdHash() + simpleChannelRspVo.getBizId()));
                                            if (simpleChannelRspVo.getHasChildrenShow() != null && simpleChannelRspVo.getHasChildrenShow() && !ListUtils.isNullOrEmpty(simpleChannelRspVo.getSimpleBusinessEntryRspVoList())) {
                                                for (SimpleBusinessEntryRspVo simpleBusinessEntryRspVo : simpleChannelRspVo.getSimpleBusinessEntryRspVoList()) {
                                                    WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + simpleBusinessEntryRspVo.getBizId(), true);
                                                    list.add(new RedDotMessageList.Item(true, AccountUtils.getSsoIdHash() + simpleBusinessEntryRspVo.getBizId()));
                                                }
                                            }
                                        }
                                    }
                                    RedDotManager.getInstance().postMessage(new RedDotMessageList(list));
                                }
                                // updateAllStatus then finds everything on: it checks any
                                // registered unchecked switches and, after 500 ms, disables the
                                // master switch and shows the overlay.
                                allSwitch.setChecked(true);
                                updateAllStatus();
                                AppUtil.getAppContext();
                                ToastUtils.showToast(getResources().getString(R.string.has_open_all_status));
                                // This statistic records the master switch moving from 0 to 1.
                                Map<String, String> clickParams = new HashMap<>();
                                clickParams.put(StatisticManager.K_VIEW_NAME, getString(R.string.all_open));
                                clickParams.put("from", "0");
                                clickParams.put("to", "1");
                                AppStatisticManager.getInstance().onStateViewClick("1016", "view1", clickParams);
                            }
                            return true;
                        }
                    });
                    // Rows are rendered after the header, so statusViews index 0 stays the master
                    // row.
                    renderFilter(filterResult);
                    exposureScrollView.setOnScrollChangeListener(new ExposureScrollow.OnScrollChangeListener() {
                        @Override
                        public void onScrolled(int scrollY) {

                            // The size check keeps index i-1 in bizIds valid for every row past
                            // the header.
                            if (!ListUtils.isNullOrEmpty(statusViews) && !ListUtils.isNullOrEmpty(bizIds) && !ListUtils.isNullOrEmpty(exposureFlags)
                                    && statusViews.size() == bizIds.size() + 1) {
                                for (int i = 0; i < statusViews.size(); i++) {
                                    // Each scroll rechecks every row. A row is reported again only
                                    // after it has left the view and come back.
                                    boolean visible = ScreenUtils.isViewVisible(visibleRect, statusViews.get(i), scrollY);
                                    if (i == 0) {
                                        exposeAllOpen(i, visible, exposureFlags.get(i));
                                    } else {
                                        exposeItem(i, visible, exposureFlags.get(i));
                                    }
                                }
                            }
                        }
                    });
                }
                LogUtil.w("ServiceManagementActivity", "BizFilterRspVoHand--" + filterResult);
            }

        }

        @Override
        public void onFailure(int what, int resultCode, Object reqParam, Object failedReason) {
            // Hides the list. With no network it shows the no-connection tip; otherwise, if there
            // is a reason, it shows a load-failed message. A null reason while online leaves the
            // error view unchanged.
            LogUtil.w("ServiceManagementActivity", "failedReason--" + failedReason);
            serviceContainer.setVisibility(View.GONE);
            if (!NetworkHelper.isNetworkAvailable(getActivity())) {
                errorView.setVisibility(View.VISIBLE);
                errorView.showStatus(3, getString(R.string.network_status_tips_no_connect));
            } else if (failedReason != null) {
                errorView.setVisibility(View.VISIBLE);
                errorView.showError(getString(R.string.load_failed));
            }
        }
    };

    /**
     * For each tab, appends a title row, one row per channel and a divider. Grid channels
     * (hasChildrenShow true) get a row that opens CommonServiceManagementActivity; all other
     * channels get an on/off switch. Every channel adds one entry to statusViews, bizIds and
     * exposureFlags, keeping statusViews exactly one longer than bizIds. It ends with
     * updateAllStatus, once the unchecked switches are registered.
     */
    private void renderFilter(BizFilterRspVo bizFilterRspVo) {
        if (bizFilterRspVo == null || ListUtils.isNullOrEmpty(bizFilterRspVo.getWalletTabInfoVoList())) {
            return;
        }
        for (int i = 0; i < bizFilterRspVo.getWalletTabInfoVoList().size(); i++) {
            View lineView2 = LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.layout_service_management_line, null);
            //add tabTitle
            View titleView = LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.layout_service_management_title, null);
            TextView text_title = Views.findViewById(titleView, R.id.title);
            text_title.setText(bizFilterRspVo.getWalletTabInfoVoList().get(i).getName());
            serviceContainer.addView(titleView);

            List<SimpleChannelRspVo> simpleChannelRspVoList = bizFilterRspVo.getWalletTabInfoVoList().get(i).getSimpleChannelRspVoList();
            if (!ListUtils.isNullOrEmpty(simpleChannelRspVoList)) {
                for (int j = 0; j < simpleChannelRspVoList.size(); j++) {
                    SimpleChannelRspVo channel = simpleChannelRspVoList.get(j);
                    // A null hasChildrenShow counts as a single service and gets a switch row.
                    if (channel != null && channel.getHasChildrenShow() != null && channel.getHasChildrenShow()) {
                        View serviceView = LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.layout_service_management_common_status, null);
                        RelativeItemLayout item_common_status = Views.findViewById(serviceView, R.id.item_common_status);
                        // A grid channel with no entries still gets a row, but the row has no
                        // title text and no click handler.
                        if (!ListUtils.isNullOrEmpty(channel.getSimpleBusinessEntryRspVoList())) {
                            item_common_status.setTextLeft(channel.getShowName());
                            item_common_status.setOnClickListener(new DebouncedClickListener() {
                                @Override
                                public void onSafeClick(View v) {
                                    // Worked out at click time from the snapshot taken in
                                    // loadData, so it reflects the saved grid lists as of that
                                    // load.
                                    boolean closed = ServiceManagementShowUtils.isGridServiceClosed(secondGridBizIdList, channel.getSimpleBusinessEntryRspVoList());
                                    CommonServiceManagementActivity.start(ServiceManagementActivity.this, channel.getShowName(), channel.getBizId(), channel.getSimpleBusinessEntryRspVoList(), closed);
                                    AppStatisticManager.getInstance().onStateViewClick("1016", channel.getBizId());
                                }
                            });
                        }
                        serviceContainer.addView(serviceView);
                        statusViews.add(serviceView);
                    } else {
                        // Pruning in onSuccess has already removed null channels, so channel is
                        // non-null in this branch.
                        View serviceItemView = LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.layout_service_management_single_status, null);
                        SingleSwitcherItemLayout siitemlayout = Views.findViewById(serviceItemView, R.id.switchSingleStatus);
                        siitemlayout.setTextLeftTop(channel.getShowName());
                        // The state key is the account's ssoIdHash followed by the bizId, the same
                        // key that isAllOpen and the master switch use.
                        boolean singleSwitchState = WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + channel.getBizId());
                        // If every service was closed when loading began, each switch is forced
                        // off and false is stored for it.
                        if (resetLocalState) {
                            WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + channel.getBizId(), false);
                            singleSwitchState = false;
                        }
                        siitemlayout.setChecked(singleSwitchState);
                        // Only unchecked switches are registered, so checkSwitchers can turn them
                        // on if the master switch ends up on.
                        if (!singleSwitchState) {
                            registerSwitcher(siitemlayout);
                        }
                        siitemlayout.setOnSwitcherClickListener(new DebouncedClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                // Decides from the stored state, not from the switch's checked
                                // state. A service that is on gets a confirm dialog before it
                                // closes; a service that is off turns on at once.
                                if (WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + channel.getBizId())) {
                                    // show Dialog
                                    new AlertDialog.AlertDialogBuilder(ServiceManagementActivity.this)
                                            .setTitle(R.string.service_close_notice)
                                            .setPositiveButton(R.string.keep_service,
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog,
                                                                            int whichButton) {
                                                            dialog.dismiss();
                                                            AppStatisticManager.getInstance().onDialogViewClick("1016", "pop1", getString(R.string.service_close_notice), "view1", getString(R.string.keep_service), channel.getBizId());

                                                        }
                                                    }
                                            )
                                            .setNegativeButton(R.string.still_close,
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int whichButton) {
                                                            dialog.dismiss();
                                                            // Closing unchecks the switch, stores false, posts a
                                                            // red-dot off item and, for a logged-out user, adds
                                                            // the key to ServiceBizidUtils. The switch is
                                                            // registered again so the master switch can recheck
                                                            // it later.
                                                            siitemlayout.setChecked(false);
                                                            WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + channel.getBizId(), false);
                                                            List< RedDotMessageList.Item> list = new ArrayList<>();
                                                            list.add(new RedDotMessageList.Item(false, AccountUtils.getSsoIdHash() + channel.getBizId()));
                                                            RedDotManager.getInstance().postMessage(new RedDotMessageList(list));
                                                            if (!AccountUtils.checkLogin(AppUtil.getAppContext())) {
                                                                ServiceBizidUtils.addServiceBizid(AccountUtils.getSsoIdHash() + channel.getBizId());
                                                            }
                                                            registerSwitcher(siitemlayout);
                                                            updateAllStatus();
                                                            AppStatisticManager.getInstance().onDialogViewClick("1016", "pop1", getString(R.string.service_close_notice), "view2", getString(R.string.still_close), channel.getBizId());
                                                        }
                                                    }
                                            ).show();
                                    // These statistics fire when the dialog opens, before the user
                                    // chooses; the switch event records 1 to 0.
                                    AppStatisticManager.getInstance().onDialogViewExposure("1016", "pop1", getString(R.string.service_close_notice), channel.getBizId());
                                    AppStatisticManager.getInstance().onSwitchViewClick("1016", channel.getBizId(), "1", "0");
                                } else {
                                    // Opening needs no confirmation. For a logged-out user the
                                    // bizId record is removed, mirroring the add on close.
                                    siitemlayout.setChecked(true);
                                    WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + channel.getBizId(), true);
                                    List< RedDotMessageList.Item> list = new ArrayList<>();
                                    list.add(new RedDotMessageList.Item(true, AccountUtils.getSsoIdHash() + channel.getBizId()));
                                    RedDotManager.getInstance().postMessage(new RedDotMessageList(list));
                                    if (!AccountUtils.checkLogin(AppUtil.getAppContext())) {
                                        ServiceBizidUtils.removeServiceBizid(AccountUtils.getSsoIdHash() + channel.getBizId());
                                    }
                                    // The switch leaves switcherItems because it is now on;
                                    // List.remove drops only the first matching entry.
                                    if (!ListUtils.isNullOrEmpty(switcherItems)) {
                                        switcherItems.remove(siitemlayout);
                                    }
                                    updateAllStatus();
                                    AppStatisticManager.getInstance().onSwitchViewClick("1016", channel.getBizId(), "0", "1");
                                }
                            }
                        });
                        serviceContainer.addView(serviceItemView);
                        statusViews.add(serviceItemView);
                    }
                    // Added for both row kinds, in the same order as statusViews.
                    bizIds.add(channel.getBizId());
                    exposureFlags.add(false);
                }
            }
            // Each tab's rows end with a divider.
            serviceContainer.addView(lineView2);
        }
        updateAllStatus();
    }


    /**
     * Brings the master switch in line with isAllOpen. When everything is on, it checks the master
     * switch and every registered switch, then after 500 ms disables the master switch and shows
     * the overlay, so it can no longer be turned off. Otherwise it hides the overlay, enables the
     * switch and unchecks it after 80 ms. It needs allSwitch and unSwitchView from the header
     * built in onSuccess.
     */
    void updateAllStatus() {
        if (isAllOpen()) {
            allSwitch.setChecked(true);
            checkSwitchers();
            ThreadUtils.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    allSwitch.setEnabled(false);
                    unSwitchView.setVisibility(View.VISIBLE);
                }
            }, 500);
        } else {
            unSwitchView.setVisibility(View.GONE);
            allSwitch.setEnabled(true);
            ThreadUtils.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    allSwitch.setChecked(false);
                }
            }, 80);
        }
    }

    private void checkSwitchers() {
        if (!ListUtils.isNullOrEmpty(switcherItems)) {
            for (SingleSwitcherItemLayout item : switcherItems) {
                item.setChecked(true);
            }
        }
    }

    private void registerSwitcher(SingleSwitcherItemLayout switcherItem) {
        switcherItems.add(switcherItem);
    }

    /**
     * True only if every stored state under the current tree is on. Single channels are checked by
     * their own bizId, and grid channels by each entry's bizId, ignoring the grid channel's own
     * bizId. Grid channels with no entries count as on, and a null or empty filterResult gives
     * true. Example: channel a on, plus grid g with x on and y off, gives false.
     */
    boolean isAllOpen() {
        boolean isAllOpen = true;
        if (filterResult != null && !ListUtils.isNullOrEmpty(filterResult.getWalletTabInfoVoList())) {
            for (SimpleWalletTabInfoVo vo : filterResult.getWalletTabInfoVoList()) {
                // The channel list is non-null here because pruning removed tabs with a null list.
                for (SimpleChannelRspVo channelRspVo : vo.getSimpleChannelRspVoList()) {
                    if (channelRspVo.getHasChildrenShow() != null && channelRspVo.getHasChildrenShow()) {
                        if (!ListUtils.isNullOrEmpty(channelRspVo.getSimpleBusinessEntryRspVoList())) {
                            for (SimpleBusinessEntryRspVo entryRspVo : channelRspVo.getSimpleBusinessEntryRspVoList()) {
                                if (!WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + entryRspVo.getBizId())) {
                                    isAllOpen = false;
                                }
                            }
                        }
                    } else {
                        if (!WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + channelRspVo.getBizId())) {
                            isAllOpen = false;
                        }
                    }
                }
            }
        }

        return isAllOpen;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (pendingExposure && !ListUtils.isNullOrEmpty(statusViews) && !ListUtils.isNullOrEmpty(bizIds) && !ListUtils.isNullOrEmpty(exposureFlags)
                && statusViews.size() == bizIds.size() + 1) {
            pendingExposure = false;
            for (int i = 0; i < statusViews.size(); i++) {
                boolean visible = ScreenUtils.isViewVisible(visibleRect, statusViews.get(i), 0);
                if (i == 0) {
                    exposeAllOpen(i, visible, exposureFlags.get(i));
                } else {
                    exposeItem(i, visible, exposureFlags.get(i));
                }
            }
        }
    }

    /**
     * Reports the master row once per entry into view. Leaving the view clears the flag, so the
     * next entry reports again.
     */
    void exposeAllOpen(int i, boolean visible, boolean exposed) {
        if (visible) {
            if (!exposed) {
                AppStatisticManager.getInstance().onAppViewExposure("1016", getResources().getString(R.string.all_open), "view1");
                exposureFlags.set(i, true);
            }
        } else {
            exposureFlags.set(i, false);
        }
    }

    void exposeItem(int i, boolean visible, boolean exposed) {
        if (visible) {
            if (!exposed) {
                // statusViews index i maps to bizIds index i-1 because index 0 is the master row.
                AppStatisticManager.getInstance().onAppViewExposure("1016", bizIds.get(i - 1));
                exposureFlags.set(i, true);
            }
        } else {
            exposureFlags.set(i, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        if (event != null && !event.isNoneNet()) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        loadData();
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops network and retry events from calling loadData during
        // teardown; the parallel lists are cleared after the base teardown.
        unRegisterEventBus();
        super.onDestroy();
        switcherItems.clear();
        statusViews.clear();
        bizIds.clear();
        exposureFlags.clear();
    }
}
