/*
 * Drives the card package screen. A fetch sends the card package list request, merges local data
 * into the response, and hands a reordered list to the adapter, which may be followed by a query
 * for cards that can be shifted. Fetches run only while the presenter is marked resumed; a fetch
 * asked for while paused is remembered in pendingRefresh and replayed when removeCard marks it
 * resumed again. refresh registers the presenter on the default EventBus, whose main-thread
 * subscribers re-run the fetch after card, login and network events, and addCard unregisters it
 * and drops the view.
 */
package com.nearme.wallet.cardpackage;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardListRsp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.TeeIdUtils;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.account.AccountLoginEvent;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.attachnfcpay.AttachState;
import com.nearme.wallet.bank.event.BankLogoPlaceholder;
import com.nearme.wallet.bank.event.BankRegionPlaceholder;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.util.MediaFileUtils;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.entrance.utils.event.CardDeleteEvent;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.event.CardDetailEvent;
import com.nearme.wallet.event.FlagEvent;
import com.nearme.wallet.event.IndexEvent;
import com.nearme.wallet.event.ResumeEvent;
import com.nearme.wallet.event.TextEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.eventbus.ToggleStateEvent;
import com.nearme.wallet.main.operate.OperateActionController;
import com.nearme.wallet.qp.domain.rsp.CardPackageListRspVo;
import com.nearme.wallet.qp.domain.rsp.CardPackageRspVo;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.request.CardPackageListReq;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.utils.StatisticsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class CardPackagePresenterImpl implements CardPackageContract.CardPackagePresenter {

    static final String TAG = "CardPackagePresenterImpl";

    /**
     * Set in the constructor and cleared by addCard; the server callbacks check it for null, so
     * responses that arrive after addCard leave the view untouched.
     */
    CardPackageContract.CardPackageView view;
    /**
     * Created lazily by getAdapter; updateCardList writes to it without a null check, so
     * getAdapter must have run before any list arrives.
     */
    private CardPackageAdapter adapter;

    /**
     * False between showDetail and removeCard; while false, requestCardPackageList sends nothing
     * and only sets pendingRefresh.
     */
    private boolean resumed = true;
    /**
     * Records that at least one fetch was skipped while paused; removeCard replays a single fetch
     * for all of them, and any call made while resumed clears it.
     */
    private boolean pendingRefresh = false;

    private DeepCopyRefresher refreshTask;
    /**
     * Last successful server response, replaced on each success; updateCardList edits its pay card
     * entries in place, and the shift callbacks read hasVisibleCard from it.
     */
    public CardPackageListRspVo cardPackageList;

    private long requestTime = -1;

    public CardPackagePresenterImpl(CardPackageContract.CardPackageView view) {
        this.refreshTask = new DeepCopyRefresher(new WeakReference<>(this));
        this.view = view;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Needs the view's context, so after addCard has cleared the view no adapter is created
        // and this returns whatever adapter already exists, possibly null.
        if (null == adapter && null != view) {
            adapter = new CardPackageAdapter(view.getContext());
        }
        return adapter;
    }

    @Override
    public void notifyDataChanged() {
        // A paused presenter ignores this call outright and does not set pendingRefresh, unlike
        // the event-driven fetches.
        if (resumed) {
            LogUtil.w(TAG, "card package error view click");
            requestCardPackageList();
        }
    }

    /**
     * Replaces the presenter's cached list with the result of its deepCopy and re-runs
     * updateCardList on it. Any exception from either step is logged and swallowed, leaving
     * whatever the field holds at that point.
     */
    static final class DeepCopyRefresher implements Runnable {

        /**
         * Only a weak reference is kept, so holding this task does not keep the presenter alive.
         */
        private WeakReference<CardPackagePresenterImpl> presenterRef;

        public DeepCopyRefresher(WeakReference<CardPackagePresenterImpl> presenterRef) {
            this.presenterRef = presenterRef;
        }

        @Override
        public void run() {
            // get() is read again for each use; if the presenter is collected between reads, the
            // later call throws and ends in the catch below.
            if (null != presenterRef && null != presenterRef.get()
                    && null != presenterRef.get().cardPackageList) {
                try {
                    presenterRef.get().cardPackageList = presenterRef.get().cardPackageList.deepCopy();
                    presenterRef.get().updateCardList();
                } catch (Exception e) {
                    LogUtil.w(TAG, e.toString());
                }
            }
        }
    }

    private void requestCardPackageList() {
        // Three guards apply in order: a paused presenter only marks the refresh pending, a
        // missing view sends nothing but still clears the pending flag, and the loading indicator
        // is shown only when cards are already on screen.
        if (resumed) {
            if (null != view) {
                if (0 != view.getCardCount()) {
                    view.showLoading(true);
                }
                final CardPackageListReq req = new CardPackageListReq();

                // The CPLC is written into the same request object from the task's callback; on
                // devices without NFC the request carries no CPLC.
                if (NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
                    new GetCplcTask() {
                        @Override
                        public void onCplcResult(String cplc) {
                            req.setCplc(cplc);
                        }
                    }.start();
                }

                // The request is dispatched only from the TEE id callback, and only if the view is
                // still attached when that id arrives.
                TeeIdUtils.fetchTeeId(new TeeIdUtils.TeeIdListener() {
                    @Override
                    public void onTeeIdReceived(String teeid) {
                        if (null != view) {
                            req.setTeeid(teeid);
                            RequestDispatcher.getInstance(view.getContext());
                            RequestDispatcher.execute(req, cardListCallback);
                        }
                    }
                });
            }
            // Reached whether or not a request was sent, so a pause followed by removeCard replays
            // at most one fetch.
            pendingRefresh = false;
        } else {
            pendingRefresh = true;
        }
    }

    UiTransactionListener<CardPackageListRspVo> cardListCallback = new UiTransactionListener<CardPackageListRspVo>() {

        @Override
        public void onTransactionFailedUI(int requestCode, int serialId, Object from, Object error) {
            super.onTransactionFailedUI(requestCode, serialId, from, error);
            if (null != view) {
                view.showLoading(false);
                if (!NetworkHelper.isNetworkAvailable(view.getContext()) || null == cardPackageList) {
                    view.setButtonsEnabled(true, true);
                } else {
                    view.setButtonsEnabled(true, false);
                    if (null != error) {
                        String toast = (String) error;
                        LogUtil.w(TAG, toast);
                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(toast, 0);
                    }
                }
            }

        }

        @Override
        public void onTransactionSuccessUI(int requestCode, int serialId, Object from, CardPackageListRspVo result) {
            super.onTransactionSuccessUI(requestCode, serialId, from, result);
            if (null != view) {
                view.setButtonsEnabled(false, false);
                cardPackageList = result;
                updateCardList();
                if (null != view) {
                    if (NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())
                            && AccountUtils.checkLogin(AppUtil.getAppContext())) {
                        LogUtil.w(TAG, "queryShiftList:has nfc");
                        new ShiftCardQuery(CardPackagePresenterImpl.this).start();
                    } else {
                        LogUtil.w(TAG, "queryShiftList:has no nfc");
                        view.updateCards(null != cardPackageList && cardPackageList.hasVisibleCard(), new ArrayList<>());
                    }
                }
            }
        }

    };

    UiTransactionListener<UserAllDeviceCardListRsp> shiftCallback = new UiTransactionListener<UserAllDeviceCardListRsp>() {

        @Override
        public void onTransactionFailedUI(int requestCode, int serialId, Object from, Object error) {
            super.onTransactionFailedUI(requestCode, serialId, from, error);
            if (null != view) {
                view.showLoading(false);
                if (NetworkHelper.isNetworkAvailable(view.getContext())) {
                    if (null != error) {
                        String toast = (String) error;
                        LogUtil.w(TAG, "shiftListener:onTransactionFailedUI:" + toast);
                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(toast, 0);
                    }
                }
                view.updateCards(cardPackageList.hasVisibleCard(), new ArrayList<>());
            }
        }

        @Override
        public void onTransactionSuccessUI(int requestCode, int serialId, Object from, UserAllDeviceCardListRsp result) {
            super.onTransactionSuccessUI(requestCode, serialId, from, result);
            if (null != view) {
                if (null != result && null != result.getShiftEnableCardList() && !result.getShiftEnableCardList().isEmpty()) {
                    LogUtil.w(TAG, "remote has card that can be shifted");
                    if (cardPackageList.hasVisibleCard()) {
                        LogUtil.w(TAG, "card package list is not empty");
                    } else {
                        LogUtil.w(TAG, "card package list is empty");
                    }
                } else {
                    LogUtil.w(TAG, "remote has no card that can be shifted");
                }
                // The branches above only log. When result is null, an empty shift list is passed
                // instead.
                view.updateCards(cardPackageList.hasVisibleCard(),
                        null != result ? result.getShiftEnableCardList() : new ArrayList<>());
            } else {
                LogUtil.w(TAG, "shiftListener: null == mView || null == mView.getViewContext()");
            }
        }
    };

    /**
     * Subscribers are delivered on the main thread once refresh has registered the presenter; each
     * funnels into requestCardPackageList, so events received while paused collapse into one
     * pending fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCardDetelted(IndexEvent event) {
        LogUtil.w(TAG, "nfc device,receive bank card delete event");
        // Offline, this event is dropped rather than marked pending.
        if (NetworkHelper.isNetworkAvailable(AppUtil.getAppContext())) {
            LogUtil.w(TAG, "receiveCardDetelted:has net");
            requestCardPackageList();
        } else {
            LogUtil.w(TAG, "receiveCardDetelted:no net");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void qrWrongCardDeleteSuccess(BankRegionPlaceholder event) {
        LogUtil.w(TAG, "no nfc device,receive bank card delete event");
        requestCardPackageList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCardAuthEvent(AttachState event) {
        LogUtil.w(TAG, "card auth finish.");
        requestCardPackageList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthComplete(BankLogoPlaceholder event) {
        LogUtil.w(TAG, "add bank card success");
        requestCardPackageList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEidOpenCardEvent(ToggleStateEvent event){
        if (event != null) {
            LogUtil.w(TAG, "eid card status change:"+event.enabled);
            requestCardPackageList();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEntranceCardStatusChangeEventReceived(CardDeleteEvent event) {
        // Entrance card events with any other type are ignored.
        if (TextUtils.equals("DELETE_CARD", event.type)
                || TextUtils.equals("CREATE_CARD", event.type)
                || TextUtils.equals("CREATE_WHITE_CARD", event.type)
                || TextUtils.equals("REVISE_CARD_DETAIL", event.type)) {
            LogUtil.w(TAG, "entrance card status change:" + event.type);
            requestCardPackageList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrafficCardStatusChanged(TextEvent event) {
        // A null or empty value triggers no fetch.
        if (!TextUtils.isEmpty(event.value)){
            LogUtil.w(TAG, "traffic card status change:" + event.value);
            requestCardPackageList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrafficCardOpening(ResumeEvent event) {
        LogUtil.w(TAG, "traffic card status change:NFC_OPENING");
        requestCardPackageList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrafficCardRecharge(FlagEvent event) {
        // A false flag triggers no fetch.
        if (event.flag) {
            LogUtil.w(TAG, "traffic card recharge success");
            requestCardPackageList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrafficCardDbRechargeLocal(CardDetailEvent event) {
        LogUtil.w(TAG, "traffic card EventNfcCardDetailChange received");
        if (event != null) {
            requestCardPackageList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // Refetches on reconnect only when the screen shows no cards, for example after an offline
        // start; a list already shown is not reloaded.
        if (null != view && 0 == view.getCardCount() && !event.isNoneNet()) {
            requestCardPackageList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLoginEvent(AccountLoginEvent event) {
        LogUtil.w(TAG, "login status change,event.fail=" + event.fail + ",event.cancel=" + event.cancel);
        requestCardPackageList();
    }

    @Override
    public void refresh() {
        StatisticsUtils.sendDurationWithPageId("901000", "7002", "2000");
        requestCardPackageList();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        OperateActionController.getInstance().curBizType = "CARD";
        OperateActionController.getInstance().showActionDialog(view.getContext(), "CARD");
    }

    @Override
    public void addCard() {
        view = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void removeCard() {
        resumed = true;
        if (pendingRefresh) {
            requestCardPackageList();
        }
    }

    @Override
    public void showDetail() {
        resumed = false;
    }

    /**
     * Edits the cached response in place in three passes, then pushes a reordered list to the
     * adapter; the loading indicator is hidden even when there is no list.
     */
    void updateCardList() {
        LogUtil.w(TAG, "upgradeTraffic");
        if (null != cardPackageList && null != cardPackageList.getCardPackageRspVoList()) {
            for (int i = 0; i < cardPackageList.getCardPackageRspVoList().size(); i++) {
                // Groups of card type "2": each pay card whose aid matches a local NFC card record
                // takes that record's balance, cast to long, as its account amount; cards with no
                // local record keep the server amount.
                if (TextUtils.equals(cardPackageList.getCardPackageRspVoList().get(i).getCardType(), "2")) {
                    List<PayCardInfo> payCardInfos = cardPackageList.getCardPackageRspVoList().get(i).getPayCardInfos();
                    if (payCardInfos == null || payCardInfos.isEmpty()) {
                        continue;
                    }
                    for (int j = 0; j < payCardInfos.size(); j++) {
                        NfcCardDetail nfcCardDetailLocal = NfcDbHelper.queryNfcCard(payCardInfos.get(j).getAid());
                        PayCardInfo payCardInfo = payCardInfos.get(j);
                        if (nfcCardDetailLocal != null) {
                            payCardInfo.setAcctAmount((long) nfcCardDetailLocal.getBalance());
                        }
                    }
                }
            }
            LogUtil.w(TAG, "upgradeDoorCover");
            for (CardPackageRspVo cardPackageRspVo : cardPackageList.getCardPackageRspVoList()) {
                // Groups of card type "3": the entrance service supplies an image location per
                // aid, used only if it names an existing local file or starts with "http"; then
                // the bank logo is cleared. With no entrance service the location is empty and the
                // card is left as is.
                if (cardPackageRspVo == null
                        || cardPackageRspVo.getPayCardInfos() == null
                        || !TextUtils.equals("3", cardPackageRspVo.getCardType())) {
                    continue;
                }
                for (PayCardInfo payCardInfo : cardPackageRspVo.getPayCardInfos()) {
                    EntranceOperateService entranceOperateService = BusServiceLocator.getInstance().getEntranceService(AppUtil.getAppContext());
                    String picUrl = (entranceOperateService != null) ? entranceOperateService.getEntranceUrl(payCardInfo.getAid()) : "";
                    boolean isPictureExists = !TextUtils.isEmpty(picUrl) && MediaFileUtils.isFileExists(picUrl);
                    boolean isHttpProtocol = !TextUtils.isEmpty(picUrl) && picUrl.startsWith("http");
                    if (isPictureExists || isHttpProtocol) {
                        payCardInfo.setCardImg(picUrl);
                        payCardInfo.setBankLogo("");
                    }
                }
            }

            // groups without pay cards are listed first, then the ones that have pay cards
            List<CardPackageRspVo> cardPackageRspVoList = cardPackageList.getCardPackageRspVoList();
            // Two passes keep each group's relative order and drop null entries, so [A with cards,
            // B empty, null, C with null cards] becomes [B, C, A].
            List<CardPackageRspVo> sortedList = new ArrayList<>();
            for (int i = 0; i < cardPackageRspVoList.size(); i++) {
                CardPackageRspVo item = cardPackageRspVoList.get(i);
                if (item != null && (item.getPayCardInfos() == null || item.getPayCardInfos().isEmpty())) {
                    sortedList.add(item);
                }
            }
            for (int i = 0; i < cardPackageRspVoList.size(); i++) {
                CardPackageRspVo item = cardPackageRspVoList.get(i);
                if (item != null && item.getPayCardInfos() != null && !item.getPayCardInfos().isEmpty()) {
                    sortedList.add(item);
                }
            }
            // Only this reordered list goes to the adapter; cardPackageList keeps the server
            // order.
            adapter.updateCardList(sortedList);
        }
        if (null != view) {
            view.showLoading(false);
        }
    }

}
