package com.nearme.wallet.bank.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.callback.StateListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.DeviceFeatures;
import com.nearme.utils.NetworkControlUtil;
import com.nearme.utils.TeeIdUtils;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.event.BankInfoPlaceholder;
import com.nearme.wallet.bank.event.BankRegionPlaceholder;
import com.nearme.wallet.bank.event.TitleHolder;
import com.nearme.wallet.bank.payment.net.TsmDeleteQrRequest;
import com.nearme.wallet.bank.utils.BankCardOperator;
import com.nearme.wallet.network.TsmNetworkDialogHelper;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.event.IndexEvent;
import com.nearme.wallet.nfc.utils.NfcUtils;
import com.nearme.wallet.qp.domain.rsp.DeleteQrRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.event.TextPair;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.setting.NfcSettingHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;

/**
 * Invisible-style activity that removes an abnormal bank card, either through the TSM path by
 * virtual card ref id or by deleting the QR token, then finishes itself.
 */
public class BankExceptionCardHelper extends BankBaseActivity {

    private TsmNetworkDialogHelper nfcVerifyHelper;
    public SecurityAlertDialog nfcDialog;
    private String qrTokenId;
    private String cardRefId;
    private boolean showForceDialog;
    private String forceDialogTitle;
    private StateListener tsmCallback;

    /**
     * Result code 206 lets the caller tell this removal apart in onActivityResult.
     */
    public static void startForResult(BaseActivity activity, String cardRefId) {
        Intent intent = new Intent(activity, BankExceptionCardHelper.class);
        intent.putExtra("virtualCardRefId", cardRefId);
        activity.startActivityForResult(intent, 206);
    }

    public static void startByRefId(Context context, String virtualCardrefId) {
        Intent intent = new Intent(context, BankExceptionCardHelper.class);
        intent.putExtra("virtualCardRefId", virtualCardrefId);
        context.startActivity(intent);
    }

    /**
     * With showForceDialog the user must confirm removal first; declining posts TitleHolder("1")
     * and finishes.
     */
    public static void startForceDialogByRefId(Context context, String cardRefId, String forceDialogTitle) {
        Intent intent = new Intent(context, BankExceptionCardHelper.class);
        intent.putExtra("virtualCardRefId", cardRefId);
        intent.putExtra("showForceDialog", true);
        intent.putExtra("showForceDialogTitle", forceDialogTitle);
        context.startActivity(intent);
    }

    public static void startByQrTokenId(Context context, String qrTokenId) {
        Intent intent = new Intent(context, BankExceptionCardHelper.class);
        intent.putExtra("mQrTokenId", qrTokenId);
        context.startActivity(intent);
    }

    public static void startForceDialogByQrTokenId(Context context, String qrTokenId, String forceDialogTitle) {
        Intent intent = new Intent(context, BankExceptionCardHelper.class);
        intent.putExtra("mQrTokenId", qrTokenId);
        intent.putExtra("showForceDialog", true);
        intent.putExtra("showForceDialogTitle", forceDialogTitle);
        context.startActivity(intent);
    }

    /**
     * Extras are read once here; the feature flag, not which extra was supplied, picks the TSM or
     * QR path, so the matching id must be passed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any delete starts so the TextPair result and BankInfoPlaceholder
        // events are not missed.
        registerEventBus();

        StatusBarUtil.init(this);

        nfcVerifyHelper = new TsmNetworkDialogHelper();

        qrTokenId = getIntent().getStringExtra("mQrTokenId");
        cardRefId = getIntent().getStringExtra("virtualCardRefId");
        showForceDialog = getIntent().getBooleanExtra("showForceDialog", false);
        forceDialogTitle = getIntent().getStringExtra("showForceDialogTitle");

        if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
            // Copied into a final local because the anonymous listeners below need an effectively
            // final value.
            final String ref = cardRefId;
            if (showForceDialog) {
                NfcUtils.showRemoveCardDialog(BankExceptionCardHelper.this, forceDialogTitle,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startTsmDelete(ref);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancel and dismiss both finish, so the activity never stays open
                                // without a dialog.
                                scheduleFinish();
                                EventBus.getDefault().post(new TitleHolder("1"));
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                                scheduleFinish();
                            }
                        });
            } else {
                startTsmDelete(ref);
            }
        } else {
            final String token = qrTokenId;
            if (showForceDialog) {
                NfcUtils.showRemoveCardDialog(BankExceptionCardHelper.this, forceDialogTitle,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                setTitle3(token);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                scheduleFinish();
                                EventBus.getDefault().post(new TitleHolder("1"));
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                                scheduleFinish();
                            }
                        });
            } else {
                setTitle3(token);
            }
        }
    }

    /**
     * Deletes the QR token on the server; the loading dialog is made non-cancelable so the user
     * cannot leave mid-request.
     */
    public final void setTitle3(final String qrtokenId) {
        showLoading(R.string.deleteing, null);
        setLoadingCancelable(false);
        // The TEE id is fetched asynchronously and the request is only sent once it arrives.
        TeeIdUtils.fetchTeeId(new TeeIdUtils.TeeIdListener() {
            @Override
            public void onTeeIdReceived(String teeId) {
                TsmDeleteQrRequest tsmDeleteQrRequest = new TsmDeleteQrRequest("DELETED", "USER_DELETION",
                        teeId, qrtokenId);
                RequestDispatcher.getInstance(BankExceptionCardHelper.this).execute(tsmDeleteQrRequest, deleteQrCallback);
            }
        });
    }

