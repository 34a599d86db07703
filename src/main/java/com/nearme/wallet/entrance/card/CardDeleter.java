/*
 * Removes every door card the server lists for a device cplc, one card at a time, after the user
 * confirms in a dialog. deleteCard shows the dialog, and its delete button calls
 * queryNeedDeleteCards. The returned list is stored in cards, and deleteCurrentCard starts on the
 * first card. Each card then passes through CardAuthCallback and CardDeleteCallback, which on
 * success bump currentIndex and post to handler. handleMessage then deletes the next card or, past
 * the end, clears the list and reports "SUC". The state shared with those callbacks (cplc, cards,
 * currentIndex, resultListener) lives in package-private fields, and resultListener is the single
 * outlet for the batch's final result.
 */
package com.nearme.wallet.entrance.card;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.req.CheckConditionReq;
import com.nearme.nfc.domain.door.req.ListNeedDeleteDoorCardReq;
import com.nearme.nfc.domain.door.request.CheckConditionRequest;
import com.nearme.nfc.domain.door.request.ReqGetDeletelCardRequest;
import com.nearme.nfc.domain.door.rsp.AvailableDoorCardResp;
import com.nearme.nfc.domain.door.rsp.ConditionRsp;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bus.util.interfaces.BusCallback;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.nfc.AppletDeleter;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public final class CardDeleter {
    /**
     * Held weakly so a pending batch does not keep the activity alive.
     */
    WeakReference<Activity> activityRef;
    /**
     * Set only when a batch with at least one card starts. The finish path, deleteCurrentCard,
     * CardAuthCallback and CardDeleteCallback.onFailure call it and then set it to null, so those
     * paths report once.
     */
    BusCallback             resultListener;
    /**
     * Holds the cplc of the latest deleteCard call. The dialog's delete button, handleMessage and
     * the AppletDeleter built in deleteCurrentCard all read this field.
     */
    String                  cplc;
    AlertDialog             dialog;
    /**
     * Caller of the latest deleteCard. The dialog buttons read it at click time instead of
     * capturing it when the dialog was built.
     */
    BusCallback<String, Integer, String, Integer, String>
            dialogCallback;
    /**
     * Cards returned by the server for the current batch, indexed by currentIndex.
     */
    List<AvailableDoorCardResp>
            cards;
    /**
     * Position of the card being deleted; only CardDeleteCallback.onSuccess advances it.
     */
    int     currentIndex = 0;
    /**
     * Bound to the main looper, so the next deletion and the finish steps run on the main thread
     * whatever thread posted the message.
     */
    Handler handler = new Handler(ThreadUtils.getMainLooper()) {
        @Override
        public final void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Without an activity reference no card can be deleted, so the batch ends as a failure
            // with code 0.
            if (activityRef == null) {
                if (resultListener != null) {
                    resultListener.onFailure(0, AppUtil.getAppContext().getString(R.string.clean_faile));
                    resultListener = null;
                }
                return;
            }

            // More cards remain, so the card at currentIndex is deleted with the stored cplc and
            // the same chain of callbacks.
            if (currentIndex < cards.size()) {
                final AvailableDoorCardResp card = cards.get(currentIndex);
                deleteCurrentCard((BaseActivityEx) activityRef.get(), cplc, card.getAppCode(), card.getAid());
            } else {
                ((BaseActivityEx) activityRef.get()).hideLoading();
                ((BaseActivityEx) activityRef.get()).setLoadingCancelable(true);
                // The batch ends once currentIndex reaches the list size. The list is emptied, a
                // success toast is shown, and the listener is told "SUC" and cleared.
                cards.clear();
                ToastUtils.showToast(activityRef.get(), R.string.clean_success);
                LogUtil.w("EVENT_ENTRANCE_CARD_INDEX002007", "delete card success");
                if (resultListener != null) {
                    resultListener.onSuccess("SUC");
                    resultListener = null;
                }
            }
        }
    };

    public CardDeleter(final Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Sends a door card condition check through an authenticated transaction and delivers the
     * ConditionRsp to transactionListener. It is static and does not read or change any batch
     * state.
     */
    public static void checkCondition(final CheckConditionReq checkConditionReq,
            final AuthTransactionListener<ConditionRsp> transactionListener) {
        final CheckConditionRequest checkConditionRequest =
                new CheckConditionRequest(checkConditionReq, transactionListener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(checkConditionRequest),
                checkConditionRequest.getRspCallBack());
    }

    /**
     * 删除全部卡片
     */
    public final void deleteCard(final String cplc,
            final BusCallback<String, Integer, String, Integer, String> callback) {
        // Both values are stored on every call, because the reused dialog reads them only when a
        // button is pressed.
        this.cplc = cplc;
        this.dialogCallback = callback;
        // The dialog is built once and reused; its listeners read the cplc and callback of the
        // latest call when clicked, so later calls only reshow it.
        if (dialog == null) {
            // Checked before the dialog is built; the caller gets delete_applet_failed with code
            // 0.
            if (activityRef == null) {
                callback.onFailure(0, AppUtil.getAppContext().getString(R.string.delete_applet_failed));
                return;
            }
            // The negative button reports "CANCEL" through onSuccess, not onFailure, so callers
            // must read that string as the user's choice. The positive button starts the server
            // query.
            dialog = new AlertDialog.Builder(activityRef.get()).setTitle(R.string.need_del_card).setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            final BusCallback<String, Integer, String, Integer, String> callback =
                                    dialogCallback;
                            // A statistics event is sent and logged before the caller hears of the
                            // cancel.
                            StatisticsUtils.sendPageEventWithId(
                                    StatisticsUtils.eventCodeServiceSwitch,
                                    "8306",
                                    StatisticsUtils.eventId7020);
                            LogUtil.w("EVENT_ENTRANCE_CARD_INDEX002006",
                                    "cancel to delete card");
                            callback.onSuccess("CANCEL");
                        }
                    }).setPositiveButton(R.string.delete,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            final BusCallback<String, Integer, String, Integer, String> callback =
                                    dialogCallback;
                            final String cplc = CardDeleter.this.cplc;
                            if (activityRef == null) {
                                callback.onFailure(0, AppUtil.getAppContext()
                                        .getString(R.string.delete_applet_failed));
                                return;
                            }
                            // The query is sent with the delete flag set to true. Its result
                            // decides whether any applet is touched at all.
                            queryNeedDeleteCards(CardDeleter.this, cplc, true,
                                    new BusCallback() {
                                        @Override
                                        public void onFailure(final Object code, final Object message) {
                                            // The split between DeleteCardCallback's onFailure and
                                            // onError is kept, with the Object code and message
                                            // cast back to Integer and String.
                                            callback.onFailure((Integer) code, (String) message);
                                        }

                                        @Override
                                        public void onError(final Object code,
                                                final Object message) {
                                            callback.onError((Integer) code, (String) message);
                                        }

                                        @Override
                                        public void onSuccess(final Object result) {
                                            StatisticsUtils.sendPageEventWithId(
                                                    StatisticsUtils.eventCodeServiceSwitch,
                                                    "8305",
                                                    StatisticsUtils.eventId7020);
                                            LogUtil.w("EVENT_ENTRANCE_CARD_INDEX002006",
                                                    "prepare to delete card");
                                            // A null or empty list means nothing is left to
                                            // delete, so the batch ends as a success without
                                            // touching any applet.
                                            if (result == null
                                                    || ((List<AvailableDoorCardResp>) result).size()
                                                    == 0) {
                                                LogUtil.w(
                                                        "EVENT_ENTRANCE_CARD_INDEX002007",
                                                        "not card,delete card success");
                                                callback.onSuccess("SUC");
                                            } else {
                                                cards = (List<AvailableDoorCardResp>) result;
                                                if (activityRef == null) {
                                                    callback.onFailure(0, AppUtil.getAppContext()
                                                            .getString(R.string.delete_applet_failed));
                                                    return;
                                                }
                                                // resultListener is set only now, so the per-card
                                                // callbacks report to this caller. Deletion starts
                                                // at index 0, and handleMessage continues from
                                                // there.
                                                resultListener = callback;
                                                deleteCurrentCard((BaseActivityEx) activityRef.get(), cplc,
                                                        cards.get(0).getAppCode(),
                                                        cards.get(0).getAid());
                                            }
                                        }
                                    });
                        }
                    }).create();
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(final DialogInterface dialog) {
                // Buttons -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. Both
                // are recoloured each time the dialog is shown, because the listener is reattached
                // on every deleteCard call.
                CardDeleter.this.dialog.getButton(-1).setTextColor(
                        AppUtil.getAppContext().getResources().getColor(R.color.color_007AFF));
                CardDeleter.this.dialog.getButton(-2).setTextColor(
                        AppUtil.getAppContext().getResources().getColor(R.color.color_007AFF));
            }
        });
        // A dialog already on screen is not shown twice. setCancelable(false) leaves the two
        // buttons as the only way to close it.
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    /**
     * Asks the server which cards must be deleted for cplc and passes the resulting list, or null,
     * to busCallback through DeleteCardCallback. An empty or null cplc fails at once through
     * onError with code 0, and nothing is sent.
     */
    static void queryNeedDeleteCards(final CardDeleter deleter, final String cplc,
            final boolean remind, final BusCallback busCallback) {
        if (TextUtils.isEmpty(cplc)) {
            busCallback.onError(0,
                    AppUtil.getAppContext().getString(R.string.entrance_card_cplc_empty));
            return;
        }
        final ListNeedDeleteDoorCardReq listAvailableDoorCardReq =
                new ListNeedDeleteDoorCardReq();
        listAvailableDoorCardReq.setCplc(cplc);
        listAvailableDoorCardReq.setDelete(remind);
        // The callback keeps all four arguments so it can resend the identical query after a
        // sign-in prompt succeeds.
        final DeleteCardCallback deleteCardCallback =
                new DeleteCardCallback(deleter, busCallback, cplc, remind);
        final ReqGetDeletelCardRequest reqGetDeletelCardRequest =
                new ReqGetDeletelCardRequest(listAvailableDoorCardReq, deleteCardCallback);
        RequestDispatcher.getInstance(BaseApplication.mContext);
        RequestDispatcher.execute(new AuthResponseTransaction(reqGetDeletelCardRequest),
                reqGetDeletelCardRequest.getRspCallBack());
    }

    /**
     * Starts the applet check for one card; the rest of the chain runs in CardAuthCallback and
     * CardDeleteCallback. An empty cplc ends the batch with code 0 before any loading dialog
     * appears.
     */
    void deleteCurrentCard(final BaseActivityEx activityEx, final String cplc,
            final String appCode, final String aid) {
        if (TextUtils.isEmpty(cplc)) {
            LogUtil.w("EVENT_ENTRANCE_CARD_INDEX002007", "delete card fail not cplc");
            if (resultListener != null) {
                resultListener.onFailure(0, AppUtil.getAppContext().getResources()
                        .getString(R.string.entrance_card_cplc_empty));
                resultListener = null;
            }
            return;
        }
        // The loading dialog stays non-cancelable until a callback in the chain hides it, so the
        // user cannot dismiss it during a delete.
        activityEx.showLoading(R.string.entering_deleting);
        activityEx.setLoadingCancelable(false);
        // A new AppletDeleter is created for each card with the stored cplc. It goes to
        // CardAuthCallback, which reuses it for the delete action.
        final AppletDeleter appletDeleter = new AppletDeleter(activityEx, this.cplc);
        appletDeleter.checkApplet(aid, new CardAuthCallback(this, activityEx, appletDeleter, appCode, aid));
    }
}
