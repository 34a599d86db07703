/*
 * Lists the user's cards on other devices that can be moved to this one. When there are none, it
 * falls back to an add-card index page for the chosen card kind. The kind comes from the
 * "cardType" extra. When the base class reports the CPLC is ready, loadCardData sends the kind and
 * CPLC through UserCardChangeRequests, and setListData chooses between the RecyclerView and the
 * two index layouts. EventBus handlers reload when the network returns and close the page on
 * migration or entrance-card changes. setListData relies on the adapter, views and cardList that
 * initViews creates.
 */
package com.nearme.wallet.nfc.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.InnerColorLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.Views;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardListDto;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardListRsp;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.CodeHolder;
import com.nearme.utils.DarkModeUtil;
import com.nearme.wallet.bus.present.AddCardButtonPresenter;
import com.nearme.wallet.bus.present.OpenCardController;
import com.nearme.wallet.bus.present.UserCardChangeRequests;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.bus.ui.BusBaseActivity;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.entrance.utils.event.CardDeleteEvent;
import com.nearme.wallet.event.CloseEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.nfc.ui.adapter.BusChangeCardFirstAdapter;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.heytap.nearx.uikit.ThemeManager;
import com.nearme.widget.ToolbarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 换卡机列表页
 */
public class BusChangeCardActivity extends BusBaseActivity implements View.OnClickListener {

    private List<UserAllDeviceCardListDto> cardList;
    private RecyclerView recyclerView;
    private boolean contentReady;
    private NetStatusErrorView errorView;
    private NearButton openNewCardButton;
    private RelativeLayout busIndexLayout;
    private RelativeLayout entranceIndexLayout;
    private BusChangeCardFirstAdapter adapter;
    private AddCardButtonPresenter busPresenter;
    private OpenCardController entrancePresenter;
    protected Byte cardType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the flag is already in place for anything the base
        // class does during creation. The status bar style then follows system dark mode.
        mIsNeedRedrawTranslucentBar = true;
        super.onCreate(savedInstanceState);
        if (DarkModeUtil.isSystemDarkModeOn(this)) {
            StatusBarUtil.applyDarkModeStatusBar(this.getWindow());
        } else {
            StatusBarUtil.applyLightModeStatusBar(this.getWindow());
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bus_change_card;
    }

