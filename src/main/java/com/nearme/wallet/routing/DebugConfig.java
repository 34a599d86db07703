/*
 * Reacts to login events only once AppUtil.isCtaPass() is true. Before that, each event just sets
 * loginPending. When a login starts, it reads the CPLC asynchronously and unlocks all bank cards
 * with it; when a login finishes, it requests the auth status. init should run first, because
 * startLogin wraps whatever context is stored, including null, in the WeakReference.
 */
package com.nearme.wallet.routing;

import android.content.Context;

import com.nearme.common.util.AppUtil;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.router.LogInOperateService;
import com.nearme.wallet.bank.helper.UserAuthHelper;
import com.nearme.wallet.bank.utils.BankCardOperator;

import java.lang.ref.WeakReference;

public class DebugConfig implements LogInOperateService {

    /**
     * Public, static and mutable. True means the last login event arrived before CTA passed.
     * Either method clears it once it runs after CTA has passed.
     */
    public static boolean loginPending = false;
    private Context context;

    @Override
    public final void startLogin() {
        if (AppUtil.isCtaPass()) {
            loginPending = false;
            new GetCplcTask() {
                @Override
                public void onCplcResult(String cplc) {
                    // context is read when the CPLC result arrives, not when startLogin was
                    // called.
                    BankCardOperator.getInstance().unlockAllCards(
                            new WeakReference<>(context), cplc);
                }
            }.start();
        } else {
            loginPending = true;
        }
    }

    @Override
    public final void finishLogin() {
        if(AppUtil.isCtaPass()) {
            loginPending = false;
            UserAuthHelper.requestAuthStatus();
        }else{
            loginPending = true;
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
