/*
 * Handles the answer to the UnionPay secure-element pay-info query for one transaction number, tn.
 * Both callbacks do nothing once the context is no longer alive, and both first post a card
 * refresh through SePayHelper. A result launches SE payment with the reported SE type. An error
 * code is mapped to a SePayHelper dialog, the install popup, or a toast with status "1".
 */
package com.nearme.wallet.bank.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.utils.ToastUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class SePayInfoCallback implements UPQuerySEPayInfoCallback {
    /**
     * Supplies the log tag, the dialogs and the StateListener. It is passed in through the
     * constructor rather than read from the singleton.
     */
    final SePayHelper helper;
    final String tn;
    final Context context;

    public SePayInfoCallback(SePayHelper helper, Context context, String tn) {
        this.helper = helper;
        this.context = context;
        this.tn = tn;
    }

    @Override
    public final void onResult(String seName, String seType, int seCount, Bundle bundle) {
        LogUtil.w(this.helper.className, "prepare to wake ip，SName=" + seName + ", seType=" + seType);
        if (ActivityUtil.isContextAlive(this.context)) {
            SePayHelper.refreshCards();
            // Passes the stored tn, mode "00" and the seType from this result; the two other
            // arguments are null.
            UPPayAssistEx.startSEPay(this.context, null, null, this.tn, "00", seType);
        }
    }

    @Override
    public final void onError(String seName, String seType, String errorCode, String errorDesc) {
        LogUtil.w(this.helper.className, "UPPayAssistEx.getSEPayInfo onError，errorCode=" + errorCode + ", errorDesc=" + errorDesc);
        if (ActivityUtil.isContextAlive(this.context)) {
            SePayHelper.refreshCards();
            // Map the UnionPay error code to the branch handled below
            int index = -1;
            // This is the usual form of a string switch. The case value is the string's hash and
            // picks a candidate, and equals rules out a collision. Anything unmatched leaves index
            // at -1.
            switch (errorCode.hashCode()) {
                case 1537:
                    if (errorCode.equals("01")) {
                        index = 0;
                        break;
                    }
                    break;
                case 1538:
                    if (errorCode.equals("02")) {
                        index = 1;
                        break;
                    }
                    break;
                case 1540:
                    if (errorCode.equals("04")) {
                        index = 2;
                        break;
                    }
                    break;
                case 1567:
                    if (errorCode.equals("10")) {
                        index = 3;
                        break;
                    }
                    break;
            }
            // Example: code "02" gives index 1 and the add-card dialog, while code "99" stays -1
            // and falls to the default toast.
            switch (index) {
                case 0:
                    // For code "01", the description is checked next. "10" shows the timeout
                    // dialog, and an empty description shows the generic scan error with status
                    // "1". Anything else is parsed as JSON.
                    if ("10".equals(errorDesc)) {
                        this.helper.showTimeoutDialog(this.context);
                        return;
                    } else if (TextUtils.isEmpty(errorDesc)) {
                        this.helper.showErrorDialog(this.context, this.context.getResources().getString(R.string.scan_exception), "1");
                        return;
                    } else {
                        try {
                            // getString throws JSONException when either key is missing, which
                            // lands in the catch and shows the generic error. Only when both
                            // fields are non-empty is the server's message shown, with status "3".
                            JSONObject json = new JSONObject(errorDesc);
                            String realErrorCode = json.getString("realErrorCode");
                            String errorMsg = json.getString("errorMsg");
                            if (TextUtils.isEmpty(realErrorCode) || TextUtils.isEmpty(errorMsg)) {
                                this.helper.showErrorDialog(this.context, this.context.getResources().getString(R.string.scan_exception), "1");
                                return;
                            } else {
                                this.helper.showErrorDialog(this.context, errorMsg, "3");
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            this.helper.showErrorDialog(this.context, this.context.getResources().getString(R.string.scan_exception), "1");
                            return;
                        }
                    }
                case 1:
                    this.helper.showAddCardDialog(this.context, this.context.getString(R.string.unionpay_scan_add_bank_card));
                    return;
                case 2:
                    // The context must be a BankBaseActivity. Its onInitData receives the helper's
                    // StateListener, and the result is given to the popup with the install tip and
                    // the button texts.
                    DownloadTsmHelper.getInstance().showNonCancelableDownloadPopup(((BankBaseActivity) this.context).onInitData(this.helper.callback), this.context.getResources().getString(R.string.common_install_cup_tips), this.context.getResources().getString(com.nearme.wallet.R.string.cancel), this.context.getResources().getString(R.string.install));
                    return;
                case 3:
                    this.helper.showTimeoutDialog(this.context);
                    return;
                default:
                    // Unknown codes show the raw description as a toast and post status "1".
                    ToastUtils.showToast(errorDesc);
                    SePayHelper.postStatus("1");
                    return;
            }
        }
    }
}
