/*
 * Run by ARouter's inject call for BankProxyActivity: copies the "action" string extra of the
 * launch intent into the activity's action field, so a missing extra gives null.
 */
package com.nearme.wallet.bank.proxy;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class BankProxyActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        ARouter.getInstance();
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        BankProxyActivity t = (BankProxyActivity)target;
        t.action = t.getIntent().getStringExtra("action");
    }
}
