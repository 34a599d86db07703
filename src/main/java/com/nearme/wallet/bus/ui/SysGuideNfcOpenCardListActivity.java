/*
 * Shows a grid of transit cards that a setup guide lets the user open or migrate. initViews builds
 * the toolbar and RecyclerView, then asks SysGuideCardPresenter for the cards.
 * onGuideCardListLoaded sorts the response into the presenter's shared lists and selectedCard,
 * then flattens them into one typed list with header rows that the adapter renders. Taps come back
 * through onStationSelected: open taps check the card's condition, show an agreement dialog and
 * then call openCard, while the migrate tap opens a web page with the migratable cards. Back and
 * cancel post ValueEvent(0) and close the page, and any ValueEvent received also closes it.
 */
package com.nearme.wallet.bus.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.bus.R;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListRsp;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bus.adapter.SysGuideOpenCardListAdapter;
import com.nearme.wallet.bus.listener.StationSelectListener;
import com.nearme.wallet.bus.mvp.GuideCardCallbacks;
import com.nearme.wallet.bus.present.SysGuideCardPresenter;
import com.nearme.wallet.bus.present.TransitApi;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.event.ValueEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.utils.Navigator;
import com.nearme.webview.web.FragmentWebLoadingBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SysGuideNfcOpenCardListActivity extends BusBaseActivity implements GuideCardCallbacks.GuideCardListener, StationSelectListener {

    /**
     * Also registered as the loading view, so showContentLoading and showLoadingResult use this
     * same view.
     */
    private NetStatusErrorView errorView;
    private RecyclerView cardRecyclerView;
    SysGuideOpenCardListAdapter adapter;
    private NearToolbar toolbar;
    private SysGuideCardPresenter presenter;
    /**
     * Backing list shared with the adapter; its contents are replaced in place so the adapter
     * keeps the same reference.
     */
    private List<SysGuideCardListDto> cardList = new ArrayList<>();
    /**
     * Last response from the presenter, null until the first load callback; it gates network
     * retries and supplies the migrate URL.
     */
    private SysGuideCardListRsp cardListRsp;
    /**
     * Card last tapped for opening; the asynchronous judgeAddCard callback reads it, so a newer
     * tap replaces the card the dialog shows.
     */
    SysGuideCardListDto selectedCard;

    /**
     * Reports the NFC and service check as passed for every context.
     */
    @Override
    public final boolean checkNfcAndService(Context context) {
        return true;
    }

    @Override
    public final void initViews() {
        setContentView(R.layout.activity_sysguide_open_card_list, false);
        toolbar = (NearToolbar) findViewById(R.id.action_bar);
        toolbar.setTitle("");
        toolbar.setIsTitleCenterStyle(true);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cardRecyclerView = findViewById(R.id.card_list);
        errorView = findViewById(R.id.error_view);
        setLoadingView(errorView);

        findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
        ViewCompat.setNestedScrollingEnabled(cardRecyclerView, true);
        adapter = new SysGuideOpenCardListAdapter(SysGuideNfcOpenCardListActivity.this, cardList, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // The lookup reads the adapter on each layout pass, so it follows whatever cardList holds
        // after notifyDataSetChanged.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // paid cards are laid out three per row, every other item takes the full row
                if (adapter.getItemViewType(position) == 7) {
                    return 1;
                }
                return 3;
            }
        });
        cardRecyclerView.setLayoutManager(gridLayoutManager);
        cardRecyclerView.setAdapter(adapter);
        // Must be created before loadCardList, which dereferences presenter.
        presenter = new SysGuideCardPresenter(this);
        loadCardList();
    }

    @Override
    protected final String requestCplc() {
        return null;
    }

    /**
     * The presenter answers through onGuideCardListLoaded, or through onGuideCardResult, which
     * shows its message.
     */
    private void loadCardList() {
        showContentLoading();
        presenter.requestSysGuideCards(cplc);
    }

    @Override
    public final void onGuideCardListLoaded(SysGuideCardListRsp result) {
        hideContentLoading();
        cardListRsp = result;
        // Clears the shared lists so a reload does not duplicate rows; presenter.selectedCard is
        // not reset here.
        presenter.sortedCardList.clear();
        presenter.cardListSecond.clear();
        presenter.cardList.clear();
        presenter.cardListThird.clear();
        List<SysGuideCardListDto> cardDTOList;
        if (result != null && !Utilities.isNullOrEmpty(result.getCardList())) {
            // split the cards into recommended, free, migratable and paid ones
            for (SysGuideCardListDto dto : result.getCardList()) {
                if (dto == null) {
                    continue;
                }
                // Rules: ALLOW_OPEN with openType "1" is either recommended or free (type 4);
                // statuses other than SHIFT_IN and SHIFT_INING become paid (type 7); SHIFT_IN and
                // SHIFT_INING go to presenter.cardList for migration and get no row of their own.
                if ("ALLOW_OPEN".equalsIgnoreCase(dto.getStatus()) && "1".equals(dto.getOpenType())) {
                    if (!BusCardUtils.isRecommendAid(dto.getAid())
                            && !BusCardUtils.isAlternateRecommendAid(dto.getAid())) {
                        dto.setType(4);
                        presenter.cardListSecond.add(dto);
                    } else {
                        // If several recommended cards arrive, the last one wins.
                        presenter.selectedCard = dto;
                    }
                } else if (!"SHIFT_IN".equalsIgnoreCase(dto.getStatus())
                        && !"SHIFT_INING".equalsIgnoreCase(dto.getStatus())) {
                    dto.setType(7);
                    presenter.cardListThird.add(dto);
                } else {
                    presenter.cardList.add(dto);
                }
            }
            // build the displayed list: header, recommended card, free cards, migrate entry, paid cards
            SysGuideCardListDto headerDto = new SysGuideCardListDto();
            // The header says free cards exist when there is a recommended card or at least one
            // free card.
            if (presenter.selectedCard == null && Utilities.isNullOrEmpty(presenter.cardListSecond)) {
                headerDto.setContainFreeCard(false);
            } else {
                headerDto.setContainFreeCard(true);
            }
            // Row types: 1 header, 2 recommended, 3 free header, 4 free card, 5 migrate entry, 6
            // paid header, 7 paid card. For example, one recommended, two free, one SHIFT_IN and
            // one paid card give the rows 1,2,3,4,4,5,6,7.
            headerDto.setType(1);
            presenter.sortedCardList.add(headerDto);
            if (presenter.selectedCard != null) {
                presenter.selectedCard.setType(2);
                presenter.sortedCardList.add(presenter.selectedCard);
            }
            if (!Utilities.isNullOrEmpty(presenter.cardListSecond)) {
                SysGuideCardListDto freeHeaderDto = new SysGuideCardListDto();
                freeHeaderDto.setType(3);
                presenter.sortedCardList.add(freeHeaderDto);
                presenter.sortedCardList.addAll(presenter.cardListSecond);
            }
            // The migrate entry is added for every non-empty response, even when no migratable
            // card exists.
            SysGuideCardListDto migrateEntryDto = new SysGuideCardListDto();
            migrateEntryDto.setType(5);
            presenter.sortedCardList.add(migrateEntryDto);
            if (!Utilities.isNullOrEmpty(presenter.cardListThird)) {
                SysGuideCardListDto payHeaderDto = new SysGuideCardListDto();
                payHeaderDto.setType(6);
                presenter.sortedCardList.add(payHeaderDto);
                presenter.sortedCardList.addAll(presenter.cardListThird);
            }
            cardDTOList = presenter.sortedCardList;
        } else {
            // cardListSecond was just cleared, so a null or empty response leaves the shown list
            // and the stats untouched.
            cardDTOList = presenter.cardListSecond;
        }
        // The sorted list always holds at least the header and the migrate entry, so this passes
        // for any non-empty response, even one holding only null entries.
        if (!Utilities.isNullOrEmpty(cardDTOList)) {
            cardList.clear();
            cardList.addAll(cardDTOList);
            adapter.notifyDataSetChanged();
            if (presenter != null) {
                if (presenter.selectedCard != null) {
                    reportStat("7001", "RecommendView", presenter.selectedCard.getAid(), null);
                }

                if (!Utilities.isNullOrEmpty(presenter.cardListSecond)) {
                    List<SysGuideCardListDto> dtoList = presenter.cardListSecond;
                    // Joins the free AIDs with commas, e.g. "A" and "B" give "A,B"; cardCount
                    // counts every free card, including those with an empty AID.
                    String aidList = "";
                    for (int i = 0; i < dtoList.size(); i++) {
                        SysGuideCardListDto dto = dtoList.get(i);
                        String aid = dto.getAid();
                        if (!TextUtils.isEmpty(aid)) {
                            aidList = aidList.concat(aid);
                            if (i != dtoList.size() - 1) {
                                aidList = aidList.concat(",");
                            }
                        }
                    }
                    reportStat("7001", "FreeCardView", aidList, String.valueOf(dtoList.size()));
                }
                reportStat("7001", "MoveCardView", null, null);
                if (!Utilities.isNullOrEmpty(presenter.cardListThird)) {
                    reportStat("7001", "PayCardView", null, null);
                }
            }
        }
    }

    /**
     * Null cardAid and cardCount are left out of the map. Callers pass state "7001" when sections
     * are shown and "7201" for taps.
     */
    private static void reportStat(String state, String buttonId, String cardAid, String cardCount) {
        Map<String, String> ext = new HashMap<>();
        ext.put("buttonId", buttonId);
        if (cardAid != null) {
            ext.put("cardAid", cardAid);
        }
        if (cardCount != null) {
            ext.put("cardCount", cardCount);
        }
        BusStatistics.getInstance().onEvent("905000", state, "WelcomeSelectCardPage", ext);
    }

    @Override
    public final void onGuideCardResult(Object result) {
        // String.valueOf turns a null result into the text "null".
        showLoadingResult(String.valueOf(result));
    }

    /**
     * viewType 1 is a card to open and viewType 2 is the migrate entry; other values do nothing.
     */
    @Override
    public final void onStationSelected(final SysGuideCardListDto dto, int viewType) {
        if (dto == null) {
            LogUtil.w(TAG, "click card detail null");
            return;
        }
        if (viewType == 1) {
            selectedCard = dto;

            // Only onSuccess continues to the agreement dialog; each failure path just toasts the
            // message it receives.
            TransitApi.judgeAddCard(dto.getAppCode(), cplc, new AuthTransactionListener() {
                @Override
                public void onSuccess(int i, Object o) {
                    LogUtil.w(TAG, "check open card condition success");
                    showAgreementDialog(selectedCard);
                }

                @Override
                public void onAuthResult(boolean b) {
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtil.getInstance(AppUtil.getAppContext()).showShort(msg);
                }

                @Override
                public void onFailureDispatch(int i, Object o) {
                    ToastUtil.getInstance(AppUtil.getAppContext()).showShort((String) o);
                }

                @Override
                public void onFailureUI(boolean sendStatics, int i, Object o, String s) {
                    ToastUtil.getInstance(AppUtil.getAppContext()).showShort((String) o);
                }
            });
            // Reported right after the request is issued, whatever its outcome. Alternate
            // recommended AIDs count as a FreeCardButton tap.
            if (dto != null) {
                if (BusCardUtils.isRecommendAid(dto.getAid())) {
                    reportStat("7201", "RecommendButton", dto.getAid(), null);
                } else {
                    reportStat("7201", "FreeCardButton", dto.getAid(), String.valueOf(presenter.cardListSecond.size()));
                }
            }
        } else if (viewType == 2) {
            reportStat("7201", "MoveCardButton", null, null);
            // The migrate page URL comes only from the stored response, so a failed or empty load
            // shows a network error toast.
            if (cardListRsp == null || TextUtils.isEmpty(cardListRsp.getShiftCardUrl())) {
                LogUtil.w(TAG, "result or shiftCardUrl is empty");
                ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.bus_net_error);
                return;
            }
            List<SysGuideCardListDto> mcl = presenter.cardList;
            String migrateUrl = cardListRsp.getShiftCardUrl();
            Navigator.RouteBuilder routeBuilder = new Navigator.RouteBuilder()
                    .putString(FragmentWebLoadingBase.ARG_URL, migrateUrl);
            // Passes the SHIFT_IN and SHIFT_INING cards gathered in onGuideCardListLoaded to the
            // migrate page.
            routeBuilder.bundle.putSerializable("migrateCardList", (Serializable) mcl);
            routeBuilder.startWithAnimation(SysGuideNfcOpenCardListActivity.this, "/nfc/sysGuideMigrateDescribe", -99999999, 0,
                    ModalEnterAnimationBean.getInstance());
        }
    }

    /**
     * Title and tip are formatted with the card name. Confirming dismisses the dialog and calls
     * openCard; cancelling only dismisses it.
     */
    private void showAgreementDialog(final SysGuideCardListDto dto) {
        String agreementName = getResources().getString(R.string.user_agreement, dto.getCardName());
        String agreementTip = getResources().getString(R.string.sysguide_check_agreement, agreementName);
        UserAgreementDialogs.showUserAgreementDialog(SysGuideNfcOpenCardListActivity.this,
                getResources().getString(R.string.sysguide_free_open_card_dialog_title, dto.getCardName()),
                agreementTip, agreementName, dto.getUserAgreementUrl(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openCard(dto);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void openCard(SysGuideCardListDto dto) {
        if (dto == null) {
            ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.bus_net_error);
            return;
        }
        // Cards that need a phone number, unless their status is SHIFT_INING, go to the
        // continue-open flow; all others launch the open-and-migrate screen with type 1.
        if (!"SHIFT_INING".equalsIgnoreCase(dto.getStatus()) && dto.isNeedPhone()) {
            Log.w(TAG, "not need phone");
            BusNavigator.openContinueOpenDto(SysGuideNfcOpenCardListActivity.this, 1, "WelcomeSelectCardPage", dto);
            return;
        }
        SysGuideNfcOpenAndMigrateCardActivity.launch(SysGuideNfcOpenCardListActivity.this, dto, 1, "");
    }


    /**
     * Finishes on any ValueEvent while alive, whatever its value, including the -1 or 2 posted by
     * the result screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSysGuideOpenMigrateResult(ValueEvent event) {
        if (event != null && ActivityUtil.isContextAlive(this)) {
            finish();
        }
    }


    /**
     * Reloads only while no response is stored and the network is back. A null result from the
     * presenter also leaves cardListRsp null, so retries continue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        if (cardListRsp != null) {
            return;
        }
        if (event != null && !event.isNoneNet()) {
            retryShowContentLoading();
            loadCardList();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_mode_menu_1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Posts ValueEvent(0) before finishing so other subscribers learn the guide was cancelled;
        // super still handles the item afterwards.
        if (item.getItemId() == R.id.cancel_select) {
            BusLogger.logEvent(null + "201", "click cancel_select btn");
            EventBus.getDefault().post(new ValueEvent(0));
            finish();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page view on every resume, not only the first.
        reportPageEvent("WelcomeSelectCardPage", null);
    }

    /**
     * Does not call super; it posts ValueEvent(0) and finishes, just like the cancel menu item.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new ValueEvent(0));
        finish();
    }


}
