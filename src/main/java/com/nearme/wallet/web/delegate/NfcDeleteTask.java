package com.nearme.wallet.web.delegate;

import android.app.Activity;

import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.utils.BankCardOperator;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Removes an NFC bank card for the web page. The callback is queued under "deleteBankCardFromNfc"
 * in the delegate, whose EventBus handlers answer it when the removal result (a TextPair) or a
 * cancelled tool download arrives. If NFC payment is not ready, the setup dialog is shown instead
 * and the callback is answered from the dialog choice.
 */
public final class NfcDeleteTask {
    private final EventBusDelegate delegate;
    private final JSONObject data;
    private final Activity activity;
    private final ResultCallback callback;

    public NfcDeleteTask(EventBusDelegate delegate, JSONObject data, Activity activity, ResultCallback callback) {
        this.delegate = delegate;
        this.data = data;
        this.activity = activity;
        this.callback = callback;
    }

    public final void start() {
        if (!NfcSettingHelper.isNfcPaymentReady(activity)) {
            // Without a BaseActivity there is no host for the setup dialog, so the page is told
            // that NFC has to be switched on.
            if (activity instanceof BaseActivity) {
                NfcSettingHelper.showNfcSetupDialog((BaseActivity) activity,
                        new DialogSelectListener(delegate, callback, activity)).show();
            } else {
                new DialogSelectListener(delegate, callback, activity).onSelected(null, -2, false);
            }
            return;
        }
        List<ResultCallback> list = delegate.handlers.get("deleteBankCardFromNfc");
        if (list == null) {
            list = new ArrayList<>();
            delegate.handlers.put("deleteBankCardFromNfc", list);
        }
        list.add(callback);
        final String cardRefId = data.optString("cardRefId");
        final WeakReference<BankBaseActivity> ref = new WeakReference<>(
                activity instanceof BankBaseActivity ? (BankBaseActivity) activity : null);
        new GetCplcTask() {
            @Override
            protected void onCplcResult(String cplc) {
                LogUtil.w("NfcDeleteTask", "cplc received, deleting " + cardRefId);
                BankCardOperator.getInstance().deleteCard(ref, cplc, cardRefId);
            }
        }.start();
    }
}
