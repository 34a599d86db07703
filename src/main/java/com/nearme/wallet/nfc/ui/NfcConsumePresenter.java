/*
 * Drives the NFC card consume screen for one stage, where the stage value from the StageBean, or
 * "2" when absent, picks the card types, a StageBehavior and the notices asked for. The
 * constructor either reports the stage config as ready at once when it is cached, or fetches it
 * behind a spinner and then calls onStop. onStop, on a background thread and after a token request
 * when logged in, asks for the card list, coupons, swipe notices and public notices. Replies come
 * back through listeners that check the destroyed flag, which start clears and refresh sets;
 * EventBus events arrive only between those two calls. Selecting a card updates curCard, rereads
 * cardList from the database and refreshes notices, and fixNewCardActive then activates a newly
 * added card, a pending stage card, the cached default aid or the top card, in that order of
 * priority.
 */
package com.nearme.wallet.nfc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.nearx.uikit.widget.dialog.NearRotatingSpinnerDialog;
import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.common.util.ListUtils;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.event.ScreenStateEvent;
import com.nearme.event.TagHolder;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.BaseActiveTask;
import com.nearme.nfc.domain.transit.req.UserCouponReq;
import com.nearme.nfc.domain.transit.rsp.NoticeModel;
import com.nearme.nfc.domain.transit.rsp.UserCouponsResp;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.R;
import com.nearme.wallet.WalletApplication;
import com.nearme.wallet.autoswitch.AutoSwitchHelper;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.LoginHandler;
import com.nearme.wallet.bank.event.PairHolder;
import com.nearme.wallet.bank.helper.BankExceptionCardHelper;
import com.nearme.wallet.bank.helper.PayAttachJumpHelper;
import com.nearme.wallet.bank.net.BankCardTypeConfig;
import com.nearme.wallet.bank.net.BankConfigHelper;
import com.nearme.wallet.bank.net.PayBankCardListRequest;
import com.nearme.wallet.bus.util.event.FinishBusActivityEvent;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.domain.rsp.PageNoticeRspVO;
import com.nearme.wallet.event.CardDetailEvent;
import com.nearme.wallet.event.EnabledEvent;
import com.nearme.wallet.event.IndexEvent;
import com.nearme.wallet.event.LoadStateEvent;
import com.nearme.wallet.location.LocationInfoEntity;
import com.nearme.wallet.nfc.bean.BusinessCardConsume;
import com.nearme.wallet.nfc.operate.NfcOperateFactory;
import com.nearme.wallet.nfc.ui.cardaction.BankAccountStageBehavior;
import com.nearme.wallet.nfc.ui.cardaction.BankCardDetailAltStageBehavior;
import com.nearme.wallet.nfc.ui.cardaction.BankCardDetailStageBehavior;
import com.nearme.wallet.nfc.ui.cardaction.DoorStageBehavior;
import com.nearme.wallet.nfc.ui.cardaction.EidStageBehavior;
import com.nearme.wallet.nfc.ui.cardaction.EmptyStageBehavior;
import com.nearme.wallet.nfc.ui.cardaction.TrafficStageBehavior;
import com.nearme.wallet.nfc.ui.mvp.AbsNfcConsumePresentImp;
import com.nearme.wallet.nfc.ui.mvp.NfcConsumeContract;
import com.nearme.wallet.nfc.ui.mvp.StageConfigState;
import com.nearme.wallet.nfc.ui.stagebehavior.AbsStageBehavior;
import com.nearme.wallet.nfc.ui.stagebehavior.StageBehavior;
import com.nearme.wallet.nfc.ui.stagebehavior.StageBehaviorFactory;
import com.nearme.wallet.notice.NoticeManager;
import com.nearme.wallet.quickstart.QuickStartHelper;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.KeyGuardHelper;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.QueryBizConfigHelper;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class NfcConsumePresenter extends AbsNfcConsumePresentImp {
	
	/**
	 * Action string matched by switchCardReceiver, decoded once at class load through
	 * ThirdBrandContant.
	 */
	private static final String switchCardAction = ThirdBrandContant.getDecodeConstant("Y29tLmNvbG9yb3Mud2FsbGV0LnN3aXRjaC5jYXJk");
	/**
	 * Preferences key under which switchCardReceiver keeps its run count.
	 */
	private static final String switchCardCountKey = ThirdBrandContant.getDecodeConstant("Y29sb3Jvcy53YWxsZXQuc3dpdGNoLmNhcmQuY291bnQ=");
	private NfcCard curCard;
	/**
	 * Set by refresh and cleared by start; async replies here, in CardListCallback and in
	 * SwipeNoticeListener return early while it is true.
	 */
	boolean destroyed;
	/**
	 * Cards of the stage's types, sorted, as last read from the database; fixCachedAidActive and
	 * activateAid search only this list, so it must be loaded before they run.
	 */
	private List<NfcCard> cardList;
	private NfcConsumeContract.StageBean bindStage;
	/**
	 * pendingStage holds the StageBean's needActiveAid, looked up later as a biz id;
	 * pendingNewCardAid holds a virtual card ref id from a PairHolder event. fixNewCardActive
	 * consumes each one once.
	 */
	private String pendingStage, pendingNewCardAid;
	/**
	 * Last value from an EnabledEvent; it is passed into the activate calls.
	 */
	private boolean nfcFieldEnabled;
	/**
	 * Card types of the current stage; getCardTypes hands out copies of it.
	 */
	private List<String> cardTypes;
	StageBehavior stageBehavior;
	/**
	 * Latest public notice reply; it stays null until noticeListener succeeds, and until then
	 * upgradePublicNotice shows nothing.
	 */
	private PageNoticeRspVO publicNotice;
	private Map<String, NoticeModel> noticeCache = new HashMap<>();
	private QueryBizConfigHelper configLoader = new QueryBizConfigHelper();
	private NearRotatingSpinnerDialog loadingDialog;
	/**
	 * True while the config spinner is up; onStop skips all loading during that time, so the card
	 * list is never fetched before the stage config exists.
	 */
	private boolean loadingShowing;

	public NfcConsumePresenter(NfcConsumeContract.NfcConsumeView view, NfcConsumeContract.StageBean bean) {
		super(view);
		LogUtil.w("NfcConsumePresentImpl", "init: " + bean);
		// setStage runs before the view check, so the aid, card types and behavior are set even
		// when the view is already gone.
		setStage(bean);
		quickStartHelper = new QuickStartHelper(view.getActivity());
		if (this.view.get() == null) {
			LogUtil.w("NfcConsumePresentImpl", "view is null");
			return;
		}
		// With a null fallback, getStageConfig returns null only when no config is stored for this
		// stage, which is the case that needs a network fetch.
		if (BankConfigHelper.getStageConfig(getAid(), null) == null) {
			LogUtil.w("NfcConsumePresentImpl", "load config from net");
			if (loadingDialog == null) {
				loadingDialog = new NearRotatingSpinnerDialog(this.view.get().getActivity());
				loadingDialog.setTitle(this.view.get().getActivity().getString(R.string.loading));
				loadingDialog.setCancelable(true);
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			loadingShowing = true;
			// Both callbacks return early after refresh, and in that case they leave the spinner
			// and loadingShowing as they are.
			configLoader.fetchConfig(new QueryBizConfigHelper.ConfigListener() {
				@Override
				public void onSuccess() {
					if (destroyed) {
						return;
					}
					if (loadingDialog.isShowing()) {
						LogUtil.w("NfcConsumePresentImpl", "dismiss config loding dialog");
						loadingDialog.dismiss();
					}
					loadingShowing = false;
					if (NfcConsumePresenter.this.view.get() != null) {
						NfcConsumePresenter.this.view.get().showResult(new StageConfigState(true));
					}
					// loadingShowing is cleared first because onStop would otherwise skip loading;
					// the same happens on success and on failure.
					onStop();
				}

				@Override
				public void onFailure() {
					if (destroyed) {
						return;
					}
					if (loadingDialog.isShowing()) {
						LogUtil.w("NfcConsumePresentImpl", "dismiss config loding dialog");
						loadingDialog.dismiss();
					}
					loadingShowing = false;
					if (NfcConsumePresenter.this.view.get() != null) {
						NfcConsumePresenter.this.view.get().showResult(new StageConfigState(false));
					}
					onStop();
				}
			});
			return;
		}
		// The config is already cached, so the view is told at once; loading then waits for a
		// later onStop call.
		this.view.get().showResult(new StageConfigState(true));
	}
	
	private void setStage(NfcConsumeContract.StageBean bean) {
		bindStage = bean;
		if (bean != null) {
			pendingStage = bean.needActiveAid;
		}
		// When no config is stored for the stage, the default type list for that stage is used.
		cardTypes = BankConfigHelper.getStageConfig(getAid(), BankConfigHelper.getDefaultStageConfig(getAid()));
		LogUtil.w("NfcConsumePresentImpl", "initStage = " + bindStage + ", type list = " + cardTypes);
		this.stageBehavior = StageBehaviorFactory.createBehavior(getAid());
		AbsStageBehavior.setCurrentStage(getAid());
		// Refreshes the set time of the cached default traffic card whenever the stage is set.
		setTrafficDefault();
	}
	
	@Override
	public void applyStage(NfcConsumeContract.StageBean bean) {
		LogUtil.w("NfcConsumePresentImpl", "updateStage: " + bean);
		setStage(bean);
		// The bus service lookup can return null, in which case only the local stage changes.
		BusOperaterService busOperaterService = BusServiceLocator.getInstance().getService(AppUtil.getAppContext());
		if (busOperaterService != null) {
			busOperaterService.getAutoSwitchHandler().onMessage(bean.stage);
		}
		setTrafficDefault();
	}
	
	@Override
	public void start() {
		// Clearing destroyed lets late replies reach the view again; registering only when not yet
		// registered avoids registering twice with EventBus.
		this.destroyed = false;
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	public void refresh() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// From here on, async replies are dropped and EventBus events stop arriving.
		this.destroyed = true;
	}
	
	@Override
	public void onStop() {
		// The account check and the token request below both need the activity.
		if (this.view == null || this.view.get() == null || this.view.get().getActivity() == null) {
			LogUtil.w("NfcConsumePresentImpl", "view is null, skip");
			return;
		}
		if (loadingShowing) {
			LogUtil.w("NfcConsumePresentImpl", "loading is showing, skip loadData");
			return;
		}
		// Work moves off the main thread; the four loads run once the token request reports back
		// when logged in, and at once otherwise.
		ThreadUtils.postToBackground(new Runnable() {
			@Override
			public void run() {
				if (AccountUtils.checkLogin(view.get().getActivity())) {
					LogUtil.w("NfcConsumePresentImpl", "is login");
					LoginHandler loginHandler = LoginHandler.getInstance();
					LoginHandler.ResultCallback resultCallback = new LoginHandler.ResultCallback() {
						@Override
						public void onResult(boolean result) {
							LogUtil.w("NfcConsumePresentImpl", "get token end");
							loadData();
							loadCoupons();
							loadTrafficDiscountInfo();
							loadAllData();
						}
					};
					loginHandler.addResultCallback(resultCallback);
					AccountUtils.requestToken(view.get().getActivity(), loginHandler);
				} else {
					LogUtil.w("NfcConsumePresentImpl", "not login");
					loadData();
					loadCoupons();
					loadTrafficDiscountInfo();
					loadAllData();
				}
			}
		});
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNewCardAdded(PairHolder ev) {
		if (ev != null) {
			// Only remembered here; fixNewCardActive turns it into an activation after the next
			// card-list sync.
			pendingNewCardAid = ev.first;
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNfcFieldChanged(EnabledEvent ev) {
		if (ev != null) {
			this.nfcFieldEnabled = ev.enabled;
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveCardDetelted(IndexEvent indexEvent) {
		// Reloads every kind of data after a delete, unless the config spinner is still showing.
		onStop();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onConsumeComplete(LoadStateEvent event) {
		if (event == null || getView() == null) {
			return;
		}
		
		// A loaded state shows the loading view; any other state closes the screen.
		if (event.loaded) {
			getView().showLoading3();
		} else {
			getView().finishView();
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCardDetailChanged(CardDetailEvent event) {
		if (event == null || event.card == null || curCard == null) {
			LogUtil.w("NfcConsumePresentImpl", "EventNfcCardDetailChange or mCurCard is null");
			return;
		}
		// Only a change to the selected card matters; onDestroy then reselects the first card of
		// the stage's types, which refreshes the shown card and the list.
		if (!TextUtils.equals(event.card.getAid(), curCard.getAid())) {
			return;
		}
		onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onScreenStateChanged(ScreenStateEvent ev) {
		LogUtil.w("NfcConsumePresentImpl", "EventScreenStateChanged event = " + ev);
		// Only screen state 0 shows loading; other states are just logged.
		if (ev != null && ev.screenState == 0) {
			if (getView() == null) {
				return;
			}
			getView().showLoading3();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveDownCupToolEvent(TagHolder tagHolder) {
		NfcCard nfcCard;
		if (tagHolder == null) {
			return;
		}
		// After a download success, the next step depends on the current card's status.
		// DOWNLOADING or PERSONALIZED opens the attach flow, NO_PIN or DELETING opens the
		// exception-card screen when a ref id exists, and NOT_BINDED opens the password check.
		if (TextUtils.equals(tagHolder.tag, "event_success_download")) {
			if (this.curCard == null || this.curCard.getCardStatus() == null || this.view.get() == null) {
				return;
			}
			switch (curCard.getCardStatus()) {
			case "DOWNLOADING":
			case "PERSONALIZED":
				PayAttachJumpHelper.getInstance();
				PayAttachJumpHelper.jumpByCardStatus(
						view.get().getActivity(),
						curCard.getCardType(),
						curCard.getCardStatus(),
						curCard.getVirtualCardRefId());
				break;
			case "NO_PIN":
			case "DELETING":
				nfcCard = this.curCard;
				if (nfcCard == null || nfcCard.getVirtualCardRefId() == null) {
					break;
				}
				BankExceptionCardHelper.startForResult(view.get().getActivity(), curCard.getVirtualCardRefId());
				break;
			case "NOT_BINDED":
				Navigator.navigate(AppUtil.getAppContext(), "/bank/verifypsw?stage=5");
				break;
			default:
				break;
			}
			// Recorded for every success tag that gets past the null checks, whatever the status.
			AppStatisticManager.getInstance().onStatClick("1000", "005");
		} else if (TextUtils.equals(tagHolder.tag, "event_cancel_download")) {
			// nothing to do when the download is cancelled
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void finishBusActivity(FinishBusActivityEvent event) {
		if (view.get() == null) {
			return;
		}

		LogUtil.w("Wallet_001001 000" , "finishBusActivity " + getClass().getSimpleName());
		// Finishing is skipped when the activity is no longer alive.
		if (!ActivityUtil.isContextAlive(view.get().getActivity())) {
			return;
		}

		view.get().getActivity().finish();
	}
	
	@Override
	public void onResume() {
		if (getView() != null) {
			KeyGuardHelper.dismissKeyguard2(getView().getActivity());
			// The stage behavior is given the activity on each resume and may navigate from there.
			this.stageBehavior.navigate(getView().getActivity());
		}
	}
	
	@Override
	public void onPause() {
		// Needs a selected card with a type; otherwise nothing is recorded or run.
		if (curCard == null || curCard.getCardType() == null || getView() == null) {
			return;
		}
		
		Map<String, String> map = new HashMap<>();
		map.put("cardType", curCard.getCardType());
		map.put(StatisticManager.K_VIEW_NAME, "Card Detail");
		AppStatisticManager.getInstance().onStateViewClick("1000", "view3", map);
		
		KeyGuardHelper.dismissKeyguard2(getView().getActivity());
		
		// This is the cardaction StageBehavior, a different type from the stagebehavior one held
		// in the field.
		com.nearme.wallet.nfc.ui.cardaction.StageBehavior behavior;
		// The card type picks the action that handles the selection; for example, "6" and "9"
		// share the door behavior, and any unlisted type gets the empty behavior.
		switch (curCard.getCardType()) {
		case "3":
			behavior = new BankCardDetailStageBehavior();
			break;
		case "7":
			behavior = new EidStageBehavior();
			break;
		case "1":
			behavior = new BankCardDetailAltStageBehavior();
			break;
		case "2":
			behavior = new BankAccountStageBehavior();
			break;
		case "6":
		case "9":
			behavior = new DoorStageBehavior();
			break;
		case "5":
			behavior = new TrafficStageBehavior();
			break;
		default:
			behavior = new EmptyStageBehavior();
			break;
		}

		behavior.onCardSelected(getView().getActivity(), curCard);
	}
	
	@Override
	public String getAid() {
		// A missing bean or an empty stage falls back to "2", so getAid never returns null and
		// setStage always has a key to look up.
		if (bindStage == null || TextUtils.isEmpty(bindStage.stage)) {
			LogUtil.w("NfcConsumePresentImpl", "stage is null or empty, return default value: 2");
			return "2";
		}
		return bindStage.stage;
	}
	
	public List<String> getCardTypes() {
		// Returns a copy, so changes made by a caller do not alter the stage's list.
		return new ArrayList<>(cardTypes);
	}
	
	@Override
	public List<NfcCard> getCards() {
		// Loaded lazily when the cache is null or empty; an empty result is stored as an empty
		// list, so the load is tried again on every call.
		if (ListUtils.isNullOrEmpty(cardList)) {
			cardList = loadCardList();
		}
		return cardList;
	}
	
	private List<NfcCard> loadCardList() {
		List<NfcCard> cards = CardDbHelper.getNfcCardsByTypes(getCardTypes());
		if (!ListUtils.isNullOrEmpty(cards)) {
			// Sorted by NfcCard's natural order; the first element is the top card used by
			// fixCachedAidActive.
			Collections.sort(cards);
		} else {
			cards = new ArrayList<>();
		}
		return cards;
	}

	@Override
	public NfcCard getSelectedCard() {
		return curCard;
	}
	
	@Override
	public void onDestroy() {
		// Reselects the first stored card of the stage's types, whichever card was shown before.
		selectCard(CardDbHelper.getFirstNfcCardByTypes(getCardTypes()));
	}
	
	@Override
	public void onBack() {
		// Works like onDestroy, but AutoSwitchHelper reorders the types first, so the first card
		// of the preferred type wins.
		selectCard(CardDbHelper.getFirstNfcCardByTypes(AutoSwitchHelper.getCardTypeOrder(getCardTypes())));
	}
	
	@Override
	public void selectCard(NfcCard card) {
		LogUtil.w("NfcConsumePresentImpl", "switchTo: " + card);
		// A null card leaves curCard as it was, but the list is still reloaded and the view is
		// still asked to show null.
		if (card != null) {
			this.curCard = card;
			bindBalance(card);
			// The set time is updated before the list is reloaded, so the reload sees the new
			// time.
			CardDbHelper.updateNfcCardSetTime(card.getBizId());
			// Cards of type "5" are also passed to the bus service's auto-switch handler.
			if ("5".equals(card.getCardType())) {
				notifyBusService(card);
			}
		}
		cardList = loadCardList();
		if (getView() != null) {
			getView().showCard(card);
		}
		upgradePublicNotice();
	}
	
	@Override
	public void consume(BusinessCardConsume consume) {
		LogUtil.w("NfcConsumePresentImpl", "consume: " + consume);
		// The stored balance changes only when a detail row exists for the aid; the first card is
		// then reselected, and bindBalance copies the new balance onto it.
		NfcCardDetail busCard = NfcDbHelper.queryNfcCard(consume.aid);
		if (busCard != null) {
			busCard.setBalance(consume.balance);
			NfcDbHelper.insertOrUpdateNfcCard(busCard);
			onDestroy();
		}
		// Amounts of zero or below are not shown; for example, transAmount 0 only updates the
		// stored balance.
		if (consume.transAmount <= 0 || getView() == null) {
			return;
		}
		getView().showConsume(consume);
	}

	@Override
	public boolean isSupported() {
		if (getView() != null) {
			// Without a view, the stage counts as unsupported.
			return stageBehavior.tryHandle(getView().getActivity());
		}
		return false;
	}
	
	private static void bindBalance(NfcCard card) {
		if (card == null) {
			return;
		}
		// Only type "5" cards take a balance, and only from the default bus card detail whose aid
		// matches ignoring case; other cards keep their amount.
		if (card.getCardType().equals("5")) {
			NfcCardDetail cardDetail = NfcDbHelper.queryDefaultNfcBusCard();
			if (cardDetail != null && cardDetail.getAid().equalsIgnoreCase(card.getAid())) {
				long balance = cardDetail.getBalance();
				LogUtil.w("NfcConsumePresentImpl", "balance = " + balance);
				card.setAcctAmount(balance);
			}
		}
	}
	
	/**
	 * Refreshes the set time of the card stored under the cached default aid, if there is one; it
	 * runs on every setStage and again in applyStage.
	 */
	private static void setTrafficDefault() {
		String aid = NfcSpHelper.getDefaultAid();
		LogUtil.w("NfcConsumePresentImpl", "setTrafficDefaultIfActive aid 1= " + aid);
		if (!TextUtils.isEmpty(aid)) {
			NfcCard card = CardDbHelper.getNfcCardByAid(aid);
			if (card != null) {
				CardDbHelper.updateNfcCardSetTime(card.getBizId());
			}
		}
	}

	public void fixNewCardActive() {
		// For stage "10" with bus priority on, nothing is activated here.
		if ("10".equals(getAid()) && AutoSwitchHelper.isBusPriority()) {
			return;
		}

		// Priority runs from a newly added card to the pending stage card to the cached default
		// aid. Each pending value is cleared as soon as it is read, even when no card matches, so
		// it is tried only once.
		if (!TextUtils.isEmpty(pendingNewCardAid)) {
			LogUtil.w("NfcConsumePresentImpl", "fixNewCardActive " + pendingNewCardAid);
			NfcCard curCard = CardDbHelper.getNfcCardByVirtualRefId(pendingNewCardAid);
			pendingNewCardAid = null;
			if (curCard != null) {
				activateAid(curCard.getAid());
				if (getView() != null) {
					// Shows this.curCard, which activateAid may just have set; the local variable
					// of the same name shadows the field.
					getView().showCard(this.curCard);
				}
				return;
			}
		}
		
		if (!TextUtils.isEmpty(pendingStage)) {
			LogUtil.w("NfcConsumePresentImpl", "fixNewStageChanged " + pendingStage);
			NfcCard card = CardDbHelper.getNfcCardByBizId(pendingStage);
			pendingStage = null;
			if (card != null) {
				activateAid(card.getAid());
				return;
			}
		}
		
		fixCachedAidActive();
	}
	
	private void fixCachedAidActive() {
		String cachedAid = NfcSpHelper.getDefaultAid();
		LogUtil.w("NfcConsumePresentImpl", "fixCachedAidActive: " + cachedAid);
		// Needs cardList to be loaded; with no cards, nothing is activated.
		if (ListUtils.isNullOrEmpty(cardList)) {
			return;
		}
		
		for (NfcCard nfcCard : cardList) {
			if (TextUtils.isEmpty(nfcCard.getAid())) {
				continue;
			}
			
			// Type "4" cards are never matched against the cached aid.
			if (nfcCard.getCardType().equals("4")) {
				continue;
			}
			
			// When the cached aid's card is in the list but the top card differs, the top card is
			// selected and nothing is activated; for example, with list [A, B] and B cached, A is
			// selected.
			if (nfcCard.getAid().equals(cachedAid)) {
				NfcCard topCard = cardList.get(0);
				LogUtil.w("NfcConsumePresentImpl", "fixCachedAidActive switch: cur = " + topCard + ", new = " + nfcCard);
				if (topCard != null) {
					if (topCard.getAid() != null && !topCard.getAid().equals(nfcCard.getAid())) {
						selectCard(topCard);
					}
				}
				return;
			}
		}
		
		// No other card matched the cached aid, so the top card is activated.
		NfcCard topCard = cardList.get(0);
		if (topCard != null) {
			if (topCard.getAid() != null) {
				activateAid(topCard.getAid());
			}
		}
	}

	private void activateAid(String aid) {
		LogUtil.w("NfcConsumePresentImpl", "maybeNeedActiveInternal() called with: aid = [" + aid + "]");
		// An empty aid or the "no_activite_aid" marker means there is nothing to activate.
		if (TextUtils.isEmpty(aid) || "no_activite_aid".equals(aid)) {
			return;
		}
		
		if (ListUtils.isNullOrEmpty(cardList)) {
			return;
		}
		
		// Every card with a matching aid is selected; the loop stops at the first one whose type
		// passes one of the rules below, and otherwise goes on to later matches.
		for (NfcCard card : cardList) {
			if (card == null || !aid.equals(card.getAid())) {
				continue;
			}
			selectCard(card);
			BaseActiveTask operate = NfcOperateFactory.createOperate(card.getCardType());
			if (operate == null) {
				continue;
			}
			// Types "5", "6" and "9" activate by aid and app code with the NFC field state;
			// supported bank types prepare the card model and then activate by model.
			if (("5".equals(card.getCardType()) ||
					"6".equals(card.getCardType()) ||
					"9".equals(card.getCardType())) && card.getAid() != null) {
				operate.activate(card.getAid(), card.getAppCode(), null, nfcFieldEnabled, card.getNfcCardModelInt());
				return;
			}
			if (BankCardTypeConfig.getSupportedTypes().contains(card.getCardType())) {
				BaseActiveTask.prepareModel(card.getNfcCardModelInt());
				operate.activate(card.getNfcCardModelInt(), false, null);
				return;
			}
		}
	}

	/**
	 * Does nothing when the bus service is unavailable.
	 */
	private static void notifyBusService(NfcCard card) {
		BusOperaterService busOperaterService = BusServiceLocator.getInstance().getService(AppUtil.getAppContext());
		if (busOperaterService != null) {
			busOperaterService.getAutoSwitchHandler().onData(card);
		}
	}
	
	private void upgradePublicNotice() {
		if (curCard == null) {
			LogUtil.w("NfcConsumePresentImpl", "upgradePublicNotice,but getCurCard() == null");
			return;
		}
		if (getView() == null) {
			LogUtil.w("NfcConsumePresentImpl", "upgradePublicNotice,but getView() == null");
			return;
		}
		if (TextUtils.isEmpty(curCard.getCardType())) {
			LogUtil.w("NfcConsumePresentImpl", "upgradePublicNotice,but getCardType() is empty");
			return;
		}
		// Notices are shown only after noticeListener has stored a reply that has a detail list.
		if (null == publicNotice || null == publicNotice.getPageNoticeDetailVOList()) {
			LogUtil.w("NfcConsumePresentImpl", "upgradePublicNotice,null == publicNotices || null == publicNotices.getPageNoticeDetailVOList()");
			return;
		}

		ArrayList<String> noticeCodeList = new ArrayList<>();
		// The card type maps to a notice code: 1, 2, 3 and 8 give "10", 5 gives "14", 6, 9 and 10
		// give "11", and 7 gives "12"; any other type sends an empty list. For example, type "9"
		// sends ["11"].
		if (TextUtils.equals("1", curCard.getCardType())
				|| TextUtils.equals("2", curCard.getCardType())
				|| TextUtils.equals("3", curCard.getCardType())
				|| TextUtils.equals("8", curCard.getCardType())) {
			LogUtil.w("NfcConsumePresentImpl", "upgradePublicNotice,is bank card,card type:" + curCard.getCardType());
			noticeCodeList.add("10");
		} else if (TextUtils.equals("5", curCard.getCardType())) {
			LogUtil.w("NfcConsumePresentImpl", "upgradePublicNotice,is traffic card,card type:" + curCard.getCardType());
			noticeCodeList.add("14");
		} else if (TextUtils.equals("6", curCard.getCardType())
				|| TextUtils.equals("9", curCard.getCardType())
				|| TextUtils.equals("10", curCard.getCardType())) {
			LogUtil.w("NfcConsumePresentImpl", "upgradePublicNotice,is door card,card type:" + curCard.getCardType());
			noticeCodeList.add("11");
		} else if (TextUtils.equals("7", curCard.getCardType())) {
			LogUtil.w("NfcConsumePresentImpl", "upgradePublicNotice,is eid card,card type:" + curCard.getCardType());
			noticeCodeList.add("12");
		} else {
			LogUtil.w("NfcConsumePresentImpl", "upgradePublicNotice,is unknown card,card type:" + curCard.getCardType());
		}

		view.get().showNotice(publicNotice, noticeCodeList, curCard);
	}

	/**
	 * Stores the reply and shows it for the current card; selectCard also calls
	 * upgradePublicNotice, so whichever runs last updates the notice.
	 */
	private UiTransactionListener<PageNoticeRspVO> noticeListener = new UiTransactionListener<PageNoticeRspVO>() {
		@Override
		public final void onTransactionSuccessUI(int requestType, int requestCode, Object params, PageNoticeRspVO result) {
			super.onTransactionSuccessUI(requestType, requestCode, params, result);
			publicNotice = result;
			upgradePublicNotice();
		}

		@Override
		public final void onTransactionFailedUI(int requestType, int requestCode, Object params, Object extData) {
			super.onTransactionFailedUI(requestType, requestCode, params, extData);
			if (null != extData) {
				LogUtil.w("NfcConsumePresentImpl", "fetch public notice fail:" + ((String) extData));
			}
		}
	};

	private AsyncTransactionListener<UserCouponsResp> couponCallback = new AsyncTransactionListener<UserCouponsResp>() {
		@Override
		public void onSuccess(int callbackCode, UserCouponsResp result) {
			// Dropped after refresh, on a null result, or when there is no view.
			if (result == null || destroyed || getView() == null) {
				return;
			}

			getView().showResult(result);
		}

		@Override
		public void onFailureDispatch(int statusCode, Object result) {
			LogUtil.i("NfcConsumePresentImpl", "get Coupon onFail code = " + statusCode + "msg = " + result);
		}

		@Override
		public void onFailure(int statusCode, String msg) {
			LogUtil.i("NfcConsumePresentImpl", "get Coupon onNetError code = " + statusCode + "msg = " + msg);
		}

		@Override
		public void onFailureUI(boolean networkResponse, int callbackCode, Object result, String errorContent) {
			LogUtil.i("NfcConsumePresentImpl", "get Coupon onInnerError code = " + callbackCode + "msg = " + result);
		}
	};

	/**
	 * One callback instance serves every loadData call.
	 */
	private UiTransactionListener cardListCallback = new CardListCallback(this);

	// activates a random card of the list each time the broadcast arrives and counts the runs
	private BroadcastReceiver switchCardReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Needs more than two cards; the index is drawn from 0 to size - 2, so with 4 cards
			// one of the first three is chosen.
			if (intent.getAction().equals(switchCardAction) && cardList != null && cardList.size() > 2) {
				int index = new Random().nextInt(cardList.size() - 1);
				NfcCard card = cardList.get(index);
				if (card != null) {
					BaseActiveTask operate = NfcOperateFactory.createOperate(card.getCardType());
					if (operate != null) {
						operate.activate(card.getAid(), card.getAppCode(), null, nfcFieldEnabled, card.getNfcCardModelInt());
					}
					// The stored count grows on every run with a non-null card, even when no
					// operate exists for its type.
					int count = WalletSPHelper.getInt(AppUtil.getAppContext(), switchCardCountKey);
					LogUtil.i("execute " + count + " times");
					WalletSPHelper.setInt(AppUtil.getAppContext(), switchCardCountKey, count + 1);
				}
			}
		}
	};

	/**
	 * 获取卡片优惠信息
	 */
	private void loadTrafficDiscountInfo() {
		// The selected card acts only as a gate here; the request itself sends the city code and
		// the cplc.
		NfcCard card = getSelectedCard();
		if(card == null || TextUtils.isEmpty(card.getAid())){
			LogUtil.w("NfcConsumePresentImpl", "loadTrafficDiscountInfo,but getCurCard() == null");
			return;
		}

		LocationInfoEntity entity = LocationInfoEntity.parseFromJson(SPreferenceCommonHelper.getLastLocationInfo(AppUtil.getAppContext()));
		String cplc = WalletPrefs.getString(AppUtil.getAppContext(), "cplc", "");
		// The city code stays empty when no last location is stored or it does not parse.
		String cityCode = "";
		if(entity != null){
			cityCode = entity.getCityCode();
		}
		NoticeManager.getInstance();
		NoticeManager.requestSwipeNotices(cityCode, cplc, new SwipeNoticeListener(this));

	}

	private void loadCoupons() {
		// Requests coupons of type "3" with status 0 through the bus service; nothing is requested
		// when that service is missing.
		List<String> couponTypes = new ArrayList<>();
		couponTypes.add("3");
		List<Integer> couponStatuses = new ArrayList<>();
		couponStatuses.add(Integer.valueOf(0));
		UserCouponReq req = new UserCouponReq(couponTypes, couponStatuses);
		BusOperaterService busOperaterService = BusServiceLocator.getInstance().getService(AppUtil.getAppContext());
		if (busOperaterService != null) {
			busOperaterService.requestUserCoupons(req, couponCallback);
		}
	}

	/**
	 * 获取服务端的公告通知
	 */
	public void loadAllData() {
		NoticeManager.getInstance();
		// The behavior's supported card types decide which notices are fetched.
		NoticeManager.requestPublicNotices(noticeListener, stageBehavior.getSupportedCardTypes());
	}

	public void loadData() {
		LogUtil.w("NfcConsumePresentImpl", "loadData: stage = " + getAid());
		// The request carries the stored cplc (empty if none), a device feature flag and the
		// stage; the reply goes to cardListCallback.
		PayBankCardListRequest request = new PayBankCardListRequest(
				WalletPrefs.getString(AppUtil.getAppContext(), "cplc", ""),
				DeviceFeatures.InstanceHolder.INSTANCE.isFeatureEnabled(),
				getAid()
		);

		RequestDispatcher.getInstance(AppUtil.getAppContext());
		RequestDispatcher.execute(request, cardListCallback);
	}

	/**
	 * Confirm stores the never-ask choice and sets the switcher to "2"; cancel sets it to "1";
	 * both then set the open quick start flag.
	 */
	QuickStartHelper.QuickStartCallback quickStartCallback = new QuickStartHelper.QuickStartCallback() {
		@Override
		public void onConfirm(boolean never) {
			LogUtil.w("setQuickStartFlag :  stat 5");
			WalletSPHelper.setQuickStartDialogNeverAsk(never);
			WalletSPHelper.setQuickStartSwitcher("2");
			com.nearme.wallet.open.quickstart.QuickStartHelper.setQuickStartFlag();
		}

		@Override
		public void onCancel() {
			WalletSPHelper.setQuickStartSwitcher("1");
			com.nearme.wallet.open.quickstart.QuickStartHelper.setQuickStartFlag();
		}
	};
	QuickStartHelper quickStartHelper;

	void tryOpenQuickStart() {
		if (view == null || view.get() == null) {
			LogUtil.w("NfcConsumePresentImpl", "tryOpenQuickStart:null == mView || null == mView.get()");
			return;
		}

		// When the stage behavior is eligible, a guide page is shown instead of the dialog.
		if (stageBehavior.isEligible()) {
			LogUtil.w("NfcConsumePresentImpl", "tryOpenQuickStart:need show guide page,we do not need show quick start dialog");
			return;
		}

		// Where BrandUtils.isOP holds, the dialog opens only while the switcher is "0", a bindable
		// card exists and no dialog is already showing; elsewhere only the flag is set.
		if (BrandUtils.isOP(view.get().getActivity())) {
			if ("0".equalsIgnoreCase(WalletSPHelper.getQuickStartSwitcher())
					&& CardDbHelper.hasBindableCard()
					&& !quickStartHelper.isShowing()) {
				LogUtil.w("NfcConsumePresentImpl", "one plus quick start: show dialog");
				quickStartHelper.show(quickStartCallback).show();
			}
		} else {
			com.nearme.wallet.open.quickstart.QuickStartHelper.setQuickStartFlag();
		}
	}
}
