/*
 * Implements the bus-card service that the rest of the wallet calls into, mostly by delegating to
 * navigators, presenters, database helpers and singleton managers. Navigation methods turn a
 * card's status or app code into the matching screen. Excess-fare methods read and update reminder
 * state held by ExcessFareRemindManager. Card methods read the card through an APDU processor
 * built from its profile and write balances back to the stored card record. parseConsume turns tap
 * data into a consume record, updates the stored balance, posts notifications and low-balance
 * notices, and sends statistics events.
 */
package com.nearme.wallet.bus.util.operator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.bean.BusConsume;
import com.nearme.bus.R;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.domain.transit.req.UserCouponReq;
import com.nearme.nfc.domain.transit.rsp.UserCouponsResp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.reddot.RedDotViewBinder;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.CodeHolder;
import com.nearme.utils.DeviceFeatures;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.WalletSpHelper;
import com.nearme.wallet.autoswitch.AutoSwitchHelper;
import com.nearme.wallet.autoswitch.NoOpSwitchListener;
import com.nearme.wallet.autoswitch.engine.SwitchManager;
import com.nearme.wallet.autoswitch.loop.LoopAutoSwitch;
import com.nearme.wallet.bus.BusCardCloseListener;
import com.nearme.wallet.bus.BusCardOkListener;
import com.nearme.wallet.bus.BusCardPrefab;
import com.nearme.wallet.bus.apdu.ApduProcessor;
import com.nearme.wallet.bus.apdu.BusApduHelper;
import com.nearme.wallet.bus.apdu.ResultBundle;
import com.nearme.wallet.bus.present.BusRecordPresenter;
import com.nearme.wallet.bus.present.CardDeletePresenter;
import com.nearme.wallet.bus.present.BusRecordPresenter.CardSyncTask;
import com.nearme.wallet.bus.present.CompensateClickListener;
import com.nearme.wallet.bus.present.ConsumeReminder;
import com.nearme.wallet.bus.present.ExcessFareRemindManager;
import com.nearme.wallet.bus.present.PaySucOrderQueryListener;
import com.nearme.wallet.bus.present.RfConfigUpdateTask;
import com.nearme.wallet.bus.present.RfConfigUpdater;
import com.nearme.wallet.bus.present.TopupResultNotifier;
import com.nearme.wallet.bus.present.TransitCardRequests;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.bus.ui.BusRechargeActivity;
import com.nearme.wallet.bus.ui.UserAgreementDialogs;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.bus.util.interfaces.BusHelpDialogCallbacks;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.nfc.bean.BusinessCardConsume;
import com.nearme.wallet.nfc.interfaces.NfcActionHandler;
import com.nearme.wallet.nfc.receiver.NotificationBroadcastReceiver;
import com.nearme.wallet.nfc.ui.BusDetailActivity;
import com.nearme.wallet.nfc.ui.CardListLoader;
import com.nearme.wallet.nfc.ui.NfcCardUpdaters;
import com.nearme.wallet.nfc.ui.NfcTaskQueue;
import com.nearme.wallet.nfc.utils.KefuHelper;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.nfc.utils.NotificationHelper;
import com.nearme.wallet.request.GetNfcRadioFrequencyRequest;
import com.nearme.wallet.sdk.nfc.service.SmartcardIntentService;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.NotificationPermissionUtils;
import com.nearme.wallet.utils.RecordHistory;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.WalletStringUtils;
import com.nearme.widget.RedDotView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BusOperaterServiceImp implements BusOperaterService {

    /**
     * Static, so the value written by setCardPackageClosed is shared by every instance in the
     * process.
     */
    public static boolean enabled = true;

    @Override
    public void init(Context context) {
    }

    @Override
    public final void jumpToRecharge(Activity activity, String aid, String appCode, String cardImg, String cardName) {
        BusRechargeActivity.launch(activity, aid, appCode, cardImg, cardName);
    }

    @Override
    public final void jumpToCardDetail(Activity activity, String status, String appCode, int cardCount, String cardName, String aid) {
        // Status strings are compared ignoring case; a status that matches none of the five
        // branches opens nothing.
        boolean canShiftIn = false;
        if ("SUC".equalsIgnoreCase(status)) {
            Intent intent = new Intent(activity, (Class<?>) BusDetailActivity.class);
            intent.putExtra("appCode", appCode);
            activity.startActivity(intent);
        } else if ("OPENING".equalsIgnoreCase(status)) {
            BusNavigator.openCardIssue(activity, appCode, aid, status, cardName);
        } else if ("SHIFT_OUTING".equalsIgnoreCase(status)) {
            BusNavigator.openMoveOutAlt(activity, appCode, aid, cardName, "901000/2000");
        } else if ("SHIFT_INING".equalsIgnoreCase(status)) {
            BusNavigator.openMoveInAlt(activity, appCode, aid, cardName, "901000/2000");
        } else if ("SHIFT_IN".equalsIgnoreCase(status)) {
            // A shift-in goes ahead only while fewer than five cards are held: cardCount 4
            // continues, while 5 shows the limit alert and returns.
            if (cardCount < 5) {
                canShiftIn = true;
            } else {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.cards_list_limit_title)
                        .setPositiveButton(R.string.sure, new DismissClickListener(this))
                        .show();
            }
            if (!canShiftIn) {
                return;
            }
            // Cards that BusCardUtils marks for direct shift-in go to the continue-open screen
            // with the "shiftin" tag; all others go to the move-in screen.
            if (BusCardUtils.isDirectShiftIn(aid)) {
                BusNavigator.openContinueOpenWithAmount(activity, "shiftin", status, appCode, cardCount);
            } else {
                BusNavigator.openMoveIn(activity, appCode, aid, null, cardName, cardCount, "901000/2000");
            }
        }
    }

    @Override
    public final void open(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "");
        bundle.putByte("cardType", CodeHolder.Kinds.Levels.FIRST);
        Navigator.navigate(context, "/nfc/changeCardList", bundle);
    }

    @Override
    public final void openAddCard(Context context) {
        Navigator.navigateWithAnimation(context, "/nfc/chooseCard", null, -99999999, 0, ModalEnterAnimationBean.getInstance());
    }

    @Override
    public final void openCardInfo(Context context, String appCode) {
        BusNavigator.openCard(context, appCode);
    }

    @Override
    public final void openOrderInfo(Context context, String orderNo, String aid, String cardName) {
        BusNavigator.openTopupDetail(context, orderNo, aid, cardName);
    }

    @Override
    public final void updateRedDot(RedDotView redDotView, String appCode) {
        ExcessFareRemindManager instance = ExcessFareRemindManager.getInstance();
        // The dot is changed only when a view and an app code are given and a fare reminder exists
        // for that code; otherwise the view keeps its current state.
        if (redDotView != null && !TextUtils.isEmpty(appCode) && instance.hasFareRemind(appCode)) {
            if (instance.hasExcessFareFlag(appCode)) {
                RedDotViewBinder.bindNormal(redDotView);
            } else {
                RedDotViewBinder.hide(redDotView);
            }
        }
    }

    @Override
    public final void markRedDotRead(String appCode) {
        ExcessFareRemindManager.getInstance().setExcessFareRedDot(appCode, false);
    }

    @Override
    public final boolean hasExcessFareFlag(String appCode) {
        return ExcessFareRemindManager.getInstance().hasExcessFareFlag(appCode);
    }

    @Override
    public final boolean showExcessFareDialog(Activity activity, String appCode) {
        ExcessFareRemindManager instance = ExcessFareRemindManager.getInstance();
        Map<String, Long> fareRemindTimes = instance.getFareRemindTimes();
        // No dialog and false unless a reminder time is stored for this app code and the card
        // exists in the local database.
        if (fareRemindTimes == null) {
            return false;
        }
        if (!fareRemindTimes.containsKey(appCode)) {
            return false;
        }
        NfcCardDetail queryNfcCardDetail = BusNfcDbHelper.queryNfcCardDetail(appCode);
        if (queryNfcCardDetail == null) {
            return false;
        }
        // The stored value is a millisecond timestamp: it is mapped to a reminder stage, formatted
        // into the dialog text, and used for the elapsed time in the click report.
        long longValue = fareRemindTimes.get(appCode).longValue();
        int excessFareIndex = ExcessFareRemindManager.getExcessFareIndex(longValue);
        // Reminding stops only at the last stage (index equal to the threshold count) when the
        // card's remind flag is explicitly false; a null flag keeps reminding.
        boolean remindDisabled = excessFareIndex == ExcessFareRemindManager.REMIND_THRESHOLDS.length && instance.getRemindFlag(appCode) != null && !instance.getRemindFlag(appCode).booleanValue();
        // An index of zero or less shows no dialog.
        if (excessFareIndex <= 0 || remindDisabled) {
            return false;
        }
        String cardName = queryNfcCardDetail.getCardName();
        String formatTimestampWith = WalletStringUtils.formatTimestampWith(longValue, WalletStringUtils.dateTimeFormat);
        // The elapsed time sent is now minus the stored timestamp; a timestamp 5000 ms in the past
        // reports 5000.
        ExcessFareRemindManager.reportRemindClick("SwipCardPage", "CompensateTicketPopUpButton", appCode, cardName, System.currentTimeMillis() - longValue);
        // The confirm button gets a CompensateClickListener carrying the manager, the stage index
        // and the app code, so the click acts on the stage computed here.
        UserAgreementDialogs.showConfirmDialog(activity, AppUtil.getAppContext().getResources().getString(R.string.excess_fare_title), AppUtil.getAppContext().getResources().getString(R.string.excess_fare_content, formatTimestampWith), null, AppUtil.getAppContext().getResources().getString(R.string.get), null, new CompensateClickListener(instance, excessFareIndex, appCode), false);
        return true;
    }

    @Override
    public final void syncBalance(String aid, long time) {
        ExcessFareRemindManager.getInstance();
        ExcessFareRemindManager.setStationStatusAlarm(aid, time, 10, 3000);
    }

    @Override
    public final void removeFareRemind(String appCode) {
        ExcessFareRemindManager.getInstance().removeFareRemind(appCode);
    }

    @Override
    public final void startExcessFareRemind(String appCode, long time) {
        ExcessFareRemindManager.getInstance().startExcessFareRemind(appCode, time);
    }

    @Override
    public final void deleteCard(Context context, String aid, String appCode) {
        // the delete screens send the card's number (reason, server script); the stored card holds it
        NfcCardDetail card = BusNfcDbHelper.queryNfcCardDetail(aid);
        // The card number is null when no card is stored under this aid; the remaining detail
        // arguments are passed as null.
        BusNavigator.openCardDeleteDetailed(context, aid, appCode, card == null ? null : card.getCardNo(), null, null, null, null, false, true, true);
    }

    @Override
    public final void deleteThirdCard(Activity activity, String appCode, String appName, String title, String des) {
        CardDeletePresenter.showDeleteDialog(activity, appCode, appName, title, des);
    }

    @Override
    public final void preload() {
        TopupResultNotifier instance = TopupResultNotifier.getInstance();
        if (DeviceFeatures.getInstance().isFeatureEnabled()) {
            BusLogger.logEvent("Wallet_001001 021 301", "start");
            // Falls back to 10000 when the stored interval is empty or cannot be parsed as a long,
            // because the parse exception is swallowed.
            long interval = 10000;
            try {
                if (!TextUtils.isEmpty(WalletSpHelper.getRechargeInterval())) {
                    interval = Long.valueOf(WalletSpHelper.getRechargeInterval());
                }
            } catch (Exception ignore) {
            }
            // A negative stored value, such as "-1", logs "end1" and returns before the CPLC
            // fetch; zero or more carries on.
            if (interval < 0) {
                BusLogger.logEvent("Wallet_001001 021 301", "end1");
                return;
            }
            // PaySucOrderQueryListener receives the CPLC result together with the notifier
            // singleton fetched at the top.
            NfcSettingHelper.fetchCplc(new PaySucOrderQueryListener(instance));

        }
    }

    @Override
    public final void refreshBusData() {
        BusRecordPresenter instance = BusRecordPresenter.getInstance();
        if (DeviceFeatures.getInstance().isFeatureEnabled()) {
            // Card sync is handed to ThreadUtils.execute, and only when the device feature is
            // enabled.
            ThreadUtils.execute(new CardSyncTask(instance));
        }
    }

    @Override
    public final void attach(Activity activity) {
        // A new updater is created on each call and given to the update task along with the
        // activity.
        RfConfigUpdater instance = new RfConfigUpdater();
        if (DeviceFeatures.getInstance().isFeatureEnabled()) {
            LogUtil.w("wallet_test", "path = " + RfConfigUpdater.rfConfigFile);
            NfcSettingHelper.fetchCplc(new RfConfigUpdateTask(instance, activity));
        }
    }

    @Override
    public final boolean showObtainCardDialog(AppCompatActivity appCompatActivity) {
        BusCardPrefab instance = BusCardPrefab.getInstance();
        // No dialog when ActivityUtil reports the activity is no longer alive.
        if (!ActivityUtil.isContextAlive(appCompatActivity)) {
            return false;
        }
        String busObtainCard = WalletSpHelper.getBusObtainCard();
        BusCardPrefab.ObtainCardInfo obtainCardInfo = null;
        if (busObtainCard != null && busObtainCard.length() > 0) {
            // The prompt info is stored as JSON; a null or empty preference leaves it null, so the
            // method returns false.
            obtainCardInfo = JsonUtils.getInstance().fromJson(busObtainCard, BusCardPrefab.ObtainCardInfo.class);
        }
        // The prompt is shown at most five times: showCount 4 allows a fifth showing, while 5
        // blocks it.
        if (obtainCardInfo == null || obtainCardInfo.appCode == null || obtainCardInfo.showCount >= 5) {
            return false;
        }
        long lastShowTime = obtainCardInfo.lastShowTime;
        long now = System.currentTimeMillis();
        // shown at most once a week
        if (now - lastShowTime < 604800000) {
            return false;
        }
        // The time and count are updated in memory first and saved by saveCardInfo just before
        // show, so an exception while building the view leaves the stored info unchanged.
        obtainCardInfo.lastShowTime = now;
        obtainCardInfo.showCount++;
        View inflate = LayoutInflater.from(appCompatActivity).inflate(R.layout.bus_obtain_card_dialog_layout, null);
        CircleNetworkImageView circleNetworkImageView = (CircleNetworkImageView) inflate.findViewById(R.id.bus_card_img);
        circleNetworkImageView.setPlaceHolderDrawable(R.drawable.traffic_place_holder);
        String appCode = obtainCardInfo.appCode;
        // The placeholder stays when no card detail or no image URL was saved.
        String cardImg = obtainCardInfo.cardDetail != null ? obtainCardInfo.cardDetail.getCardImg() : null;
        if (cardImg != null) {
            circleNetworkImageView.setImageUrl(cardImg);
        }
        View okView = inflate.findViewById(R.id.ok);
        View closeView = inflate.findViewById(R.id.close);
        AlertDialog create = new AlertDialog.Builder(appCompatActivity).setView(inflate).create();
        // Both listeners receive the created dialog instance.
        okView.setOnClickListener(new BusCardOkListener(appCode, appCompatActivity, create));
        closeView.setOnClickListener(new BusCardCloseListener(create));
        BusCardPrefab.saveCardInfo(obtainCardInfo);
        create.show();
        new HashMap<>().put("DialogId", "PreactivateCardDialog");
        BusStatistics.getInstance().onEvent("905000", "7001", "WalletIndexPage");
        return true;
    }

    @Override
    public final void startSmartcardService(Context context, Intent intent) {
        SmartcardIntentService.start(context, intent);
    }

    @Override
    public final void uploadRecords(String appCode) {
        // records are read by the card's AID: the stored card of this app code
        for (NfcCardDetail card : BusNfcDbHelper.queryAllNfcCardDetails()) {
            // Each stored card whose app code matches triggers its own record sync by that card's
            // aid; a null app code syncs nothing.
            if (appCode != null && appCode.equals(card.getAppCode())) {
                BusRecordPresenter.getInstance().syncRecords(card.getAid());
            }
        }
    }

    @Override
    public final void queryCardBalance(String appCode) {
        if (TextUtils.isEmpty(appCode)) {
            return;
        }
        final long start = System.currentTimeMillis();
        LogUtil.d("oma cost time 111--> get balance");
        // The processor is built from this app code's card profile; without a processor, or
        // without a valid command 1, nothing is sent to the card.
        ApduProcessor processor = BusApduHelper.getInstance().parseCardProfile(appCode);
        if (processor == null) {
            return;
        }
        Content command = processor.getCommand(1);
        if (command == null || !command.isValid()) {
            return;
        }
        ApduManager.getInstance().submitContent(command, new MainThreadCallback() {
            @Override
            public void handleResult(Object res) {
                ResultBundle parseResult;
                TaskResult result = (TaskResult) res;
                if (processor != null) {
                    parseResult = processor.parseResult(result, 1);
                } else {
                    parseResult = null;
                }
                // The balance is read only from a successful result that carries key 1; any other
                // result is only logged.
                if (parseResult != null && parseResult.isSuccess() && parseResult.hasKey(1)) {
                    int balance = parseResult.getIntResult();
                    LogUtil.d("BusOperaterServiceImp", "oma cost time 111--> get balance : " + (System.currentTimeMillis() - start));
                    NfcCardDetail queryNfcCardDetail = BusNfcDbHelper.queryNfcCardDetail(appCode);
                    // The stored card is saved only when it exists and its balance differs: stored
                    // 500 and read 500 skips the write.
                    if (!(queryNfcCardDetail == null || balance == queryNfcCardDetail.getBalance())) {
                        queryNfcCardDetail.setBalance(balance);
                        BusNfcDbHelper.saveNfcCard(queryNfcCardDetail);
                    }
                    return;
                }
                LogUtil.d("BusOperaterServiceImp", "get balance failed, execute failed");
            }

            @Override
            public void handleError(Object res) {
                // Errors are only logged; the stored balance is left as it was.
                LogUtil.w("BusOperaterServiceImp", "get " + appCode + " balance error");
            }
        });
    }

    @Override
    public final void requestUserCoupons(UserCouponReq userCouponReq, AsyncTransactionListener<UserCouponsResp> asyncTransactionListener) {
        TransitCardRequests.getCardCoupons(userCouponReq, asyncTransactionListener);
    }

    @Override
    public final boolean openCustomerService(Context context, String cardAid) {
        return KefuHelper.openCustomerService(context, cardAid);
    }

    @Override
    public final void init() {
        GetNfcRadioFrequencyRequest.request();
    }

    @Override
    public final void refreshNfcBus() {
        NfcTaskQueue.getInstance().submit(2, new CardListLoader());
    }

    @Override
    public final Object getCardState(String appCode, boolean isTransErr) {
        return BusCardUtils.getCardState(appCode, isTransErr);
    }

    @Override
    public final BusinessCardConsume parseConsume(Context context, String cardAid, String tlv) {
        ConsumeReminder consumeReminder = new ConsumeReminder();
        // The stored card found by cardAid gives the name for the log line (empty when none is
        // stored) and is reused for the zero-balance refresh further down.
        NfcCardDetail queryNfcCardDetail = BusNfcDbHelper.queryNfcCardDetail(cardAid);
        String cardName = queryNfcCardDetail != null ? queryNfcCardDetail.getCardName() : "";
        BusLogger.logEvent(consumeReminder.getPageCode() + "401", "cardName=" + cardName + ",tlvData=" + tlv);
        BusinessCardConsume businessCardConsume = null;
        // With no processor for cardAid, or a consume that is null or invalid, the method logs
        // "parse fail2" and returns null.
        ApduProcessor processor = BusApduHelper.getInstance().parseCardProfile(cardAid);
        BusConsume createConsume = processor != null
                ? processor.createConsume(tlv)
                : null;
        LogUtil.logf("bus consume = " + createConsume);
        if (createConsume != null && createConsume.isValid()) {
            LogUtil.logf(ConsumeReminder.consumeTag, "into consume");
            // The stored card is looked up by the aid inside the consume record, which can differ
            // from cardAid.
            NfcCardDetail queryNfcCard = NfcDbHelper.queryNfcCard(createConsume.aid);
            NfcCardDetail nfcCardDetail = null;
            if (queryNfcCard == null) {
                String consumeAid = createConsume.aid;
                // Only when no card is stored under the consume aid, this one fixed consume aid
                // falls back to the card stored under a second fixed aid.
                if ("A0000006320101055800022058100000".equals(consumeAid)) {
                    nfcCardDetail = NfcDbHelper.queryNfcCard("5943542E555345525800022058100000");
                }
            }
            if (nfcCardDetail == null) {
                nfcCardDetail = queryNfcCard;
            }
            if (nfcCardDetail != null) {
                // An UNKNOWN type is inferred from the balance change: a new balance of 1500
                // against a stored 1000 becomes RECHARGE, while 1000 against 1000 becomes CONSUME.
                if (createConsume != null && "UNKNOWN".equals(createConsume.transType)) {
                    if (createConsume.balance > nfcCardDetail.getBalance()) {
                        createConsume.transType = "RECHARGE";
                    } else {
                        createConsume.transType = "CONSUME";
                    }
                }
                // The stored balance is overwritten with the consume balance whether or not the
                // type was inferred.
                nfcCardDetail.setBalance(createConsume.balance);
                NfcDbHelper.insertOrUpdateNfcCard(nfcCardDetail);
            }
            LogUtil.logf(ConsumeReminder.consumeTag, "into consume balance: " + createConsume.balance);
            // Both values stay null when no stored card matched; they are then passed as null to
            // the notifications, record history and low-balance checks below.
            String appCode = nfcCardDetail == null ? null : nfcCardDetail.getAppCode();
            String aid = nfcCardDetail == null ? null : nfcCardDetail.getAid();
            // A local notification is posted only when notification permission reports enabled;
            // when disabled, only event 7706 is sent.
            if (TextUtils.equals("RECHARGE", createConsume.transType)) {
                float amount = createConsume.transAmount;
                float balance = createConsume.balance;
                if (!NotificationPermissionUtils.isNotificationEnabled(context)) {
                    StatisticsUtils.sendEvent("800177", "7706");
                } else {
                    // Values are divided by 100 and printed with two decimals in the default
                    // locale, so a balance of 1234 shows as 12.34.
                    String balanceText = String.format(Locale.getDefault(), "%.2f", Float.valueOf(balance / 100.0f));
                    String amountText = String.format(Locale.getDefault(), "%.2f", Float.valueOf(amount / 100.0f));
                    String title = context.getString(R.string.topup_success);
                    String content = context.getString(R.string.notification_recharge_msg, new Object[]{amountText, balanceText});
                    Bundle bundle = new Bundle();
                    bundle.putString("APP_CODE", appCode);
                    bundle.putString("APP_AID", aid);
                    bundle.putString("tab", "recharge");
                    NotificationHelper.showNotification(context, title, content, bundle);
                    StatisticsUtils.sendEvent("800177", "7703");
                }
            } else {
                float amount = createConsume.transAmount;
                float balance = createConsume.balance;
                int stationStatus = createConsume.getStationStatus();
                if (!NotificationPermissionUtils.isNotificationEnabled(context)) {
                    StatisticsUtils.sendEvent("800177", "7706");
                } else {
                    String balanceText = String.format(Locale.getDefault(), "%.2f", Float.valueOf(balance / 100.0f));
                    String amountText = String.format(Locale.getDefault(), "%.2f", Float.valueOf(amount / 100.0f));
                    // A zero amount uses the second operation title and content that shows the
                    // balance; any other amount uses the first title and content that shows the
                    // amount.
                    String title = context.getString(amount == 0.0f ? R.string.nfc_consume_operate_2 : R.string.nfc_consume_operate_1);
                    String content = amount == 0.0f ? context.getString(R.string.nfc_consume_balance, new Object[]{balanceText}) : context.getString(R.string.nfc_consume_amount, new Object[]{amountText});
                    String viewName = "ExitStationView";
                    // Status 1 selects the enter view and status 2 keeps the exit view; any other
                    // value is rewritten below, so the notification extras carry only 1 or 2.
                    if (1 == stationStatus) {
                        viewName = "EnterStationView";
                    } else if (2 != stationStatus) {
                        // unknown status: a zero amount means entering the station
                        if (amount <= 0.0f) {
                            viewName = "EnterStationView";
                            stationStatus = 1;
                        } else {
                            stationStatus = 2;
                        }
                    }
                    BusStatistics.getInstance().onEvent("905000", "7001", "SwipCardPage", viewName);
                    Bundle extras = new Bundle();
                    extras.putString("APP_CODE", appCode);
                    extras.putString("APP_AID", aid);
                    extras.putInt("STATION_STATUS", stationStatus);
                    NotificationHelper.showNotificationOnChannel(context, title, content, extras, R.string.notificaiton_channel_consume, "Wallet_channel_consume", NotificationBroadcastReceiver.TYPE_STATION);
                    StatisticsUtils.sendEvent("800177", "7703");
                }

                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("card_aid", createConsume.aid);
                // These writes happen whether notifications are on or off. An amount of zero or
                // less sets the per-aid in/out key to 0 and sends 7701; a positive amount appends
                // it to the record history under the stored card's aid, sends 7702 and sets the
                // key to 1.
                if (createConsume.transAmount <= 0) {
                    WalletSpHelper.setInt(AppUtil.getAppContext(), "aid_inoutbound_status" + createConsume.aid, 0);
                    StatisticsUtils.sendEventWithParams("800177", "7701", hashMap);
                } else {
                    LogUtil.e("transAmount=" + createConsume.transAmount);
                    RecordHistory.appendRecord(aid, String.valueOf(createConsume.transAmount));

                    StatisticsUtils.sendEventWithParams("800177", "7702", hashMap);
                    WalletSpHelper.setInt(AppUtil.getAppContext(), "aid_inoutbound_status" + createConsume.aid, 1);
                }

            }


            // With no balance history stored for this aid, a low-balance notice shows only below
            // 1000, so 999 shows it and 1000 does not.
            if (TextUtils.isEmpty(WalletPrefs.getBalance(aid))) {
                if (createConsume.balance < 1000) {
                    ConsumeReminder.showLowBalanceNotice(context, appCode, aid, nfcCardDetail == null ? "" : nfcCardDetail.getCardName(), createConsume.balance);
                }
            } else {
                double plusBalance = RecordHistory.averageValue(WalletPrefs.getBalance(aid));
                LogUtil.e("plusBalance:" + plusBalance + " consume=" + createConsume.balance + " data=" + WalletPrefs.getBalance(aid));
                // With history, the notice also shows at or below the history average: an average
                // of 1500 and a balance of 1200 shows it.
                if (createConsume.balance <= plusBalance || createConsume.balance < 1000) {
                    ConsumeReminder.showLowBalanceNotice(context, appCode, aid, nfcCardDetail == null ? "" : nfcCardDetail.getCardName(), createConsume.balance);
                }
            }
            // A zero balance refreshes the card detail with code 17 only for cards flagged by
            // BusCardUtils, using the record found by cardAid at the start.
            if (createConsume.balance == 0 && BusCardUtils.needsZeroBalanceUpdate(cardAid) && queryNfcCardDetail != null) {
                new NfcCardUpdaters.CardDetailUpdater(queryNfcCardDetail, 17).load(null);
            }
            businessCardConsume = BusinessCardConsume.fromBusConsume(createConsume);
            // The result is marked successful and event 7707 is sent before the block check, which
            // can still make the method return null.
            businessCardConsume.success = true;
            Map<String, String> map = new HashMap<>();
            map.put("cardType", "1");
            StatisticsUtils.sendEventWithParams("800177", "7707", map);
            // Null is returned only when the card is blocked for consume and KefuHelper's
            // consumeBlocked flag is also set.
            if (BusCardUtils.isConsumeBlocked(cardAid) && KefuHelper.consumeBlocked) {
                BusLogger.logEvent(consumeReminder.getPageCode() + "401", "parse fail1");
                return null;
            }
            BusLogger.logEvent(consumeReminder.getPageCode() + "401", "parse suc");
            return businessCardConsume;
        }
        BusLogger.logEvent(consumeReminder.getPageCode() + "401", "parse fail2");
        // When the method reaches this line the result was never built, so it returns null.
        return businessCardConsume;
    }

    @Override
    public final void setCardPackageClosed(boolean isEnabled) {
        enabled = isEnabled;
    }

    @Override
    public final BusHelpDialogCallbacks createHelpDialogCallbacks() {
        // Each call returns a new controller, so every caller gets its own fragment and host
        // activity.
        return new BusHelpDialogController();
    }

    @Override
    public final void showDefaultNotification(Context context, String title, String content, Bundle bundle) {
        // Posts on the default channel with the NONE broadcast type, unlike the station
        // notifications that parseConsume posts on the consume channel.
        NotificationHelper.showNotificationOnChannel(context, title, content, bundle, R.string.notificaiton_channel_name_default, "Wallet_channel_default", NotificationBroadcastReceiver.TYPE_NONE);
    }

    @Override
    public final NfcActionHandler getAutoSwitchHandler() {
        // Bus-priority mode is checked before the AI auto-switch preference; when neither applies,
        // the no-op listener is returned.
        if (AutoSwitchHelper.isBusPriority()) {
            return LoopAutoSwitch.getInstance();
        }
        if (WalletPrefs.isAutoSwitchAiEnabled()) {
            return SwitchManager.getInstance();
        }
        return NoOpSwitchListener.getInstance();
    }

    /**
     * A card found installed on the secure element: its stored record, or a new one holding the aid;
     * a state ending in "01" marks it activated.
     */
    @Override
    public final Object buildCardDetail(String aid, String state) {
        NfcCardDetail detail = NfcDbHelper.queryNfcCard(aid);
        if (detail == null) {
            detail = new NfcCardDetail();
            detail.setAid(aid);
        }
        // A null state, or one that does not end in "01", clears the default flag: "9001" sets it
        // and "0100" clears it.
        detail.setIsDefault(state != null && state.endsWith("01"));
        return detail;
    }
}
