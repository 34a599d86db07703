/*
 * Handles the default-payment-changed broadcast. The secure setting for the default payment
 * component is compared with this app's CardService. When they match and an NFC card exists,
 * NfcUtils.checkAbfTechMask runs; otherwise NormalActiveTask.init() is called.
 */
package com.nearme.wallet.nfc;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.callback.NormalActiveTask;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.nfc.utils.NfcUtils;

public class  NfcDefaultPayChangedReceiver extends BroadcastReceiver{
    private static final String TAG = NfcDefaultPayChangedReceiver.class.getSimpleName();

    private static final String ACTION_DEFAULT_PAY_CHANGED_INTENT = "com.nfc.action.default_pay.changed";

    private String defaultPayComponent;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        ComponentName cpn = new ComponentName(context, CardService.class);
        // Built as "package/class" so it can be compared as a plain string with the value read
        // from Settings.Secure.
        defaultPayComponent = cpn.getPackageName() + "/" + cpn.getClassName();
        LogUtil.w(TAG, "action : " + action);
        if(ACTION_DEFAULT_PAY_CHANGED_INTENT.equals(action)){
            String defaultComponent = Settings.Secure.getString(context.getContentResolver(), "nfc_payment_default_component");
            // A missing card, a null setting or any other default component falls through to the
            // else branch.
            if(CardDbHelper.getFirstNfcCard() != null && defaultPayComponent.equals(defaultComponent)){
                NfcUtils.checkAbfTechMask(context);
            }else {
                new NormalActiveTask();
                NormalActiveTask.init();
            }
        }
    }
}