    /**
     * The local card is deleted by qrTokenId on any server success, even when the result code is
     * not "0000".
     */
    private UiTransactionListener<DeleteQrRspVo> deleteQrCallback = new UiTransactionListener<DeleteQrRspVo>() {
        @Override
        public void onTransactionSuccessUI(int transactionId, int type, Object request, DeleteQrRspVo result) {
            LogUtil.w("BusDeleteCardActivity", "tsm=deleteCardFromNfc success-----" + result);
            hideLoading();
            CardDbHelper.deleteNfcCardByQrTokenId(qrTokenId);
            if (result != null) {
                // Only "0000" counts as success; other codes are shown to the user with message
                // and code.
                if (result.getResultCode() != null
                        && result.getResultCode().equals("0000")) {
                    EventBus.getDefault().post(new BankRegionPlaceholder());
                    ToastUtils.showToast(BankExceptionCardHelper.this.getString(R.string.nfc_remove_success_tips));
                } else {
                    ToastUtils.showToast(result.getResultMessage() + "(" + result.getResultCode() + ")");
                }
            }
            scheduleFinish();
        }

        @Override
        public void onTransactionFailedUI(int transactionId, int type, Object request, Object error) {
            hideLoading();
            if (error != null) {
                String msg = (String) error;
                ToastUtils.showToast(msg);
                LogUtil.w("BusDeleteCardActivity", "tsm=deleteCardFromNfc fail-----" + msg);
            }
            // Both outcomes finish the activity.
            scheduleFinish();
        }
    };

