/*
 * Copies the launch-intent extras of a BusRecordsActivity into its fields when ARouter injects it:
 * the string extras "appCode", "aid" and "tab" go to the fields of the same name, and an extra
 * that is absent leaves its field null.
 */
package com.nearme.wallet.nfc.ui;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class BusRecordsActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        ARouter.getInstance();
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // This cast throws ClassCastException if inject is handed any other kind of object.
        BusRecordsActivity substitute = (BusRecordsActivity)target;
        substitute.appCode = substitute.getIntent().getStringExtra("appCode");
        substitute.aid = substitute.getIntent().getStringExtra("aid");
        substitute.tab = substitute.getIntent().getStringExtra("tab");
    }
}
