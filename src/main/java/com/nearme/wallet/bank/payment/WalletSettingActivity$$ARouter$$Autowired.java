/*
 * Copies the "from" string extra of the launching Intent into WalletSettingActivity.from when
 * ARouter injects the activity. It also fetches ARouter's SerializationService first. The activity
 * reads `from` later in onCreate.
 */
package com.nearme.wallet.bank.payment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WalletSettingActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        WalletSettingActivity walletSettingActivity = (WalletSettingActivity) target;
        walletSettingActivity.from = walletSettingActivity.getIntent().getStringExtra("from");
    }
}