    /**
     * NFC must be on or auto-openable before the TSM delete; otherwise the NFC setup dialog is
     * shown instead.
     */
    public final void startTsmDelete(final String virtualCardRefId) {
        if (!NfcSettingHelper.isNfcEnabledOrAutoOpenable(BankExceptionCardHelper.this, true)) {
            // nfc关闭状态
            showNfcEnableDialog();
        } else {
            // Kept in a field so the listener stays reachable while the TSM tool check runs.
            tsmCallback = new StateListener() {
                @Override
                public void onStart() {
                    // With network permission control, deletion waits for the user's network
                    // approval dialog; state 3 starts it.
                    if (NetworkControlUtil.hasPermission()) {
                        nfcVerifyHelper.showDialog(BankExceptionCardHelper.this, new TsmNetworkDialogHelper.NetworkDialogCallback() {
                            @Override
                            public void onStateChanged(int state) {
                                if (state == 3) {
                                    showLoading(R.string.deleteing, null);
                                    setLoadingCancelable(false);
                                    // CPLC is read from the secure element before deleteCard; the
                                    // result arrives later as a TextPair event.
                                    new GetCplcTask() {
                                        @Override
                                        public void onCplcResult(String cplc) {
                                            BankCardOperator bankCardOperator = BankCardOperator.getInstance();
                                            // A weak reference keeps the operator from holding the
                                            // activity after it finishes.
                                            bankCardOperator.deleteCard(new WeakReference<BankBaseActivity>(BankExceptionCardHelper.this), cplc, virtualCardRefId);
                                        }
                                    }.start();
                                }
                            }

                            // Refusing, opening settings or dismissing all abandon the delete and
                            // finish after a short delay.
                            @Override
                            public void onForbid() {
                                ThreadUtils.postToMainDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BankExceptionCardHelper.this.finish();
                                        EventBus.getDefault().post(new TitleHolder("1"));
                                    }
                                }, 50);
                            }

                            @Override
                            public void onSettings() {
                                ThreadUtils.postToMainDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BankExceptionCardHelper.this.finish();
                                        EventBus.getDefault().post(new TitleHolder("1"));
                                    }
                                }, 50);
                            }

                            @Override
                            public void onDismiss() {
                                ThreadUtils.postToMainDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BankExceptionCardHelper.this.finish();
                                        EventBus.getDefault().post(new TitleHolder("1"));
                                    }
                                }, 50);
                            }
                        });
                    } else {
                        showLoading(R.string.deleteing, null);
                        setLoadingCancelable(false);
                        new GetCplcTask() {
                            @Override
                            public void onCplcResult(String cplc) {
                                BankCardOperator bankCardOperator = BankCardOperator.getInstance();
                                bankCardOperator.deleteCard(new WeakReference<BankBaseActivity>(BankExceptionCardHelper.this), cplc, virtualCardRefId);
                            }
                        }.start();
                    }
                }

                @Override
                public void onStop() {
                    setLoadingCancelable(true);
                    hideLoading();
                    scheduleFinish();
                }
            };
            DownloadTsmHelper.getInstance().checkCupToolStatus(onInitData(tsmCallback));
        }
    }


    /**
     * The dialog is created once and reused; choosing the negative button sets result 22 before
     * finishing.
     */
    private void showNfcEnableDialog() {
        if (!NfcSettingHelper.isNfcEnabledOrAutoOpenable(this, true)) {
            if (nfcDialog == null) {
                nfcDialog = NfcSettingHelper.showNfcSetupDialog(this,
                        new SecurityAlertDialog.OnSelectedListener() {
                            @Override
                            public void onSelected(DialogInterface dialog, int which, boolean isCheckChecked) {
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    setResult(22);
                                }
                                scheduleFinish();
                            }
                        });
            }
            // Shown only when not already showing and not finishing, which avoids a window leak
            // and double exposure stats.
            if (!nfcDialog.isShowing() && !isFinishing()) {
                String key = AppStatisticManager.getInstance().getPageId(getClass().getSimpleName());
                AppStatisticManager.getInstance().onPopViewExposure(key, "pop1000",
                        getString(R.string.nfc_card_support_ennfc_enapp_title));
                nfcDialog.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();

        // Dismissed here so the network dialog does not leak after the activity is gone.
        if (nfcVerifyHelper != null && nfcVerifyHelper.dialog != null) {
            nfcVerifyHelper.dialog.dismiss();
        }
    }

    @Override
    public void onLoadingDialogOnBackPressed() {
        super.onLoadingDialogOnBackPressed();
        // While a delete is running, back only shows a toast and does not close the page.
        if (isLoadingNow()) {
            ToastUtils.showToast(getApplicationContext(), R.string.nfc_consume_forceremove_backpresee);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isIgnorePage() {
        return true;
    }

    /**
     * Receives the TSM delete result: "success", "fail", or anything else as index 0, 1 or 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDeviceStatusChange(TextPair deviceStatus) {
        final int index;
        if ("success".equals(deviceStatus.first)) {
            LogUtil.w("BusDeleteCardActivity", "nfc delete bank card success");
            setLoadingCancelable(true);
            hideLoading();
            index = 0;
            ToastUtils.showToast(getString(R.string.nfc_remove_success_tips));
            NfcCard nfcCard = CardDbHelper.getNfcCardByVirtualRefId(cardRefId);
            // If the removed card was the default payment AID, the default is reset to
            // "no_activite_aid" so it no longer points to a deleted card.
            if (nfcCard != null && !TextUtils.isEmpty(nfcCard.getAid()) && nfcCard.getAid().equals(NfcSpHelper.getDefaultAid())) {
                NfcSpHelper.setDefaultAid("no_activite_aid");
            }
            // The local record is removed only on success.
            CardDbHelper.deleteNfcCardByVirtualRefId(cardRefId);
        } else if ("fail".equals(deviceStatus.first)) {
            index = 1;
            setLoadingCancelable(true);
            LogUtil.w("BusDeleteCardActivity", "nfc delete bank card fail");
            ToastUtils.showToast(getString(R.string.nfc_remove_failed_tips) + (TextUtils.isEmpty(deviceStatus.second) ? "" : deviceStatus.second));
            hideLoading();
        } else {
            setLoadingCancelable(true);
            hideLoading();
            index = 2;
        }
        // IndexEvent is posted after 100 ms, later than the 50 ms finish, so listeners receive it
        // after this page closes.
        ThreadUtils.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                IndexEvent indexEvent = new IndexEvent();
                indexEvent.index = index;
                EventBus.getDefault().post(indexEvent);
            }
        }, 100);
        scheduleFinish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(BankInfoPlaceholder termsEvent) {
        scheduleFinish();
    }

    /**
     * Finishing is delayed 50 ms so pending dialog dismissals and toasts complete first.
     */
    final void scheduleFinish() {
        ThreadUtils.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                BankExceptionCardHelper.this.finish();
            }
        }, 50);
    }

}
