/*
 * Runs the deletion of one card's applet. confirmDelete fetches the CPLC and asks the server
 * whether the card may be deleted; only a true answer shows a confirmation dialog. Choosing delete
 * shows a loading view, sets the deleting flag and calls initCardService, which builds an
 * AppletDeleter from a freshly fetched CPLC, removes the aid from auto-switching and checks the
 * applet. A positive check leads to the deleteapp action, whose success resets the default card
 * when needed, removes the aid from the registry, posts a DELETE_CARD event and finishes the
 * activity. Failures along the way hide the loading view, clear the flag and show a toast.
 */
package com.nearme.wallet.entrance.card;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.req.CheckConditionReq;
import com.nearme.nfc.domain.door.request.CheckDeleteConditionRequest;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.autoswitch.AutoSwitchHelper;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.nfc.AppletDeleter;
import com.nearme.wallet.entrance.callback.CommunityResultCallback;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.entrance.utils.event.CardDeleteEvent;
import com.nearme.wallet.statistic.ComponentStatisticManager;
import com.nearme.wallet.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CardDeleteManager {

    /**
     * Built lazily on the first allowed condition check and then reused by later calls. Its button
     * listeners, show listener and cancelable setting are therefore applied only once.
     */
    AlertDialog deleteDialog;
    BaseActivity activity;
    /**
     * Applet id used for the applet check, the auto-switch removal, the default-card comparison
     * and the registry removal. The server condition check and the deleteapp action use cardId
     * instead.
     */
    String aid;
    String cardId;
    /**
     * Passed as the source argument of every view statistic this class records.
     */
    String statSource;
    /**
     * Prefix for every log tag; each log call appends its own fixed suffix to it.
     */
    String logTag;

    /**
     * Null until the CPLC callback in initCardService assigns it. The delete flow calls
     * executeAction only inside that method's result callback, so the deleter always exists by
     * then.
     */
    AppletDeleter appletDeleter;

    /**
     * Set to true when the user confirms deletion and set back with compareAndSet on the
     * check-failure and action-failure paths. The success path leaves it true while the activity
     * finishes.
     */
    AtomicBoolean deleting;

    private EntranceCardHelper cardHelper;

    public CardDeleteManager(BaseActivity activity, String aid, String cardId, String logTag,
            String statSource) {
        this.activity = activity;
        this.cardHelper = new EntranceCardHelper();
        this.aid = aid;
        this.cardId = cardId;
        this.logTag = logTag;
        this.statSource = statSource;
        this.deleting = new AtomicBoolean(false);
    }

    /**
     * Entirely asynchronous: nothing appears until the CPLC arrives and the delete-condition reply
     * comes back. If the server asks for authentication and it succeeds, onAuthResult calls
     * confirmDelete again, which repeats the CPLC fetch and the condition check from the start.
     */
    public final void confirmDelete() {
        // Copied into a local that the CPLC callback below captures when it builds the condition
        // request.
        String cardId = this.cardId;
        AuthTransactionListener checkDeleteListener = new AuthTransactionListener() {
            @Override
            public final void onAuthResult(boolean result) {
                // A successful re-authentication restarts the whole check, while a false result
                // ends the flow with no toast and no dialog.
                if (result) {
                    confirmDelete();
                }
            }

            @Override
            public final void onSuccess(int statusCode, Object data) {
                // The reply body must be a Boolean or the cast throws. Null and false are both
                // treated as deletion not allowed and only show the load-failed toast.
                Boolean isSuccess = (Boolean) data;
                if (isSuccess == null || !isSuccess) {
                    ToastUtils.showToast(AppUtil.getAppContext().getString(R.string.load_failed));
                    return;
                }
                LogUtil.w(CardDeleteManager.this.logTag + "509", "start");
                Resources res = CardDeleteManager.this.activity.getResources();
                // Build the dialog the first time only; later calls reuse the same instance and
                // listeners.
                if (CardDeleteManager.this.deleteDialog == null) {
                    CardDeleteManager.this.deleteDialog =
                            new AlertDialog.Builder(CardDeleteManager.this.activity).setTitle(
                                    R.string.delete_confirm).setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog,
                                                int which) {
                                            // Cancel only dismisses the dialog, logs and records a
                                            // statistic; the loading view, the flag and the
                                            // deleter are not touched.
                                            dialog.dismiss();
                                            LogUtil.w(CardDeleteManager.this.logTag + "509",
                                                    "end1");
                                            ComponentStatisticManager.getInstance()
                                                    .onViewStat("906000", "7201", "8021",
                                                            "8021_pop_1_btn_1",
                                                            CardDeleteManager.this.statSource, null);
                                        }
                                    }).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    LogUtil.w(CardDeleteManager.this.logTag + "509", "end2");
                                    LogUtil.w(CardDeleteManager.this.logTag + "510", "end2");
                                    // The loading view and the flag are set before the
                                    // asynchronous CPLC fetch and applet check start. The failure
                                    // branches below hide the view and reset the flag.
                                    CardDeleteManager.this.activity.showLoading(
                                            R.string.entering_deleting);
                                    CardDeleteManager.this.deleting.set(true);
                                    // initCardService assigns appletDeleter before it calls this
                                    // callback, which is why the callback can use the deleter.
                                    CardDeleteManager.this.initCardService(
                                            new CommunityResultCallback<Boolean>() {
                                                @Override
                                                public final void onResult(Boolean success) {
                                                    // A null or false applet check stops here: the
                                                    // loading view is hidden, the flag is cleared and
                                                    // the delete-failed toast is shown, so executeAction
                                                    // is never reached.
                                                    if (success == null || !success) {
                                                        LogUtil.w(
                                                                CardDeleteManager.this.logTag + "402",
                                                                "end2");
                                                        CardDeleteManager.this.activity.hideLoading();
                                                        CardDeleteManager.this.deleting.compareAndSet(
                                                                true, false);
                                                        ToastUtils.showToast(
                                                                CardDeleteManager.this.activity,
                                                                R.string.delete_applet_failed);
                                                        return;
                                                    }
                                                    LogUtil.w(CardDeleteManager.this.logTag + "402",
                                                            "end1");
                                                    LogUtil.w(CardDeleteManager.this.logTag + "403",
                                                            "start");
                                                    // Runs the deleteapp action for cardId with an empty
                                                    // second argument and a null last argument. The
                                                    // outcome arrives on the callback passed here.
                                                    CardDeleteManager.this.appletDeleter.executeAction(
                                                            CardDeleteManager.this.cardId, "",
                                                            "deleteapp",
                                                            new AppletDeleter.CardApiCallback() {
                                                                @Override
                                                                public final void onAuthing() {
                                                                    LogUtil.w(
                                                                            CardDeleteManager.this.logTag
                                                                                    + "403",
                                                                            "end3");
                                                                    CardDeleteManager.this.activity.hideLoading();
                                                                }

                                                                @Override
                                                                public final void onFailure(
                                                                        String errorCode,
                                                                        String msg) {
                                                                    // Nulls become empty strings before building the log
                                                                    // text and toast. For example, a null code with msg
                                                                    // "x" logs end2,code=,msg=x and shows the toast x[].
                                                                    if (msg == null) {
                                                                        msg = "";
                                                                    }
                                                                    if (errorCode == null) {
                                                                        errorCode = "";
                                                                    }
                                                                    String str =
                                                                            "end2,code=" + errorCode + ",msg" +
                                                                                    "=" + msg;
                                                                    LogUtil.w(
                                                                            CardDeleteManager.this.logTag
                                                                                    + "403",
                                                                            str);
                                                                    CardDeleteManager.this.activity.hideLoading();
                                                                    CardDeleteManager.this.deleting.compareAndSet(
                                                                            true, false);
                                                                    ToastUtils.showToast(msg + "[" + errorCode + "]");
                                                                }

                                                                @Override
                                                                public final void onAuthResult(boolean result) {
                                                                    LogUtil.w(
                                                                            CardDeleteManager.this.logTag
                                                                                    + "403",
                                                                            "end4,result=".concat(
                                                                                    String.valueOf(
                                                                                            result)));
                                                                }

                                                                @Override
                                                                public final void onSuccess(String result) {
                                                                    // The field is read into a local once, so every step
                                                                    // below compares and removes the same aid.
                                                                    String aid =
                                                                            CardDeleteManager.this.aid;
                                                                    LogUtil.w(
                                                                            CardDeleteManager.this.logTag
                                                                                    +
                                                                                    "403",
                                                                            "end1");
                                                                    // The result parameter is overwritten with the
                                                                    // stored default aid, or with "" when none is
                                                                    // stored. For example, with aid A, a stored default
                                                                    // of A or of nothing becomes no_activite_aid, while
                                                                    // a stored B is kept.
                                                                    String temp =
                                                                            NfcSpHelper.getDefaultAid();
                                                                    if (TextUtils.isEmpty(temp)) {
                                                                        result = "";
                                                                    } else {
                                                                        result = temp;
                                                                    }
                                                                    // Reset the default card when none is set or it was the deleted one
                                                                    if (TextUtils.isEmpty(
                                                                            result)
                                                                            || TextUtils.equals(
                                                                            aid, result)) {
                                                                        NfcSpHelper.setDefaultAid(
                                                                                "no_activite_aid");
                                                                    }
                                                                    // Registry removal happens before the event is
                                                                    // posted and before the activity finishes.
                                                                    AidRegistry.removeByAid(aid);
                                                                    AidRegistry.removeByAid(aid);
                                                                    LogUtil.w(
                                                                            CardDeleteManager.this.logTag
                                                                                    + "506",
                                                                            "start");
                                                                    // Subscribers on the default EventBus learn of the
                                                                    // deletion through a CardDeleteEvent typed
                                                                    // DELETE_CARD. finish() follows immediately, so any
                                                                    // work that needs the activity must come before it.
                                                                    CardDeleteEvent event =
                                                                            new CardDeleteEvent();
                                                                    event.type =
                                                                            "DELETE_CARD";
                                                                    EventBus.getDefault()
                                                                            .post(event);
                                                                    CardDeleteManager.this.activity.finish();
                                                                }
                                                            }, null);
                                                }
                                            });
                                    // Recorded right after initCardService is called, without
                                    // waiting for the deletion outcome.
                                    ComponentStatisticManager.getInstance()
                                            .onViewStat("906000", "7201", "8021",
                                                    "8021_pop_1_btn_2",
                                                    CardDeleteManager.this.statSource, null);
                                }
                            }).create();
                    // When the dialog is shown, the button returned for -1 gets its text color
                    // from the Resources captured above.
                    CardDeleteManager.this.deleteDialog.setOnShowListener(
                            new DialogInterface.OnShowListener() {
                                @Override
                                public final void onShow(DialogInterface dialog) {
                                    CardDeleteManager.this.deleteDialog.getButton(
                                            -1).setTextColor(
                                            res.getColor(R.color.del_button_ok_color));
                                }
                            });
                    // Not cancelable, so the dialog closes only through its two buttons.
                    CardDeleteManager.this.deleteDialog.setCancelable(false);
                }
                // Skip both show and its statistic when the dialog is already on screen, so a
                // repeated check records no second display.
                if (!CardDeleteManager.this.deleteDialog.isShowing()) {
                    CardDeleteManager.this.deleteDialog.show();
                    ComponentStatisticManager.getInstance().onViewStat("906000", "7201", "8021",
                            "8021_pop_1", CardDeleteManager.this.statSource,
                            null);
                }
            }

            @Override
            public final void onFailureDispatch(int statusCode, Object headers) {
                // Condition-check failures only show a toast. No dialog is shown and no field
                // changes.
                ToastUtils.showToast(String.valueOf(headers));
            }

            @Override
            public final void onFailure(int statusCode, String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public final void onFailureUI(boolean requestAuth, int statusCode, Object headers,
                    String msg) {
                ToastUtils.showToast(String.valueOf(headers));
            }
        };
        // The CPLC is fetched first because the condition request carries it together with the
        // card id.
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
            @Override
            public final void onResult(Object cplc) {
                CheckConditionReq req = new CheckConditionReq();
                req.setAppCode(cardId);
                // The cast requires the CPLC callback to deliver a String or null.
                req.setCplc((String) cplc);
                CheckDeleteConditionRequest request =
                        new CheckDeleteConditionRequest(req, checkDeleteListener);
                // As elsewhere, the returned dispatcher instance is ignored and execute is called
                // statically.
                RequestDispatcher.getInstance(BaseApplication.mContext);
                RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
            }
        });
    }

    /**
     * Fetches the CPLC and creates a new AppletDeleter with it, replacing any earlier one. It then
     * removes the aid from auto-switching and checks the applet, passing the Boolean result to the
     * callback. Auto-switch removal happens before the check result is known, so it takes effect
     * even when the check then fails.
     */
    public final void initCardService(
            final CommunityResultCallback<Boolean> communityResultCallback) {
        LogUtil.w(this.logTag + "402", "start");
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
            @Override
            public final void onResult(Object obj) {
                CardDeleteManager.this.appletDeleter = new AppletDeleter(
                        CardDeleteManager.this.activity, (String) obj);
                AutoSwitchHelper.removeCard(CardDeleteManager.this.aid);
                CardDeleteManager.this.appletDeleter.checkApplet(CardDeleteManager.this.aid,
                        new CommunityResultCallback<Boolean>() {
                            @Override
                            public final void onResult(Boolean success) {
                                // A null callback is allowed: the check still runs and its result
                                // is dropped.
                                if (communityResultCallback != null) {
                                    communityResultCallback.onResult(success);
                                }
                            }
                        });
            }
        });
    }

}
