/*
 * Backs a bank card entry in the card package. onClick records a click statistic and then, by the
 * card's status and type, opens the bank card detail screen, opens an exception dialog or routes
 * to password verification. The text getters turn the same status into the title, a masked card
 * number and a status hint, while the button and colour getters return fixed values. The context
 * is held weakly. A click acts only while that context is alive and the card is non-null with a
 * non-empty status; otherwise it does nothing.
 */
package com.nearme.wallet.cardpackage.action.detail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.helper.BankExceptionCardHelper;
import com.nearme.wallet.bank.net.CardStatusChecker;
import com.nearme.wallet.bank.payment.carddetail.BankCardDetailActivity;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.Navigator;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class BankCardDetailDelegate implements CardActionDelegate {
    private WeakReference<Context> cardContext;
    private PayCardInfo cardInfo;

    public BankCardDetailDelegate(WeakReference<Context> ref, PayCardInfo info) {
        this.cardContext = ref;
        this.cardInfo = info;
    }

    /**
     * Starts BankCardDetailActivity with type 1, the virtual ref id and the QR token id as extras.
     * It is only called from onClick after the weak context was checked to be alive.
     */
    private void openCardDetail() {
        Intent openCardDetail = new Intent(this.cardContext.get(), BankCardDetailActivity.class);
        openCardDetail.putExtra("type", 1);
        openCardDetail.putExtra("virtualRefId", this.cardInfo.getVirtualCardRefId());
        openCardDetail.putExtra("qrTokenId", this.cardInfo.getQrTokenId());
        this.cardContext.get().startActivity(openCardDetail);
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final void onClick() {
        // The statistic is sent only when this guard passes, so a click on a card with an empty
        // status neither records nor navigates.
        if (this.cardContext != null && this.cardContext.get() != null && this.cardInfo != null && !TextUtils.isEmpty(this.cardInfo.getCardStatus())) {
            Map<String, String> m = new HashMap<>();
            m.put("cardType", this.cardInfo.getCardType());
            m.put("cardStatus", this.cardInfo.getCardStatus());
            m.put(StatisticManager.K_VIEW_NAME, "详情");
            AppStatisticManager.getInstance().onStateViewClick("2000", "view4", m);
            if (TextUtils.equals("ACTIVE", this.cardInfo.getCardStatus())) {
                openCardDetail();
            } else if (!TextUtils.equals("NOT_BINDED", this.cardInfo.getCardStatus()) || !TextUtils.equals("3", this.cardInfo.getCardType())) {
                // DOWNLOADING, INITIAL and PERSONALIZED open the same detail screen as ACTIVE.
                if (TextUtils.equals("DOWNLOADING", this.cardInfo.getCardStatus()) || TextUtils.equals("INITIAL", this.cardInfo.getCardStatus()) || TextUtils.equals("PERSONALIZED", this.cardInfo.getCardStatus())) {
                    openCardDetail();
                } else if (TextUtils.equals("DELETING", this.cardInfo.getCardStatus()) || TextUtils.equals("NO_PIN", this.cardInfo.getCardStatus())) {
                    // NFC-capable devices look up the exception card by virtual ref id. Other
                    // devices use the QR token id. Both go to the same exception screen with the same
                    // removal message.
                    if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
                        // The status is already known to be non-empty here, so the dialog opens
                        // exactly when CardStatusChecker.isExceptionStatus accepts it. Otherwise
                        // the click ends with no action.
                        if (!(this.cardInfo.getCardStatus() == null || !CardStatusChecker.isExceptionStatus(this.cardInfo.getCardStatus()))) {
                            BankExceptionCardHelper.startForceDialogByRefId(this.cardContext.get(), this.cardInfo.getVirtualCardRefId(), AppUtil.getAppContext().getString(R.string.nfc_bankcard_list_remove_msg));
                            return;
                        }
                        return;
                    }
                    if (!(this.cardInfo.getCardStatus() == null || !CardStatusChecker.isExceptionStatus(this.cardInfo.getCardStatus()))) {
                        BankExceptionCardHelper.startForceDialogByQrTokenId(this.cardContext.get(), this.cardInfo.getQrTokenId(), AppUtil.getAppContext().getString(R.string.nfc_bankcard_list_remove_msg));
                        return;
                    }
                    return;
                } else {
                    // Reached for any non-empty status outside the handled ones; only a warning is
                    // logged.
                    LogUtil.w("BankCardDetailDelegate", "jump error,status = null");
                }
            } else {
                // Routed with the application context rather than the card's context.
                Navigator.navigate(AppUtil.getAppContext(), "/bank/verifypsw?stage=5");
            }
        }
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final void onRefresh() {
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final String getTitle() {
        if (this.cardInfo == null || TextUtils.isEmpty(this.cardInfo.getDisplayName())) {
            return "";
        }
        return this.cardInfo.getDisplayName();
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final String getSubtitle() {
        if (this.cardInfo == null || TextUtils.isEmpty(this.cardInfo.getLastDigest())) {
            return "";
        }
        // Example: a last digest of "1234" yields "**** **** **** 1234", and a missing card or
        // digest yields an empty string.
        return "**** **** **** " + this.cardInfo.getLastDigest();
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final String getStatusText() {
        if (this.cardInfo == null || TextUtils.isEmpty(this.cardInfo.getCardStatus())) {
            return "";
        }
        if (TextUtils.equals("ACTIVE", this.cardInfo.getCardStatus())) {
            return "";
        }
        // NOT_BINDED shares the need_verify hint with the three pending statuses, though onClick
        // routes it differently.
        if (TextUtils.equals("DOWNLOADING", this.cardInfo.getCardStatus()) || TextUtils.equals("PERSONALIZED", this.cardInfo.getCardStatus()) || TextUtils.equals("INITIAL", this.cardInfo.getCardStatus()) || TextUtils.equals("NOT_BINDED", this.cardInfo.getCardStatus())) {
            return AppUtil.getAppContext().getString(R.string.need_verify);
        }
        // These statuses match the DELETING and NO_PIN branch of onClick, which may open the
        // exception dialog.
        if (TextUtils.equals("DELETING", this.cardInfo.getCardStatus()) || TextUtils.equals("NO_PIN", this.cardInfo.getCardStatus())) {
            return AppUtil.getAppContext().getString(R.string.need_delete);
        }
        return "";
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final String getDescription() {
        return "";
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final boolean isDisabled() {
        return false;
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final int getButtonVisibility() {
        // 8 is the value of View.GONE.
        return 8;
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final int getBackgroundColor() {
        // Both colour getters return 0 for bank cards, whereas the entrance and service delegates
        // return parsed colours.
        return 0;
    }

    @Override // com.nearme.wallet.cardpackage.action.detail.CardActionDelegate
    public final int getTextColor() {
        return 0;
    }
}
