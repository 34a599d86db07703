/*
 * Copies the "currency" and "amount" string extras of the launching intent into the
 * WalletWithdrawActivity passed to inject. It first fetches the router's serialization service
 * into a field.
 */
package com.nearme.wallet.bank.balance.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class WalletWithdrawActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        ARouter.getInstance();
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The cast throws ClassCastException if target is not a WalletWithdrawActivity, so this
        // injector only suits that activity.
        WalletWithdrawActivity substitute = (WalletWithdrawActivity) target;
        //noinspection WrongConstant
        substitute.currency = substitute.getIntent().getStringExtra("currency");
        //noinspection WrongConstant
        substitute.amount = substitute.getIntent().getStringExtra("amount");
    }
}
