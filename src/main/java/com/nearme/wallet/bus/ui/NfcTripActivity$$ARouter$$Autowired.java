/*
 * Copies the "isSupportMetro" and "tabPosition" intent extras into an NfcTripActivity's
 * supportMetro and tabPosition fields when ARouter injects it, passing each field's current value
 * as the default so it is kept when the extra is absent.
 */
package com.nearme.wallet.bus.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NfcTripActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object obj) {
        ARouter.getInstance();
        this.serializationService = ARouter.getInstance().navigation(SerializationService.class);
        NfcTripActivity target = (NfcTripActivity) obj;
        target.supportMetro = target.getIntent().getBooleanExtra("isSupportMetro", target.supportMetro);
        target.tabPosition = target.getIntent().getIntExtra("tabPosition", target.tabPosition);
    }
}
