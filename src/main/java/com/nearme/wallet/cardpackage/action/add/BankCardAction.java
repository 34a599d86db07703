/*
 * Handles the "add bank card" entry. A click records a statistic, then looks for the first card in
 * the supplied list whose status is "NO_PIN". If one is found, it opens the forced-removal dialog
 * for that card; otherwise it opens the pay-guide flow. A device feature flag decides how the
 * dialog identifies the card: by virtual card reference id when enabled, by QR token id when not.
 */
package com.nearme.wallet.cardpackage.action.add;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nearme.common.util.AppUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.helper.BankExceptionCardHelper;
import com.nearme.wallet.bank.helper.PayAttachJumpHelper;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.statistic.AppStatisticManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 银行卡
 */
public final class BankCardAction implements CardAction {

    private WeakReference<Context> contextRef;
    private List<PayCardInfo> cardList;
    private String title;

    public BankCardAction(WeakReference<Context> weakReference, List<PayCardInfo> list, String cardTitle) {
        contextRef = weakReference;
        cardList = list;
        title = cardTitle;
    }

    @Override
    public String getTitle() {
        // A null or empty title falls back to a default label read from the application context,
        // so this getter works even after the caller's context has been collected.
        return TextUtils.isEmpty(title) ? AppUtil.getAppContext().getString(R.string.bankcard) : title;
    }

    @Override
    public void onClick() {
        // The weak referent can be cleared at any time, so get() may return null; in that case the
        // click does nothing and no statistic is recorded.
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) {
            return;
        }
        AppStatisticManager.getInstance().onStateViewClick("2000", "view2", "添加");
        PayCardInfo exceptionCardInfo = null;
        // The scan stops at the first match; for a list with statuses [SUC, NO_PIN, NO_PIN], the
        // second element is picked.
        for (PayCardInfo cardInfo : cardList) {
            if (!TextUtils.isEmpty(cardInfo.getCardStatus()) && "NO_PIN".equals(cardInfo.getCardStatus())) {
                exceptionCardInfo = cardInfo;
                break;
            }
        }
        if (exceptionCardInfo != null) {
            if (DeviceFeatures.InstanceHolder.INSTANCE.isFeatureEnabled()) {
                String virtualCardRefId = exceptionCardInfo.getVirtualCardRefId();
                // With the feature enabled, a matching card without a virtual reference id shows
                // no dialog and does not fall back to the guide flow either.
                if (virtualCardRefId != null) {
                    BankExceptionCardHelper.startForceDialogByRefId(context, virtualCardRefId, AppUtil.getAppContext().getString(R.string.nfc_consume_forceremove_msg));
                }
            } else {
                BankExceptionCardHelper.startForceDialogByQrTokenId(context, exceptionCardInfo.getQrTokenId(), AppUtil.getAppContext().getString(R.string.nfc_consume_forceremove_msg));
            }
        } else {

            PayAttachJumpHelper.getInstance();
            // The guide route depends on NFC support: "guidePay" when the device supports NFC,
            // otherwise "guideCodePay".
            PayAttachJumpHelper.openGuidePay(context, NfcSettingHelper.isNfcSupported(AppUtil.getAppContext()) ? "guidePay" : "guideCodePay");
        }
    }

    @Override
    public int getVisibility() {
        return View.VISIBLE;
    }
}