    @Override
    public void initViews() {
        super.initViews();

        // Re-reads the extra with FIRST as default, overwriting what the injector stored. For a
        // value other than FIRST or SECOND, the open-card button gets no action in onSafeClick.
        cardType = getIntent().getByteExtra("cardType", CodeHolder.Kinds.Levels.FIRST);

        setTitle("");
        busIndexLayout = findViewById(R.id.busIndexLayout);
        entranceIndexLayout = findViewById(R.id.entranceIndexLayout);
        errorView = findViewById(R.id.error_view);
        recyclerView = findViewById(R.id.mRecyclerView);
        openNewCardButton = findViewById(R.id.mOpenNewCardBtn);
        View loadingProgress = findViewById(R.id.error_loading_progress);

        errorView.setBg(R.color.color_ffffff);
        setLoadingView(errorView);
        setOnclickListenerNonDouble(errorView);

        cardList = new ArrayList<>();
        adapter = new BusChangeCardFirstAdapter(this, cardList);
        recyclerView.setLayoutManager(new InnerColorLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setVerticalFadingEdgeEnabled(true);
        recyclerView.setFadingEdgeLength(ScreenUtils.dpToPx(this, 100.0F));

        // contentReady is set only here. onNetworkChanged retries a load only once it is true.
        contentReady = true;

        NearToolbar toolbar = (NearToolbar) Views.findViewById(this, R.id.action_bar);
        setToolbarDiver(recyclerView, true);

        //去掉主题二Toolbar的下划线
        if (ThemeManager.isThemeTypeTwo() && (findViewById(R.id.divider_line) != null)) {
            findViewById(R.id.divider_line).setVisibility(View.GONE);
        }

        ToolbarHelper.getInstance().setupDefault(this, toolbar);
        //初始化进度条位置
        LinearLayout.LayoutParams mProgressLp = (LinearLayout.LayoutParams) loadingProgress.getLayoutParams();
        // Measuring with unspecified (0, 0) specs gives the toolbar's natural height before
        // layout. That height becomes the progress bar's top margin, which keeps the bar below the
        // toolbar.
        toolbar.measure(0, 0);
        int toolbarHeight = toolbar.getMeasuredHeight();
        mProgressLp.topMargin = toolbarHeight;
        loadingProgress.setLayoutParams(mProgressLp);

        openNewCardButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // FIRST opens the card chooser. SECOND opens the entrance category page with this
                // list page named as the source.
                if (cardType == CodeHolder.Kinds.Levels.FIRST) {
                    Navigator.navigate(BusChangeCardActivity.this, "/nfc/chooseCard");
                } else if (cardType == CodeHolder.Kinds.Levels.SECOND) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "CardMovementListPage");
                    Navigator.navigate(BusChangeCardActivity.this, "/entrance/category", bundle);
                }
            }
        });

        // The button is hidden for THIRD, or when either index layout is already visible at this
        // moment. Otherwise it is shown.
        if (cardType.equals(CodeHolder.Kinds.Levels.THIRD) || busIndexLayout.getVisibility() == View.VISIBLE || entranceIndexLayout.getVisibility() == View.VISIBLE) {
            openNewCardButton.setVisibility(View.GONE);
        } else {
            openNewCardButton.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // A null event is ignored. A reload happens only when a connection exists, the error view
        // is showing and the views are initialised.
        if (event == null) {
            return;
        }
        if (!event.isNoneNet() && errorView.getVisibility() == View.VISIBLE && this.contentReady) {
            retryShowContentLoading();
            loadCardData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchMigrateComplete(CloseEvent event) {
        // Any CloseEvent finishes the page, provided the activity is still alive.
        if(ActivityUtil.isContextAlive(this)) {
            LogUtil.w(TAG, "onBatchMigrateComplete_loadData");
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEntranceCardStatusChangeEventReceived(CardDeleteEvent cardDeleteEvent) {
        // Only delete, create, white-card create and detail-revision events close the page. All
        // other types are ignored.
        if (TextUtils.equals("DELETE_CARD", cardDeleteEvent.getType()) || TextUtils.equals("CREATE_CARD", cardDeleteEvent.getType())
                || TextUtils.equals("CREATE_WHITE_CARD", cardDeleteEvent.getType())
                || TextUtils.equals("REVISE_CARD_DETAIL", cardDeleteEvent.getType())) {
            LogUtil.w(TAG, "entrance card status change:" + cardDeleteEvent.getType() + ",onEntranceCardStatusChangeEventReceived");
            finish();
        }
    }

    @Override
    public void onCplcReady() {
        super.onCplcReady();

        // The adapter receives the CPLC only when it is non-empty. The list load below runs either
        // way, so an empty CPLC is still sent with the request.
        if (adapter != null && !TextUtils.isEmpty(cplc)) {
            adapter.cplc = cplc;
        }

        loadCardData();
    }

    /**
     * Shows loading, then requests the card list. Each callback ends in setListData, except THIRD
     * failures, which show an error result instead.
     */
    private void loadCardData() {
        showContentLoading();

        UserCardChangeRequests.changeCard(cplc, cardType, new AuthTransactionListener() {
            @Override
            public void onSuccess(int statusCode, Object dataObj) {
                UserAllDeviceCardListRsp userAllDeviceCardListRsp = (UserAllDeviceCardListRsp) dataObj;
                LogUtil.w(TAG, "check open card condition success");

                setListData(userAllDeviceCardListRsp);
            }

            @Override
            public void onFailureDispatch(int statusCode, Object errObj) {
                // THIRD has no index layout in setListData's empty branch, so the error text is
                // shown instead. Other kinds treat a failure like an empty list and show their
                // add-card index.
                if (cardType==CodeHolder.Kinds.Levels.THIRD){
                    showLoadingResult(String.valueOf(errObj));
                }else {
                    setListData(null);
                }
            }

            @Override
            public void onFailure(int statusCode, String errMsg) {
                if (cardType==CodeHolder.Kinds.Levels.THIRD){
                    showLoadingResult(statusCode, String.valueOf(errMsg));
                }else {
                    setListData(null);
                }
            }

            @Override
            public void onFailureUI(boolean isNetwokrConnected, int statusCode, Object object, String errMsg) {
                if (cardType==CodeHolder.Kinds.Levels.THIRD){
                    showLoadingResult(String.valueOf(object));
                }else {
                    setListData(null);
                }
            }

            @Override
            public void onAuthResult(boolean success) {
                // After a successful auth the same request is repeated. A failed auth leaves the
                // loading state as it is.
                if (success) {
                    loadCardData();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Presenters exist only after setListData has handled an empty result, so these events
        // fire only in that case. cardTag or aid is added as "from" only when it is non-empty.
        if (busPresenter != null) {
            Map<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(busPresenter.cardTag)) {
                map.put("from", busPresenter.cardTag);
            }
            BusStatistics.getInstance().onEvent("905000", "7002", "1008", map);
        }

        if (entrancePresenter != null) {
            Map<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(entrancePresenter.aid)) {
                map.put("from", entrancePresenter.aid);
            }
            BusStatistics.getInstance().onEvent("906000", "7002", "8000", map);
        }
    }

    private void setListData(UserAllDeviceCardListRsp rsp) {
        hideContentLoading();
        LogUtil.w(TAG, "setListData");

        // Non-empty path: show the list, hide both index layouts, report counts, then refill the
        // list the adapter was built with and notify it.
        if (null != rsp && !Utilities.isNullOrEmpty(rsp.getUserAllDeviceCardListDtoList())) {
            this.recyclerView.setVisibility(View.VISIBLE);
            busIndexLayout.setVisibility(View.GONE);
            entranceIndexLayout.setVisibility(View.GONE);
            setTitle(R.string.change_card);
            //输出数据埋点
            if (null != rsp && !Utilities.isNullOrEmpty(rsp.getUserAllDeviceCardListDtoList())) {
                int shiftInCardNum = rsp.getShiftInCardNum();
                List<UserAllDeviceCardListDto> userAllDeviceCardListDtoList = rsp.getUserAllDeviceCardListDtoList();
                if (!Utilities.isNullOrEmpty(userAllDeviceCardListDtoList)) {
                    // machineCount is the list size and includes null entries.
                    int machineCount = userAllDeviceCardListDtoList.size();
                    int cardTotalCount = 0;
                    StringBuilder machineNames = new StringBuilder();
                    // Null entries are skipped. Each other device appends its name and a comma,
                    // and adds its card count. Example: devices "A" with 2 cards and "B" with none
                    // give machineName "A,B" once the trailing comma is cut, with machineCount 2
                    // and cardTotalCount 2.
                    for (UserAllDeviceCardListDto userAllDeviceCardListDto : userAllDeviceCardListDtoList) {
                        if (userAllDeviceCardListDto != null) {
                            machineNames.append(userAllDeviceCardListDto.getDeviceName()).append(",");
                            if (!Utilities.isNullOrEmpty(userAllDeviceCardListDto.getUseCardList())) {
                                cardTotalCount += userAllDeviceCardListDto.getUseCardList().size();
                            }
                        }
                    }
                    Map<String, String> maps = new HashMap<>();
                    maps.put("machineName", machineNames.toString().substring(0, machineNames.toString().length() - 1));
                    maps.put("machineCount", String.valueOf(machineCount));
                    maps.put("cardTotalCount", String.valueOf(cardTotalCount));
                    maps.put("shiftCount", String.valueOf(shiftInCardNum));
                    reportPageEvent("CardMovementListPage", maps);
                }
            }

            // The adapter was built with this same list object in initViews, so the list is
            // refilled in place rather than replaced. The QR URLs and shift count are set before
            // notifying so the rebind sees them.
            cardList.clear();
            cardList.addAll(rsp.getUserAllDeviceCardListDtoList());
            adapter.qrShiftUrl = rsp.getQrCodeShiftUrl();
            adapter.darkQrShiftUrl = rsp.getDarkQrCodeShiftUrl();
            adapter.shiftInCardNum = String.valueOf(rsp.getShiftInCardNum());
            adapter.notifyDataSetChanged();
            LogUtil.w(TAG, "setListData_notifyDataSetChanged");

        } else {
            // Empty or null result. FIRST shows the bus index and SECOND the entrance index, each
            // padded below the toolbar with the open-card button hidden. Any other kind leaves
            // only the list hidden.
            this.recyclerView.setVisibility(View.GONE);
            if (cardType == CodeHolder.Kinds.Levels.FIRST) {
                entranceIndexLayout.setVisibility(View.GONE);
                busIndexLayout.setVisibility(View.VISIBLE);
                busIndexLayout.setPadding(0, getToolbarHeight(), 0, 0);

                // Created once and reused on later reloads. Its presence also turns on the bus
                // statistics in onResume.
                if (busPresenter == null) {
                    busPresenter = new AddCardButtonPresenter(this.fromSource, this);
                }
                if (null != openNewCardButton) {
                    openNewCardButton.setVisibility(View.GONE);
                }
                setTitle("");
            } else if (cardType == CodeHolder.Kinds.Levels.SECOND) {
                busIndexLayout.setVisibility(View.GONE);
                entranceIndexLayout.setVisibility(View.VISIBLE);
                entranceIndexLayout.setPadding(0, getToolbarHeight(), 0, 0);

                // Same as the bus presenter: created once, and it enables the entrance statistics
                // in onResume.
                if (entrancePresenter == null) {
                    entrancePresenter = new OpenCardController(this.fromSource, this);
                }
                if (null != openNewCardButton) {
                    openNewCardButton.setVisibility(View.GONE);
                }
                setTitle("");

            }
        }
    }

    @Override
    public String requestCplc() {
        return "Wallet_001001 028 ";
    }
}
