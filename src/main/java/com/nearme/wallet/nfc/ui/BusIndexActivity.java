/*
 * Shows a transit card index page and keeps its card state in step with the local database and the
 * server. Loading starts in onCplcReady and goes through reloadData, which reads local cards and
 * then requests the user's card list. The server list gets local balances copied in, and its
 * opened cards are queued. EventBus subscribers for card and network changes decide whether to
 * reload, and a paused page records the reload in pendingReload for onResume to carry out. The
 * flags isResumed, dataLoaded and pendingReload, together with localCards, remoteCards and
 * cardsByAid, are the state these callbacks share.
 */
package com.nearme.wallet.nfc.ui;

import android.content.Context;
import android.view.View;

import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.transit.req.UserCardReq;
import com.nearme.nfc.domain.transit.rsp.UserCardListRsp;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.CodeHolder;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.LoginHandler;
import com.nearme.wallet.bus.present.UserCardListRequests;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.ui.BusBaseActivity;
import com.nearme.wallet.bus.util.operator.BusCardLauncher;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.event.CardDetailEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.nfc.utils.KefuHelper;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusIndexActivity extends BusBaseActivity {
    /**
     * Static, so it is set by whichever instance last ran initViews; it is true only when the
     * launching intent carries action "1".
     */
    private static boolean fromAction;
    /**
     * Static and filled only by a successful card list response, so the FAQ click can pass null to
     * Navigator before the first response arrives.
     */
    private static String courseUrl;
    /**
     * Set in onResume and cleared in onPause; the card-change subscriber uses it to defer reloads
     * while the page is not in the foreground.
     */
    private boolean isResumed;
    /**
     * Records a reload that was skipped. onResume clears it only when it also reloads, and the
     * network subscriber clears it when it reloads.
     */
    private boolean pendingReload;
    private Context context;
    private NearToolbar toolbar;
    /**
     * Local cards in one of five listed statuses, sorted, or null when none match; fetchUserCards
     * reads it to carry balances into the server list.
     */
    private List<NfcCardDetail> localCards;
    /**
     * Last card list taken from a server response; it keeps its earlier value when a response has
     * no card list.
     */
    private List<NfcCardDetail> remoteCards;
    private boolean hasCards = false;
    /**
     * Server cards keyed by aid, filled in onSuccess; entries are added or replaced but not
     * removed here.
     */
    private HashMap<String, NfcCardDetail> cardsByAid = new HashMap<>();
    /**
     * Becomes true after the first successful response and stays true; it gates deferred reloads
     * and the new-card check.
     */
    private boolean dataLoaded;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_empty_recycleview;
    }

    @Override
    public final void initViews() {
        super.initViews();
        context = this;
        fromAction = "1".equals(getIntent().getStringExtra("action"));
        // Registering here lets both subscribers receive events from the moment the views exist;
        // onDestroy unregisters.
        registerEventBus();
        Views.findViewById(this, R.id.add_area).setVisibility(View.VISIBLE);
        View sv = Views.findViewById(this, R.id.scrollView);
        toolbar = findViewById(R.id.action_bar);
        sv.setVerticalFadingEdgeEnabled(true);
        // The fading edge length is scaled from a value of 100 by screen width, so it keeps the
        // same proportion on different devices.
        sv.setFadingEdgeLength(ScreenUtils.scaleByScreenWidth(context, 100));

        setOnclickListenerNonDouble(Views.findViewById(this, R.id.tv_fqa));
        setOnclickListenerNonDouble(Views.findViewById(this, R.id.add_card));

        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusLogger.logEvent("Wallet_001001 001 201", "click iv_back btn");
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_fqa) {
            BusLogger.logEvent("Wallet_001001 001 201", "click fqa btn");
            Navigator.navigate(context, courseUrl);
            StatisticsUtils.sendPageEventWithId(StatisticsUtils.eventCodeServiceOpen,
                    "8003", StatisticsUtils.eventId7015);
        } else if (v.getId() == R.id.add_card) {
            // When logged out, the add-card page opens only after login succeeds. The click report
            // is sent only in the logged-in branch.
            if (!AccountUtils.isLoggedIn()) {
                LoginHandler.ResultCallback callback = new LoginHandler.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            openAddCard();
                        }
                    }
                };
                // The callback is added to the shared LoginHandler before the token request, so a
                // login result reaches it.
                LoginHandler handler = LoginHandler.getInstance();
                handler.addResultCallback(callback);
                AccountUtils.requestToken(BusIndexActivity.this, handler);
            } else {
                openAddCard();
                reportClickEvent("1008", "1001");
            }
        }
    }

    private void openAddCard() {
        BusLogger.logEvent("Wallet_001001 001 201", "click add card btn");
        BusCardLauncher.openChooseCard(getActivity());
        StatisticsUtils.sendViewDuration(StatisticsUtils.eventId7008,
                "local_0007");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNfcDbChangeed(CardDetailEvent event) {
        boolean reGet = false;
        NfcCardDetail detail = event.card;
        if (detail != null) {
            NfcCardDetail localDetail = cardsByAid.get(detail.getAid());
            if (localDetail != null) {
                // The balance is copied even when no reload follows, so a known card shows the new
                // balance without a network request.
                localDetail.setBalance(detail.getBalance());
                if (!localDetail.getStatus().equalsIgnoreCase(detail.getStatus())) {
                    reGet = true;
                }
            }

            if ("SUC".equalsIgnoreCase(detail.getStatus()) && localDetail == null) {
                if (dataLoaded) {
                    reGet = true;
                }
            }
        }

        BusLogger.logEvent("Wallet_001001 001 501",
                "reloadData=" + reGet + ",isResume=" + isResumed);
        if (!reGet) {
            return;
        }

        // reload later in onResume when the page is not in the foreground
        if (!isResumed) {
            pendingReload = true;
            return;
        }

        reloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A deferred reload runs here only once data has loaded; otherwise pendingReload stays set
        // for the network subscriber. isResumed is set after this check.
        if (pendingReload && dataLoaded) {
            reloadData();
            pendingReload = false;
        }
        isResumed = true;
        reportPageEvent("1008", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }

        boolean hasNetwork = NetworkHelper.isNetworkAvailable(this);
        BusLogger.logEvent("Wallet_001001 001 502", "hasNet=" + hasNetwork);

        // With a network, this retries when the first load never finished or a reload is still
        // pending.
        if (hasNetwork && (!dataLoaded || pendingReload)) {
            reloadData();
            pendingReload = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public final void onCplcReady() {
        reloadData();

        StatisticsUtils.sendPageEvent(StatisticsUtils.eventId7008);

        AccountUtils.checkLogin(AppUtil.getAppContext());
    }

    private void reloadData() {
        // Local cards are loaded first so that localCards is ready when the response merges
        // balances.
        loadLocalCards();
        fetchUserCards();
    }

    private void fetchUserCards() {
        BusLogger.logEvent("Wallet_001001 001 301", "start");
        UserCardReq request = new UserCardReq();
        request.setCplc(cplc);
        // Only cards of the CodeHolder.Kinds.Levels.FIRST type are requested.
        request.setCardType(CodeHolder.Kinds.Levels.FIRST);
        UserCardListRequests.getUserCardList(request, new AuthTransactionListener<UserCardListRsp>() {
                    @Override
                    public void onDataReceived(UserCardListRsp rsp) {
                        List<NfcCardDetail> remoteDetails = new ArrayList<>();
                        if (rsp != null && rsp.getMyCardList() != null) {
                            BusLogger.logEvent("Wallet_001001 001 301",
                                    "doInBackground,data size is " + rsp.getMyCardList().size());
                            List<NfcCardDetail> details =
                                    UserCardListRsp.getCardDetailList(rsp.getMyCardList());
                            remoteDetails = details;

                            // keep the locally known balance for opened cards
                            if (!Utilities.isNullOrEmpty(localCards)) {
                                if (!Utilities.isNullOrEmpty(remoteDetails)) {
                                    for (int i = 0; i < localCards.size(); i++) {
                                        if ("SUC"
                                                .equalsIgnoreCase(localCards.get(i).getStatus())) {
                                            for (int j = 0; j < remoteDetails.size(); j++) {
                                                if ("SUC"
                                                        .equalsIgnoreCase(remoteDetails.get(j).getStatus())) {
                                                    if (remoteDetails.get(j).getAid().equalsIgnoreCase(localCards.get(i).getAid())) {
                                                        remoteDetails.get(j).setBalance(localCards.get(i).getBalance());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            remoteCards = remoteDetails;
                        } else {
                            BusLogger.logEvent("Wallet_001001 001 301",
                                    "doInBackground,data is null");
                        }

                        // Only non-null SUC cards are submitted, and nothing is submitted when
                        // there are none.
                        List<NfcCardDetail> details = new ArrayList<>();
                        if (!Utilities.isNullOrEmpty(remoteDetails)) {
                            for (NfcCardDetail detail : remoteDetails) {
                                if (detail != null) {
                                    if ("SUC".equalsIgnoreCase(detail.getStatus())) {
                                        details.add(detail);
                                    }
                                }
                            }
                        }

                        if (!Utilities.isNullOrEmpty(details)) {
                            NfcTaskQueue.getInstance().submitCardList(details);
                        }
                    }

                    @Override
                    public void onSuccess(int code, UserCardListRsp rsp) {
                        BusLogger.logEvent("Wallet_001001 001 301", "onSuccess");
                        courseUrl = rsp.getUseCourseUrl();

                        List<NfcCardDetail> details = remoteCards;
                        if(!Utilities.isNullOrEmpty(details)) {
                            hasCards = true;
                            for (int i = 0; i < details.size(); i++) {
                                NfcCardDetail detail = details.get(i);
                                if (detail != null) {
                                    cardsByAid.put(detail.getAid(), detail);
                                }
                            }
                        } else {
                            hasCards = false;
                        }

                        dataLoaded = true;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        BusLogger.logEvent("Wallet_001001 001 301",
                                "onNetError,code: " + code + " msg : " + msg);
                    }

                    @Override
                    public void onFailureUI(boolean isInnnerError, int code, Object outErrorMsg,
                                            String innerErrorMsg) {
                        BusLogger.logEvent("Wallet_001001 001 301",
                                "onInnerError,code: " + code + " msg : " + (isInnnerError ? innerErrorMsg : outErrorMsg));
                    }

                    @Override
                    public void onFailureDispatch(int code, Object msg) {
                        BusLogger.logEvent("Wallet_001001 001 301",
                                "onFail,code: " + code + " msg : " + msg);
                    }

                    @Override
                    public void onAuthResult(boolean result) {
                        if (result) {
                            fetchUserCards();
                        }
                        BusLogger.logEvent("Wallet_001001 001 301",
                                "onAuthResult,result:" + result);
                    }

                    @Override
                    public void onAuthFinished() {

                    }
                });
    }

    private void loadLocalCards() {
        // Keeps cards that are opened, opening, or in one of the shift states. A non-empty result
        // refreshes the options menu. An empty query, or no matching card, leaves localCards null,
        // so the balance merge is skipped.
        List<NfcCardDetail> details = BusNfcDbHelper.queryAllNfcCardDetails();
        if (!Utilities.isNullOrEmpty(details)) {
            List<NfcCardDetail> publuish = new ArrayList<>();
            for (NfcCardDetail detail : details) {
                if ("SUC".equalsIgnoreCase(detail.getStatus())
                        || "OPENING".equalsIgnoreCase(detail.getStatus())
                        || "SHIFT_OUTING".equalsIgnoreCase(detail.getStatus())
                        || "SHIFT_INING".equalsIgnoreCase(detail.getStatus())
                        || "SHIFT_IN".equalsIgnoreCase(detail.getStatus())) {
                    publuish.add(detail);
                }
            }
            if (!Utilities.isNullOrEmpty(publuish)) {
                localCards = KefuHelper.sortCards(publuish);
                invalidateOptionsMenu();
            } else {
                localCards = null;
            }
        } else {
            localCards = null;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering comes before super.onDestroy so no subscriber runs on a destroyed page.
        unRegisterEventBus();
        super.onDestroy();
    }

    @Override
    public final String requestCplc() {
        return "Wallet_001001 001 ";
    }
}
