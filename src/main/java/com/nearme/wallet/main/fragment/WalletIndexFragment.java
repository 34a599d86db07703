/*
 * Hosts the wallet home page: a RecyclerView of server-supplied channels under a gradient header
 * background, plus notices, pay-card sync and background refreshes. refreshPage is the central
 * entry point. It starts the index, notice and pay-card requests, schedules refreshTask two
 * seconds later, and refreshes bus data in the background. It runs on first load, on return from
 * another page, when the tab is shown, and after network or retry events while the error view is
 * up. Package-private fields such as indexAdapter, indexRsp, headerHeight and the visible-position
 * pair are the state shared with the helper callback and listener classes.
 */
package com.nearme.wallet.main.fragment;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrovik.envswitch.EnvConfig;
import com.heytap.statistics.NearMeStatistics;
import com.heytap.upgrade.UpgradeManager;
import com.nearme.common.lib.BaseFragment;
import com.nearme.common.lib.RuntimeEnvironment;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.common.util.ListUtils;
import com.nearme.event.TextHolder;
import com.nearme.instant.router.Instant;
import com.nearme.logging.UserTraceLogTrigger;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardListRsp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.reddot.RedDotManager;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.DarkModeUtil;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.R;
import com.nearme.wallet.WalletApplication;
import com.nearme.wallet.account.AccountLoginEvent;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.InterceptorLoginEvent;
import com.nearme.wallet.bank.helper.AccountStatusHelper;
import com.nearme.wallet.bank.helper.DownloadTsmHelper;
import com.nearme.wallet.bank.net.PayBankCardListRequest;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.nearme.wallet.bank.payment.GuidePageActivity;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.domain.rsp.PageNoticeRspVO;
import com.nearme.wallet.event.NameEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.main.adapter.IndexDataAdapter;
import com.nearme.wallet.main.domain.req.IndexReqVo;
import com.nearme.wallet.main.domain.req.SetDefaultCardReqVo;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.main.domain.rsp.ChannelRspVo;
import com.nearme.wallet.main.domain.rsp.IndexRspVo;
import com.nearme.wallet.main.net.IndexRequest;
import com.nearme.wallet.main.net.SetDefaultCardReq;
import com.nearme.wallet.main.operate.OperateActionController;
import com.nearme.wallet.nfc.data.AmountRecord;
import com.nearme.wallet.nfc.utils.NfcUtils;
import com.nearme.wallet.notice.NoticeManager;
import com.nearme.wallet.qp.domain.rsp.PayCardListRspVo;
import com.nearme.wallet.request.RequestCallback;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.update.UpgradeMonitorService;
import com.nearme.wallet.userguide.UserGuideManager;
import com.nearme.wallet.utils.IndexServiceManager;
import com.nearme.wallet.utils.OuidHelper;
import com.nearme.wallet.utils.QueryBizConfigHelper;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.widget.CustomNearRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletIndexFragment extends BaseFragment {
  private static final String TAG = "WalletIndexFragment";

  /**
   * This flag is static, so it outlives the fragment instance. Once scheduleCupInit starts cup
   * tool initialization it is cleared, and no later run in the same process starts it again.
   */
  private static boolean sOpenAccountPending = true;

  private CustomNearRecyclerView serviceList;
  private View emptyServiceView;
  /**
   * Read in setViews and added to headerHeight when the first channel is a MENU.
   */
  private int listPaddingTop;
  /**
   * Non-null only while the service-management footer is hidden. updateServiceManagementEntry adds
   * and removes it, so it is never attached twice.
   */
  private RecyclerView.ItemDecoration bottomSpacingDecoration;
  LinearLayoutManager layoutManager;
  IndexDataAdapter indexAdapter;
  View gradientBg;
  /**
   * Pixel height given to gradientBg. A value of 0 means no header background, which also turns
   * off the scroll effect in WalletScrollListener.
   */
  int headerHeight;
  /**
   * Last value from computeHeaderScale. When it is above 1, onStop resets the view's scale.
   */
  private float headerScale = 1.0f;
  private View serviceManagementEntry;
  private IndexServiceManager serviceManager;
  IndexRspVo indexRsp;
  private boolean firstLoad;
  /**
   * Set by CupInitCallback on success. While it is true, scheduleCupInit's delayed task does
   * nothing.
   */
  boolean cupToolReady = false;
  /**
   * Cleared by WalletScrollListener after the first full-list exposure report.
   */
  boolean pendingExposure = true;
  /**
   * Last visible channel range reported for exposure. WalletScrollListener and VisibleRangeTask
   * write it, and the resume and show paths read it.
   */
  int firstVisiblePosition = 0;
  int lastVisiblePosition = 0;
  /**
   * Receives the ReqChangeCardRequest response sent by ShiftCardQueryTask.
   */
  UiTransactionListener<UserAllDeviceCardListRsp> shiftCardCallback = new UiTransactionListener() {
        @Override
        public final void onTransactionSuccessUI(int requestCode, int serialId, Object object, Object result) {
            UserAllDeviceCardListRsp userAllDeviceCardListRsp = (UserAllDeviceCardListRsp) result;
            super.onTransactionSuccessUI(requestCode, serialId, object, userAllDeviceCardListRsp);
            // A null body, or a missing or empty shiftable list, only logs. Otherwise the list
            // size goes into UserGuideManager.pendingCount, gradientBg is tagged, and a TextHolder
            // with the same "SHIFT_IN_SNACK" key is posted.
            if (userAllDeviceCardListRsp == null || userAllDeviceCardListRsp.getShiftEnableCardList() == null || userAllDeviceCardListRsp.getShiftEnableCardList().isEmpty()) {
                LogUtil.w("WalletIndexFragment", "remote has no card that can be shifted");
                return;
            }
            LogUtil.w("WalletIndexFragment", "remote has card that can be shifted");
            UserGuideManager.pendingCount = userAllDeviceCardListRsp.getShiftEnableCardList().size();
            WalletIndexFragment.this.gradientBg.setTag(R.id.usr_guide_tag, (Object)"SHIFT_IN_SNACK");
            EventBus.getDefault().post(new TextHolder("SHIFT_IN_SNACK"));
        }

        @Override
        public final void onTransactionFailedUI(int requestCode, int serialId, Object object, Object t) {
            super.onTransactionFailedUI(requestCode, serialId, object, t);
        }
    };
    String userToken;
    /**
     * Posted to the main handler with a 2 s delay on every loadAllRequests. It first sets the
     * default card. Where DeviceFeatures reports the feature enabled it refreshes NFC bus data;
     * otherwise it schedules cup tool initialization. It also requests a log trace when reporting
     * is allowed. postDelayed keeps earlier pending posts, so two refreshes within 2 s run it
     * twice.
     */
    Runnable refreshTask = new Runnable(){

        @Override
        public void run() {
            WalletIndexFragment.this.refreshDefaultCard();
            if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
                BusOperaterService busOperaterService = BusServiceLocator.getInstance().getService(AppUtil.getAppContext());
                if (busOperaterService != null) {
                    busOperaterService.refreshNfcBus();
                }
            } else {
                WalletIndexFragment.this.scheduleCupInit();
            }
            if (WalletSPHelper.isLoganReportedAllowed()) {
                UserTraceLogTrigger.requestLogTrace();
            }
        }
    };
    private RequestCallback<IndexRspVo> indexCallback = new RequestCallback(){

         @Override
         public final void onFailure(int requestCode, int serialId, Object object, Object error) {
            LogUtil.w(TAG, "index data failed: " + object);
            // Errors are shown only while no index data has been applied, so a failed refresh
            // keeps the page already shown. Offline, the no-connect message appears. Online, only
            // a non-null error shows the generic failure; otherwise nothing is shown.
            if (WalletIndexFragment.this.isAttachedActivity() && WalletIndexFragment.this.indexRsp == null) {
                WalletIndexFragment.this.initErrorView();
                if (!NetworkHelper.isNetworkAvailable(WalletIndexFragment.this.getActivity())) {
                    WalletIndexFragment.this.mErrorView.setVisibility(View.VISIBLE);
                    WalletIndexFragment.this.mErrorView.showError(3, WalletIndexFragment.this.getString(R.string.network_status_tips_no_connect));
                } else if (error != null) {
                    LogUtil.i("index=channel-----" + (String) error);
                    WalletIndexFragment.this.mErrorView.setVisibility(View.VISIBLE);
                    WalletIndexFragment.this.mErrorView.showErrorMessage(WalletIndexFragment.this.getString(R.string.load_failed));
                }
            }
        }

         @Override
         public final void onSuccess(int requestCode, int serialId, Object object, Object result, boolean equalToLast) {
            IndexRspVo indexRspVo = (IndexRspVo) result;
            LogUtil.w(TAG, "index data: equal" + equalToLast + ", result: " + indexRspVo);
            // Results that arrive after the fragment has left its activity are dropped. The
            // management footer is settled before the services are filtered.
            if (!WalletIndexFragment.this.isAttachedActivity()) {
                return;
            }
            WalletIndexFragment.this.updateServiceManagementEntry(indexRspVo);
            WalletIndexFragment.this.serviceManager.filterService(indexRspVo);
        }
    };
    private RequestCallback<PageNoticeRspVO> noticeCallback = new RequestCallback(){

         @Override
         public final void onFailure(int requestCode, int serialId, Object object, Object error) {
            super.onFailure(requestCode, serialId, object, error);
            LogUtil.w(TAG, "notice fail:" + error);
        }

         @Override
         public final void onSuccess(int requestCode, int serialId, Object object, Object result, boolean equalToLast) {
            PageNoticeRspVO pageNoticeRspVO = (PageNoticeRspVO) result;
            // A notice identical to the last one is ignored, as is one arriving before initData
            // has created the adapter.
            if (equalToLast || WalletIndexFragment.this.indexAdapter == null) {
                return;
            }
            WalletIndexFragment.this.indexAdapter.setPageNoticeRspVO(pageNoticeRspVO);
        }
    };
    private UiTransactionListener<PayCardListRspVo> payCardCallback = new PayCardListCallback(this);
    /**
     * Set from an InterceptorLoginEvent. PayCardSyncCallback opens it after the next card sync and
     * then sets it to null.
     */
    String jumpUrl = "";
    /**
     * Only logs the outcome of the SetDefaultCardReq sent by refreshDefaultCard.
     */
    private UiTransactionListener defaultCardCallback = new UiTransactionListener(){

        @Override
        public void onTransactionSuccessUI(int requestCode, int serialId, Object object, Object object2) {
            LogUtil.d(WalletIndexFragment.TAG, "onTransactionSuccessUI: set change as default card success");
        }

        @Override
        public void onTransactionFailedUI(int requestCode, int serialId, Object object, Object object2) {
            LogUtil.d(WalletIndexFragment.TAG, "onTransactionFailedUI: set change failed " + object + ", reason = " + object2);
        }
    };

    @Override
    public void initView(View view) {
        View headerView = Views.findViewById(view, R.id.index_header_view);
        // On ROM version code 6 or later, the header spacer is sized to the status bar height. On
        // older ROMs the spacer is hidden.
        if (RuntimeEnvironment.mRomVersionCode >= 6) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)headerView.getLayoutParams();
            layoutParams.height = StatusBarUtil.getStatusBarHeight(this.getActivity());
            headerView.setLayoutParams((ViewGroup.LayoutParams)layoutParams);
        } else {
            headerView.setVisibility(View.GONE);
        }
        this.serviceList = (CustomNearRecyclerView) Views.findViewById(view, R.id.index_service_list);
        this.gradientBg = Views.findViewById(view, R.id.index_gradient_bg);
        // The gradient drawable is applied unless the device is the OP brand with system dark mode
        // on. In that case the layout's own background stays.
        if (!BrandUtils.isOPBrand(AppUtil.getAppContext()) || !DarkModeUtil.isSystemDarkModeOn(AppUtil.getAppContext())) {
            this.gradientBg.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.shape_index_header_bg));
        }
        this.emptyServiceView = Views.findViewById(view, R.id.empty_service_view);
    }

    @Override
    public void initData() {
        // Requires initView to have found serviceList. The adapter, footer view, service manager
        // and layout manager are all created before the first refreshPage.
        this.firstLoad = true;
        this.indexAdapter = new IndexDataAdapter(this.getActivity(), this.serviceList);
        this.serviceManagementEntry = this.getLayoutInflater().inflate(R.layout.layout_service_management_entrance, null);
        this.serviceManager = new IndexServiceManager(this);
        this.layoutManager = new LinearLayoutManager((Context)this.getActivity());
        this.serviceList.setLayoutManager((RecyclerView.LayoutManager)this.layoutManager);
        this.serviceList.setAdapter((RecyclerView.Adapter)this.indexAdapter);
        this.serviceList.setItemAnimator(null);
        this.serviceList.setItemViewCacheSize(16);
        this.serviceList.setNestedScrollingEnabled(false);
        // hasJump is cleared here so the first onResume does not repeat the refresh started below.
        // onPause sets it again.
        this.hasJump = false;
        if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
            NfcUtils.checkAbfTechMask(this.getContext());
        }
        this.refreshPage();
        NearMeStatistics.onError(WalletApplication.mContext);
        if (AccountManager.Holder.INSTANCE.isLoggedIn()) {
            AccountStatusHelper.requestAccountStatus(null);
        }
        // Returning false removes the idle handler after one run. The upgrade check therefore
        // happens once, the first time the main queue goes idle.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler(){

            @Override
            public boolean queueIdle() {
                WalletIndexFragment.this.checkUpgrade(WalletIndexFragment.this.getActivity());
                LogUtil.w(TAG, "auto check");
                return false;
            }
        });
        // The shift-card query needs both NFC support and a logged-in account.
        if (NfcSettingHelper.isNfcSupported(AppUtil.getAppContext()) && AccountUtils.checkLogin(AppUtil.getAppContext())) {
            LogUtil.w(TAG, "queryShiftList:has nfc");
            new ShiftCardQueryTask(this).start();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallet_index;
    }

    @Override
    public void setViews() {
        this.listPaddingTop = this.getResources().getDimensionPixelSize(R.dimen.index_list_padding_top);
    }

    @Override
    public void setListener() {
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
    public void onResume() {
        super.onResume();
        if (this.firstLoad) {
            this.firstLoad = false;
        }
        // Reloads only when the fragment comes back after onPause and is visible. The exposure
        // report reuses the stored range instead of re-reading the layout.
        if (!this.isHidden() && this.hasJump) {
            this.hasJump = false;
            this.refreshPage();
            this.indexAdapter.startBannersAutoPlay();
            this.exposeChannelRange(this.firstVisiblePosition, this.lastVisiblePosition);
        }
        // Page exposure is reported on every resume, whether or not a reload happened.
        WalletIndexFragment.reportPageExposure();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.w(TAG + " onHiddenChanged hidden = " + hidden);
        // Showing the tab repeats the resume work and also lets OperateActionController show its
        // dialog and float view for this tab. Hiding the tab only stops the banners.
        if (!hidden) {
            this.refreshPage();
            this.indexAdapter.startBannersAutoPlay();
            OperateActionController.getInstance().showActionDialog(this.getActivity(), this.getTabType());
            OperateActionController.getInstance().showFloatView(this.getActivity(), this.getTabType());
            WalletIndexFragment.reportPageExposure();
            this.exposeChannelRange(this.firstVisiblePosition, this.lastVisiblePosition);
        } else if (this.indexAdapter != null) {
            this.indexAdapter.stopBannersAutoPlay();
        }
    }

    private static void reportPageExposure() {
        HashMap<String, String> hashMap = Maps.newHashMap();
        hashMap.put("pageName", TAG);
        AppStatisticManager.getInstance().onAppPageExposure("7001", hashMap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent netStateChangeEvent) {
        // Only a change to a connected state matters, and only while the error view is showing. In
        // that case the error view is hidden and the page reloaded.
        if (netStateChangeEvent == null || netStateChangeEvent.isNoneNet()) {
            return;
        }
        if (this.mErrorView != null && this.mErrorView.getVisibility() == View.VISIBLE) {
            this.mErrorView.setVisibility(View.GONE);
            this.refreshPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the user left, so the next visible onResume reloads the page.
        this.hasJump = true;
        this.indexAdapter.stopBannersAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes any overscroll stretch of the header background so it is not left enlarged.
        if (this.headerScale > 1.0f) {
            this.gradientBg.setScaleX(1.0f);
            this.gradientBg.setScaleY(1.0f);
        }
    }

    /**
     * loadAllRequests runs on the calling thread. The bus data refresh is pushed to a background
     * thread.
     */
    private void refreshPage() {
        this.loadAllRequests();
        ThreadUtils.postToBackground(new Runnable(){

            @Override
            public void run() {
                BusOperaterService busOperaterService = BusServiceLocator.getInstance().getService(AppUtil.getAppContext());
                if (busOperaterService != null) {
                    busOperaterService.refreshBusData();
                }
            }
        });
    }

    /**
     * Sends the index request, then the public notice request with the single key "2", then the
     * pay-card request. Finally it schedules refreshTask 2000 ms later on the main thread.
     */
    private void loadAllRequests() {
        this.requestIndexData();
        final ArrayList arrayList = new ArrayList();
        arrayList.add("2");
        NoticeManager.getInstance();
        NoticeManager.requestPublicNotices(this.noticeCallback, arrayList);
        this.requestPayCardList();
        ThreadUtils.getMainHandler().postDelayed(this.refreshTask, 2000L);
    }

    private void requestIndexData() {
        // The request is built on a worker thread. It reads cplc from NfcSpHelper and the
        // quick-app version from Instant, sends both with the NFC feature flag, and then fetches
        // the biz config.
        ThreadUtils.execute(new Runnable(){

            @Override
            public void run() {
                String cplc = NfcSpHelper.getString((Context)WalletIndexFragment.this.getActivity(), "cplc");
                boolean nfcSupported = DeviceFeatures.Holder.INSTANCE.isFeatureEnabled();
                String quickAppVersion = Instant.getVersion(AppUtil.getAppContext());
                IndexReqVo indexReqVo = new IndexReqVo();
                indexReqVo.setNfcSupport(nfcSupported);
                indexReqVo.setQuickAppVersion(quickAppVersion);
                indexReqVo.setCplc(cplc);
                IndexRequest indexRequest = new IndexRequest(indexReqVo);
                RequestDispatcher.getInstance(AppUtil.getAppContext());
                RequestDispatcher.execute(indexRequest, WalletIndexFragment.this.indexCallback);
                new QueryBizConfigHelper().fetchConfig(null);
            }
        });
    }

    private void requestPayCardList() {
        // If AccountUtils reports no login but checkLogin succeeds for the activity, login state
        // is restored before the request is built.
        if (!AccountUtils.isLoggedIn() && AccountUtils.checkLogin((Context)this.getActivity())) {
            AccountUtils.restoreLoginState((Context)this.getActivity());
        }
        String cplc = NfcSpHelper.getString((Context)this.getActivity(), "cplc");
        // The third argument is "2" when the NFC feature is enabled and "5" otherwise, following
        // the same flag passed second.
        PayBankCardListRequest payBankCardListRequest = new PayBankCardListRequest(cplc, DeviceFeatures.Holder.INSTANCE.isFeatureEnabled(), DeviceFeatures.Holder.INSTANCE.isFeatureEnabled() ? "2" : "5");
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(payBankCardListRequest, this.payCardCallback);
    }

    public final void updateIndexView(IndexRspVo indexRspVo) {
        LogUtil.w(TAG, "resultCode = 1");
        LogUtil.w(TAG, "IndexRspVo data is not equal, call Adapter notify");
        // The main path needs a non-null response with at least one channel and an existing
        // adapter. Anything else falls to the branch below, which shows an error only if no
        // earlier data exists.
        if (indexRspVo != null && !ListUtils.isNullOrEmpty(indexRspVo.getChannelList()) && this.indexAdapter != null) {
            if (this.isAttachedActivity() && this.mErrorView != null) {
                this.mErrorView.setVisibility(View.GONE);
            }
            this.indexRsp = indexRspVo;
            // The adapter gets a copy of the channel list, while indexRsp keeps the response
            // itself for exposure lookups.
            this.indexAdapter.addData(new ArrayList<ChannelRspVo>(indexRspVo.getChannelList()));
            this.indexAdapter.notifyDataSetChanged();
            if (this.isAttachedActivity() && this.indexAdapter != null && this.indexRsp != null) {
                // headerHeight is recomputed from zero. It is non-zero only when the first
                // channel's show type is MENU: listPaddingTop plus the menu tool height, plus the
                // status bar height on ROM version 6 or later. Example: padding 20, menu 180 and
                // status bar 72 give a 272-pixel background; any other first channel hides it.
                this.headerHeight = 0;
                if (this.indexRsp.getChannelList().size() > 0) {
                    if ("MENU".equals(this.indexRsp.getChannelList().get(0).getShowType())) {
                        this.headerHeight += this.listPaddingTop + this.getResources().getDimensionPixelSize(R.dimen.menu_tool_total_height);
                    }
                    if (this.headerHeight > 0) {
                        if (RuntimeEnvironment.mRomVersionCode >= 6) {
                            this.headerHeight += StatusBarUtil.getStatusBarHeight(AppUtil.getAppContext());
                        }
                        ViewGroup.LayoutParams layoutParams = this.gradientBg.getLayoutParams();
                        layoutParams.height = this.headerHeight;
                        this.gradientBg.setLayoutParams(layoutParams);
                        this.gradientBg.setVisibility(View.VISIBLE);
                    } else {
                        this.gradientBg.setVisibility(View.GONE);
                    }
                }
                // A new WalletScrollListener replaces the previous one on each update, so scroll
                // handling sees the current header height.
                this.serviceList.setOnScrollChangeListener(new WalletScrollListener(this));
            }
            return;
        }
        LogUtil.w(TAG, "API result IndexRspVo is null");
        if (this.indexRsp == null && this.isAttachedActivity()) {
            LogUtil.w(TAG, "indexRspVo is also null, show errorView.");
            this.initErrorView();
            this.mErrorView.setVisibility(View.VISIBLE);
            this.mErrorView.showErrorMessage(this.getString(R.string.load_failed));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChange(InterceptorLoginEvent interceptorLoginEvent) {
        // The card list is requested and jumpUrl stored. PayCardSyncCallback opens that URL once
        // the requested list has been synced.
        if (interceptorLoginEvent != null && interceptorLoginEvent.success) {
            this.requestPayCardList();
            this.jumpUrl = interceptorLoginEvent.jumpUrl;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChange(AccountLoginEvent accountLoginEvent) {
        // Reacts only to a successful login while GuidePageActivity reports a pending login. It
        // reloads the cards and the red dots.
        if (accountLoginEvent != null && accountLoginEvent.success && GuidePageActivity.isLoginPending()) {
            this.requestPayCardList();
            RedDotManager.getInstance().update();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNfcCardUpdateEvent(AmountRecord amountRecord) {
        // Only records whose count is 2 are handled.
        if (amountRecord.count != 2) {
            return;
        }
        if (amountRecord.success) {
            // On success with a list of NfcCardDetail, where only the first element's type is
            // checked, each detail's balance is copied into every stored type "5" card with the
            // same aid, and that card is saved.
            if (amountRecord.data instanceof List) {
                List list = (List)amountRecord.data;
                if (!Utilities.isNullOrEmpty(list) && list.get(0) instanceof NfcCardDetail) {
                    List<NfcCard> storedCards = CardDbHelper.getNfcCardsByType("5");
                    for (NfcCardDetail nfcCardDetail : (List<NfcCardDetail>) list) {
                        if (!ListUtils.isNullOrEmpty(storedCards)) {
                            for (NfcCard nfcCard : storedCards) {
                                if (nfcCard == null || nfcCardDetail == null || !TextUtils.equals((CharSequence)nfcCard.getAid(), (CharSequence)nfcCardDetail.getAid())) continue;
                                nfcCard.setAcctAmount((long)nfcCardDetail.getBalance());
                                CardDbHelper.saveNfcCard(nfcCard);
                            }
                        }
                        LogUtil.d(TAG, "getCardName -> " + nfcCardDetail.getCardName() + " aid - > " + nfcCardDetail.getAid());
                    }
                }
            }
            // Both outcomes end by scheduling cup tool initialization.
            this.scheduleCupInit();
        } else {
            LogUtil.w(TAG, "load traffic card onFail() called with: code = [" + amountRecord.code + "], msg = [" + amountRecord.message + "]");
            this.scheduleCupInit();
        }
    }

    @Override
    public void scrollTopAndRefresh(boolean needRefresh) {
        LogUtil.d(TAG, "refreshIndexData");
        // Only the index data is requested again, not notices or cards.
        this.serviceList.smoothScrollToPosition(0);
        if (needRefresh) {
            this.requestIndexData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCplcFinishEvent(NameEvent nameEvent) {
        // Reissues both requests that send cplc, now that it has been obtained.
        LogUtil.d(TAG, "getCplcFinishEvent");
        this.requestIndexData();
        this.requestPayCardList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent retryEvent) {
        // Reloads only while the fragment is resumed and visible and its error view is showing.
        if (this.isResumed() && !this.isHidden() && this.mErrorView != null && this.mErrorView.getVisibility() == View.VISIBLE) {
            this.mErrorView.setVisibility(View.GONE);
            this.refreshPage();
        }
    }

    /**
     * The task runs 300 ms later and does nothing once CupInitCallback has reported success.
     * Otherwise it first broadcasts the unipay status as false, which CupInitCallback later
     * reverses. Initialization starts at most once per process, guarded by sOpenAccountPending,
     * and only when DownloadTsmHelper reports the cup tool installed.
     */
    private void scheduleCupInit() {
        ThreadUtils.getMainHandler().postDelayed(new Runnable(){

            @Override
            public void run() {
                if (!WalletIndexFragment.this.cupToolReady) {
                    NfcUtils.broadcastUnipayStatus((Context)WalletIndexFragment.this.getActivity(), false);
                    DownloadTsmHelper.getInstance();
                    WalletIndexFragment.this.getActivity();
                    if (DownloadTsmHelper.isCupToolInstalled() && sOpenAccountPending) {
                        sOpenAccountPending = false;
                        CupToolsManager.getInstance().initCupToolsFromGreenRoadWithStats((Context)WalletIndexFragment.this.getActivity(), new CupInitCallback(WalletIndexFragment.this));
                    }
                }
            }
        }, 300L);
    }

    /**
     * Scales around half the background's measured height h: (offset + h/2) / (h/2). Example: h =
     * 400 and offset 50 give (50 + 200) / 200 = 1.25. A zero height yields an infinite or NaN
     * value. In that case the method returns 0, while headerScale keeps the raw value.
     */
    float computeHeaderScale(float f) {
        this.headerScale = (f + this.gradientBg.getMeasuredHeight() / 2.0f) / (this.gradientBg.getMeasuredHeight() / 2.0f);
        if (!Float.isNaN(this.headerScale) && this.headerScale != Float.NEGATIVE_INFINITY && this.headerScale != Float.POSITIVE_INFINITY) {
            return this.headerScale;
        }
        return 0.0f;
    }

    /**
     * Exposure is computed on a worker thread over copies of the channels. Nothing happens before
     * the first index response or when the channel list is empty.
     */
    final void exposeChannelRange(int startPosition, int endPosition) {
        if (this.indexRsp == null) {
            return;
        }
        List<ChannelRspVo> list = this.indexRsp.getChannelList();
        if (list != null && list.size() != 0) {
            ThreadUtils.execute(new ExposureTask(startPosition, endPosition, WalletIndexFragment.copyChannels(list)));
        }
    }

    /**
     * Copies each channel with ChannelRspVo.copy. A null or empty input is returned as given, not
     * as the new list.
     */
    private static List<ChannelRspVo> copyChannels(List<ChannelRspVo> list) {
        ArrayList<ChannelRspVo> arrayList = new ArrayList<ChannelRspVo>();
        if (Utilities.isNullOrEmpty(list)) {
            return list;
        }
        for (ChannelRspVo channelRspVo : list) {
            arrayList.add(new ChannelRspVo().copy(channelRspVo));
        }
        return arrayList;
    }

    /**
     * Requests the ouid asynchronously and sets upgrade logging: on with level 1 outside release
     * environments, off with 0 in release. It then starts the automatic check with a DownloadAPK
     * folder under the app's external files directory.
     */
    private void checkUpgrade(Context context) {
        OuidHelper.requestOuid(new UserTokenCallback(this));
        if (EnvConfig.isNotReleaseEnv()) {
            UpgradeManager.getInstance(AppUtil.getAppContext());
            UpgradeManager.setLogConfig(true, 1);
        } else {
            UpgradeManager.getInstance(AppUtil.getAppContext());
            UpgradeManager.setLogConfig(false, 0);
        }
        UpgradeMonitorService.startAutoCheck(context.getApplicationContext(), AppUtil.getAppContext().getExternalFilesDir(null) + "/DownloadAPK");
    }

    /**
     * Sent only when logged in, with an empty virtual card number and card type "3"; the response
     * is only logged.
     */
    private void refreshDefaultCard() {
        if (AccountManager.Holder.INSTANCE.isLoggedIn()) {
            SetDefaultCardReqVo setDefaultCardReqVo = new SetDefaultCardReqVo();
            setDefaultCardReqVo.setVirtualCardNo("");
            setDefaultCardReqVo.setCardType("3");
            SetDefaultCardReq setDefaultCardReq = new SetDefaultCardReq(setDefaultCardReqVo);
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(setDefaultCardReq, this.defaultCardCallback);
        }
    }

    /**
     * Does nothing when there are no channels or the adapter does not exist yet.
     */
    private void updateServiceManagementEntry(IndexRspVo indexRspVo) {
        if (indexRspVo != null && !ListUtils.isNullOrEmpty(indexRspVo.getChannelList()) && this.indexAdapter != null) {
            List<ChannelRspVo> channelList = indexRspVo.getChannelList();
            boolean showEmpty;
            if (!ListUtils.isNullOrEmpty(channelList)) {
                // counts the services whose local management state is set for the current account
                int managedCount = 0;
                for (ChannelRspVo channelRspVo : channelList) {
                    // The state key is the account hash followed by the channel's bizId, so each
                    // account keeps its own states.
                    if (WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + channelRspVo.getBizId())) {
                        managedCount++;
                    }
                }
                // The footer shows when any channel lacks a local management state. Example: 5
                // channels with 3 managed shows it; all 5 managed hides it.
                if (managedCount < channelList.size()) {
                    showEmpty = true;
                } else {
                    showEmpty = false;
                }
            } else {
                showEmpty = false;
            }
            LogUtil.w(TAG, "show empty: " + showEmpty);
            // With the footer shown, overscroll is off, the list fills the space below the header,
            // and the bottom decoration is removed. The footer's exposure is also reported. The
            // branch below does the reverse and adds the 60 dp spacing only once.
            if (showEmpty) {
                this.serviceList.setOverScrollEnable(false);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.serviceList.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.index_header_view);
                }
                this.serviceList.setLayoutParams(layoutParams);
                this.indexAdapter.addFooterView(this.serviceManagementEntry);
                if (this.bottomSpacingDecoration != null) {
                    this.serviceList.removeItemDecoration(this.bottomSpacingDecoration);
                    this.bottomSpacingDecoration = null;
                }
                AppStatisticManager.getInstance().onAppViewExposure("7001", this.getResources().getString(R.string.go_for_open_all_service), "turnon");
                return;
            }
            this.serviceList.setOverScrollEnable(true);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.serviceList.getLayoutParams();
            if (layoutParams != null) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.index_header_view);
            }
            this.serviceList.setLayoutParams(layoutParams);
            this.indexAdapter.removeFooterView(this.serviceManagementEntry);
            if (this.bottomSpacingDecoration == null) {
                this.bottomSpacingDecoration = new BottomSpacingDecoration(this);
                this.serviceList.addItemDecoration(this.bottomSpacingDecoration);
            }
        }
    }

    /**
     * Reports exposure for positions from startPosition up to but excluding endPosition, using the
     * snapshot taken by exposeChannelRange.
     */
    final class ExposureTask
    implements Runnable {
        private int startPosition;
        private int endPosition;
        private List<ChannelRspVo> channels;

        public ExposureTask(int startPosition, int endPosition, List<ChannelRspVo> channels) {
            this.startPosition = startPosition;
            this.endPosition = endPosition;
            this.channels = channels;
        }

        @Override
        public void run() {
            try {
                for (int position = this.startPosition; position < this.endPosition; ++position) {
                    // Positions past the end of the snapshot are skipped.
                    if (position >= this.channels.size()) continue;
                    LogUtil.i(WalletIndexFragment.TAG, "initOnStatViewExposure i = " + position);
                    ChannelRspVo channelRspVo = this.channels.get(position);
                    if (channelRspVo == null || channelRspVo.getBusinessEntryRspVoList() == null) continue;
                    String showType = channelRspVo.getShowType();
                    // GRIDVIEW channels report at most their first 15 snapshot entries, and BANNER
                    // channels report nothing. Every other type reports all entries of the live
                    // indexRsp channel at the same position, not the snapshot one.
                    if ("GRIDVIEW".equals(showType)) {
                        int gridCount = Math.min(channelRspVo.getBusinessEntryRspVoList().size(), 15);
                        for (int entryIndex = 0; entryIndex < gridCount; ++entryIndex) {
                            BusinessEntryRspVo businessEntryRspVo = channelRspVo.getBusinessEntryRspVoList().get(entryIndex);
                            if (businessEntryRspVo == null || TextUtils.isEmpty((CharSequence)businessEntryRspVo.getBizId())) continue;
                            AppStatisticManager.getInstance().onAppViewExposureLater("7001", businessEntryRspVo.getBizId());
                        }
                        continue;
                    }
                    if ("BANNER".equals(showType)) continue;
                    LogUtil.d(WalletIndexFragment.TAG, "onStatViewExposure position = " + position);
                    if (WalletIndexFragment.this.indexRsp == null || WalletIndexFragment.this.indexRsp.getChannelList() == null || position < 0 || position >= WalletIndexFragment.this.indexRsp.getChannelList().size()) continue;
                    ChannelRspVo liveChannel = WalletIndexFragment.this.indexRsp.getChannelList().get(position);
                    if (liveChannel == null || liveChannel.getBusinessEntryRspVoList() == null) continue;
                    int entryCount = liveChannel.getBusinessEntryRspVoList().size();
                    for (int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
                        BusinessEntryRspVo businessEntryRspVo = liveChannel.getBusinessEntryRspVoList().get(entryIndex);
                        if (businessEntryRspVo == null || TextUtils.isEmpty((CharSequence)businessEntryRspVo.getBizId())) continue;
                        AppStatisticManager.getInstance().onAppViewExposureLater("7001", businessEntryRspVo.getBizId());
                    }
                }
            }
            catch (Exception exception) {
                // Any exception stops the rest of the report and is only logged.
                LogUtil.e(WalletIndexFragment.TAG, "something error, do nothing");
            }
        }
    }
}
