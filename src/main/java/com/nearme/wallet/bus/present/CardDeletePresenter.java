/*
 * Removes a transit card applet from the device and then clears the card's local records, with
 * static helpers for fetching delete reasons and showing a redirect dialog. deleteCard shows a
 * loading dialog that can't be cancelled and makes sure a cplc is known. processDelete then runs
 * removeAppletOnCard, whose callback either stops with a toast or goes on to read the balance and
 * hand a "deleteapp" operation to CardOperator. CardOperator answers through this class's
 * OperatorCallback methods. On that path, onSuccess and onFailed hide the loading dialog and clear
 * the deleting flag, as the stop path does.
 */
package com.nearme.wallet.bus.present;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.nearme.bus.R;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.DeleteCardReasonListReq;
import com.nearme.nfc.domain.transit.rsp.CardDeleteReson;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.WalletSpHelper;
import com.nearme.wallet.autoswitch.AutoSwitchHelper;
import com.nearme.wallet.bus.net.ReqGetBusDeletelCardRequest;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.ui.UserAgreementDialogs;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.bus.util.event.CardDeletedEvent;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.event.TextEvent;
import com.nearme.wallet.nfc.interfaces.OperateCallback;
import com.nearme.wallet.nfc.operate.TrafficActiveOperate;
import com.nearme.wallet.nfc.ui.AsyncLoader;
import com.nearme.wallet.nfc.ui.CardOperator;
import com.nearme.wallet.nfc.ui.NfcCardUpdaters;
import com.nearme.wallet.nfc.utils.NfcCardUtils;
import com.nearme.wallet.utils.PackageHelper;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CardDeletePresenter implements CardOperator.OperatorCallback {
    public BaseActivity activity;
    String aid;
    String cardNo;
    /**
     * Set to true when a delete starts, and put back to false with compareAndSet by the stop path,
     * by onSuccess or by onFailed.
     */
    AtomicBoolean deleting;
    CardOperator nfcUi;
    /**
     * This may arrive empty. In that case deleteCard fills it from the card before processDelete
     * copies it into OperateParams.
     */
    String cplc;
    /**
     * Prefixed to each logged event id. Suffix 502 is logged by deleteCard, 401 around the applet
     * removal, 402 around the balance read, and 301 by the CardOperator results.
     */
    String statPrefix;

    public CardDeletePresenter(BaseActivity activity, String cplc, String aid, String appCode,
                               String cardNo, String statPrefix) {
        this.activity = activity;
        deleting = new AtomicBoolean(false);
        // CardOperator is built with the cplc known at construction time. If that was empty, the
        // value fetched later reaches the operation only through OperateParams.cplc.
        nfcUi = new CardOperator(activity, cplc);
        this.aid = aid;
        this.cardNo = cardNo;
        this.cplc = cplc;
        this.statPrefix = statPrefix;
    }

    public final void deleteCard() {
        BusLogger.logEvent(statPrefix + "502", "delete");
        activity.showLoading(R.string.deleteing);
        // The loading dialog can't be dismissed by the user, so it stays up until one of the
        // result paths calls hideLoading.
        activity.setLoadingCancelable(false);
        deleting.set(true);
        // Without a cplc, the card is first read for this aid, and processDelete runs from that
        // callback, so the field is updated before any later step reads it.
        if (TextUtils.isEmpty(cplc)) {
            NfcCardUtils.fetchCardInfo(aid, new NfcCardUtils.CardInfoCallback() {
                @Override
                public final void onResult(String cplcFromCard) {
                    cplc = cplcFromCard;
                    processDelete();
                }
            });
        } else {
            processDelete();
        }
    }

    public final void onDestroy() {
    }

    final void processDelete() {
        // Two specific aids also have a stored card number in WalletSpHelper. The aids are
        // compared case-insensitively, and the number is cleared before the removal starts,
        // whatever the removal's outcome.
        if ("A00000063201010510009156000014A1".equalsIgnoreCase(aid)) {
            WalletSpHelper.setJingjinjiCardNo("");
        } else if ("A0000006320101050101100020080201".equalsIgnoreCase(aid)) {
            WalletSpHelper.setJingjinjiYongjunCardNo("");
        }
        BusLogger.logEvent(statPrefix + "401", "start");
        removeAppletOnCard(new OperateCallback() {

            // This is the continue path, reached with an empty message when the card isn't the
            // default or after activation completes. It prepares the CardOperator operation with
            // cardNo and the current cplc, leaving cardType and extra null.
            @Override
            public final void onFailure(String msg) {
                BusLogger.logEvent(statPrefix + "401", "onSuccess");
                final com.nearme.wallet.nfc.ui.CardOperator.OperateParams operateParams;
                operateParams = new com.nearme.wallet.nfc.ui.CardOperator.OperateParams();
                operateParams.cardNo = cardNo;
                operateParams.cardType = null;
                operateParams.operation = "deleteapp";
                operateParams.extra = null;
                operateParams.cplc = cplc;
                BusLogger.logEvent(statPrefix + "402", "start");
                if (!TextUtils.isEmpty(aid)) {
                    BusLogger.logEvent(statPrefix + "402", "process");
                    // The current balance is read first and stored in resultCode. A read error
                    // still goes on to operate, with resultCode left as this code never set it.
                    new NfcCardUpdaters.BalanceUpdater(aid).load(new AsyncLoader.LoadCallback<Integer>() {
                        @Override
                        public final void onSuccess(Integer integer) {
                            operateParams.resultCode = integer;
                            BusLogger.logEvent(statPrefix + "402", "end1");
                            // CardOperator reports back through this presenter's onSuccess,
                            // onFailed or onAuthResult.
                            nfcUi.operate(operateParams, CardDeletePresenter.this, null);
                        }

                        @Override
                        public final void onError(int i, String s) {
                            BusLogger.logEvent(statPrefix + "402", "end2:" + i + "," + s);
                            nfcUi.operate(operateParams, CardDeletePresenter.this, null);
                        }
                    });
                } else {
                    BusLogger.logEvent(statPrefix + "402", "end3");
                    nfcUi.operate(operateParams, CardDeletePresenter.this, null);
                }
            }

            // This is the stop path. It is reached on a missing aid or when activation reports
            // failure. It releases the loading dialog and the flag, and shows either the given
            // message or a generic failure text.
            @Override
            public final void onComplete(String code, String msg) {
                BusLogger.logEvent(statPrefix + "401", "onFailed,code=" + code + ",msg=" + msg);
                activity.hideLoading();
                deleting.compareAndSet(true, false);
                // An empty message shows the generic resource text. Otherwise the message is shown
                // as given, for example "delete onFailed,errorMsg:no aid" when the aid is missing.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(activity, R.string.delete_applet_failed);
                } else {
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    /**
     * Decides how the removal goes, using the callback's onFailure as the signal to continue and
     * its onComplete as the signal to stop. A missing aid stops at once with code "0". A card that
     * isn't the stored default continues straight away. The default card is first passed to
     * TrafficActiveOperate.activate with false: that call's onComplete continues, and its
     * onFailure stops with its own code and message.
     */
    private void removeAppletOnCard(final OperateCallback callback) {
        if (TextUtils.isEmpty(aid)) {
            callback.onComplete("0", "delete onFailed,errorMsg:no aid");
            return;
        }
        // This runs before the default-aid check, so AutoSwitchHelper.removeCard is called for
        // both branches that follow.
        AutoSwitchHelper.removeCard(aid);
        if (!aid.equals(NfcSpHelper.getDefaultAid())) {
            callback.onFailure("");
            return;
        }
        TrafficActiveOperate activeOperate = new TrafficActiveOperate();
        activeOperate.activate(aid, NfcCardUtils.getCardKey(aid), false, new OperateCallback() {

            @Override
            public final void onComplete(final String activated, final String msg) {
                // Both activation results reach the caller through ThreadUtils.postToMainDelayed
                // with a delay of 5, not directly from activate's callback.
                ThreadUtils.postToMainDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // The activation message is dropped here, and the delete continues.
                        callback.onFailure("");
                    }
                }, 5L);
            }

            @Override
            public final void onFailure(final String code, final String msg) {
                ThreadUtils.postToMainDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onComplete(code, msg);
                    }
                }, 5L);
            }
        });
    }

    @Override
    public final void onSuccess(String aid) {
        // The aid argument from CardOperator is not used here. Records, database rows and the
        // default check all use the presenter's own aid field.
        BusRecordPresenter.getInstance().processRecords(this.aid, false);
        BusLogger.logEvent(statPrefix + "301", "onSuccess");
        TextEvent event = new TextEvent();
        event.value = "NFC_DELETE_CARD";
        EventBus.getDefault().post(event);
        activity.hideLoading();
        deleting.compareAndSet(true, false);
        // If a stored detail exists, it is reset with "ALLOW_OPEN" and saved, and then the card
        // row for this aid is deleted.
        NfcCardDetail dbCardDetail = BusNfcDbHelper.queryNfcCardDetail(this.aid);
        if (dbCardDetail != null) {
            BusLogger.logEvent(statPrefix + "301", "onSuccess,detail is not null");
            dbCardDetail.resetDetail("ALLOW_OPEN");
            BusNfcDbHelper.saveNfcCard(dbCardDetail);
        }
        BusNfcDbHelper.deleteNfcCard(this.aid);
        String defaultAid = NfcSpHelper.getDefaultAid();
        // If no default aid is stored, or this card was the default, the default is set to the
        // "no_activite_aid" marker so it no longer points at the removed card.
        if (TextUtils.isEmpty(defaultAid) || TextUtils.equals(this.aid, defaultAid)) {
            NfcSpHelper.setDefaultAid("no_activite_aid");
        }
        ToastUtils.showToast(activity, R.string.delete_applet_sucess);
        // The screen is closed first, and only after that is CardDeletedEvent posted to EventBus
        // listeners.
        BusNavigator.closeAndNotify(activity);
        EventBus.getDefault().post(new CardDeletedEvent());
    }

    @Override
    public final void onFailed(String msgCode, String msgInfo) {
        BusLogger.logEvent(statPrefix + "301", "onFailed,code=" + msgCode + ",msg=" + msgInfo);
        activity.hideLoading();
        deleting.compareAndSet(true, false);
        // The toast joins the resource text, the message and the bracketed code. For example,
        // msgInfo "timeout" with msgCode "500" gives the failure text followed by "timeout[500]".
        String error = AppUtil.getAppContext().getResources().getString(R.string.delete_card_failure) + msgInfo + "[" + msgCode + "]";
        ToastUtils.showToast(error);
    }

    @Override
    public final void onAuthResult(boolean success) {
        // Only logs. It leaves the loading dialog and the deleting flag unchanged.
        BusLogger.logEvent(statPrefix + "301", "onAuthResult,result=" + success);
    }

    /**
     * [拉取删卡原因列表]
     */
    public static void fetchDeleteReasons(String aid, String cplc, String cardno, AuthTransactionListener<CardDeleteReson> listener) {
        // The reason-list request is keyed by aid, cplc and card number, and the listener receives
        // the CardDeleteReson result.
        DeleteCardReasonListReq reasonListReq = new DeleteCardReasonListReq(aid, cplc, cardno);
        ReqGetBusDeletelCardRequest request = new ReqGetBusDeletelCardRequest(reasonListReq, listener);
        // getInstance is called only for its effect with the app context before the static
        // execute. The other request helpers follow the same order.
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }

    /**
     * [展示删卡的dialog]
     */
    public static void showDeleteDialog(final Activity activity, String cardNameLabel, String appName, final String deletePkg, final String deleteUrl) {
        // Branches on whether deletePkg is installed. If it is, a "go to delete" dialog is shown;
        // if not, a "go to install" dialog opens the market page for that package. In both dialogs
        // the cancel button only dismisses.
        if (PackageHelper.isPackageInstalled(AppUtil.getAppContext(), deletePkg)) {
            UserAgreementDialogs.showConfirmDialog(activity, AppUtil.getAppContext().getResources().getString(R.string.bus_go_to_delete, cardNameLabel),
                    null, AppUtil.getAppContext().getResources().getString(R.string.cancel), AppUtil.getAppContext().getResources().getString(R.string.goto_delete),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // With no deleteUrl, the package is launched directly. Otherwise
                            // openUrlOrLaunch receives both the URL and the package.
                            if (TextUtils.isEmpty(deleteUrl)) {
                                PackageHelper.launchApp(AppUtil.getAppContext(), deletePkg);
                            } else {
                                PackageHelper.openUrlOrLaunch(AppUtil.getAppContext(), deleteUrl, deletePkg);
                            }
                        }
                    }, false);
        } else {
            UserAgreementDialogs.showConfirmDialog(activity, AppUtil.getAppContext().getResources().getString(R.string.bus_go_to_install, appName,
                    cardNameLabel),
                    null, AppUtil.getAppContext().getResources().getString(R.string.cancel), AppUtil.getAppContext().getResources().getString(R.string.goto_install),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The market page is opened with the calling Activity rather than the
                            // app context used elsewhere in this method.
                            PackageHelper.openMarketDetail(activity, deletePkg);
                        }
                    }, false);
        }
    }

}
