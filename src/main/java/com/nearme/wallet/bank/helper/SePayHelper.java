package com.nearme.wallet.bank.helper;

import android.content.Context;
import android.content.DialogInterface;

import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.nearme.callback.StateListener;
import com.nearme.common.lib.BaseActivity;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.event.TitleHolder;
import com.nearme.wallet.bank.net.CardStatusChecker;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.event.DismissEvent;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.Navigator;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Process-wide singleton that turns dialog choices and SE pay callbacks into TitleHolder status
 * events on the default EventBus; the status codes posted here are "0", "1", "2" and "3".
 */
public class SePayHelper {
    final String className;
    private final String defaultCode;
    public String seType;
    /** The page the payment goes back to when it ends. */
    public String frontUrl;
    private static volatile SePayHelper instance;

    private SePayHelper() {
        this.className = getClass().getSimpleName();
        this.defaultCode = "00";
        // The callback posts "0" when started and "1" when stopped, so a listener of TitleHolder
        // sees the same codes as from the retry and cancel buttons.
        this.callback = new StateListener() {
            @Override
            public final void onStart() {
                SePayHelper.postStatus("0");
            }

            @Override
            public final void onStop() {
                SePayHelper.postStatus("1");
            }
        };
    }

    /**
     * Double-checked locking; it relies on the field being volatile so no thread can see a partly
     * built instance.
     */
    public static SePayHelper getInstance() {
        if (instance == null) {
            synchronized (SePayHelper.class) {
                if (instance == null) {
                    instance = new SePayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private shortcut used by SePayInfoCallback before it handles any result or error.
     */
    static void refreshCards() {
        postRefresh();
    }



    public StateListener callback;

    public static void postRefresh() {
        EventBus.getDefault().post(new DismissEvent());
    }

    static void postStatus(String title) {
        EventBus.getDefault().post(new TitleHolder(title));
    }

    /**
     * The dialog cannot be cancelled, so the status is posted only through a button: cancel posts
     * "1" and retry posts "0".
     */
    void showTimeoutDialog(Context context) {
        new NearAlertDialog.Builder(context).setTitle(R.string.mobile_pay_status_check_time_out)
                .setNegativeButton(com.nearme.wallet.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SePayHelper.postStatus("1");
                    }
                })
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SePayHelper.postStatus("0");
                    }
                }).setCancelable(false).create().show();
    }

    /**
     * The caller chooses the status posted when the only button is pressed, for example "1" for a
     * generic error or "3" for a server message.
     */
    void showErrorDialog(Context context, String title, final String status) {
        new NearAlertDialog.Builder(context).setTitle(title)
                .setNegativeButton(R.string.account_knowing, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SePayHelper.postStatus(status);
                    }
                }).setCancelable(false).create().show();
    }

    void showAddCardDialog(final Context context, final String title) {
        // The context is cast to BaseActivity to look up the page id, so a plain Context here
        // throws ClassCastException.
        final String pageId = AppStatisticManager.getInstance().getPageId(((BaseActivity) context).getClass().getSimpleName());
        new NearAlertDialog.Builder(context).setTitle(title)
                .setNegativeButton(com.nearme.wallet.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SePayHelper.postStatus("1");
                        AppStatisticManager.getInstance().onPopViewClick(pageId, "pop1", title, "view2", context.getResources().getString(com.nearme.wallet.R.string.cancel), "");
                    }
                })
                .setPositiveButton(R.string.add_bank_card, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SePayHelper.openAddCard(context);
                        AppStatisticManager.getInstance().onPopViewClick(pageId, "pop1", title, "view1", context.getResources().getString(R.string.add_bank_card), "");
                    }
                }).setCancelable(false).create().show();
        // The exposure event is sent right after show(); each button click then sends its own
        // event, "view1" for add card and "view2" for cancel.
        AppStatisticManager.getInstance().onPopViewExposure(pageId, "pop1", title);
    }

    // An abnormal card has to be removed first; otherwise start opening a new card.
    static void openAddCard(Context context) {
        // Only the first abnormal card found is handled, and null entries in the list are skipped.
        List<NfcCard> cards = CardDbHelper.getNfcCards();
        NfcCard abnormalNfcCard = null;
        for (int i = 0; i < cards.size(); i++) {
            NfcCard card = cards.get(i);
            if (card != null && CardStatusChecker.isAbnormal(card.getCardStatus())) {
                abnormalNfcCard = card;
                break;
            }
        }
        if (abnormalNfcCard != null) {
            // With the feature enabled the card is found by its virtual card ref id, otherwise by
            // its QR token id; if the chosen id is null nothing happens and no status is posted.
            if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
                if (abnormalNfcCard.getVirtualCardRefId() != null) {
                    BankExceptionCardHelper.startForceDialogByRefId(context, abnormalNfcCard.getVirtualCardRefId(), context.getResources().getString(R.string.nfc_consume_forceremove_msg));
                }
            } else if (abnormalNfcCard.getQrTokenId() != null) {
                BankExceptionCardHelper.startForceDialogByQrTokenId(context, abnormalNfcCard.getQrTokenId(), context.getResources().getString(R.string.nfc_consume_forceremove_msg));
            }
        } else {
            // Status "2" is posted only when no abnormal card exists and the open flow is started.
            Navigator.navigate(context, "/bank/opencheck?stage=2");
            postStatus("2");
        }
    }
}
