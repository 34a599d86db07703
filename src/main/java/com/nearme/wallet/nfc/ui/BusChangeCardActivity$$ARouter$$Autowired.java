/*
 * Acts as ARouter's injection hook for BusChangeCardActivity. It copies the "cardType" byte extra
 * from the launching intent into the activity's field, and keeps the field's current value when
 * the extra is absent.
 */
package com.nearme.wallet.nfc.ui;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class BusChangeCardActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        ARouter.getInstance();
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        BusChangeCardActivity t = (BusChangeCardActivity) target;
        t.cardType = t.getIntent().getByteExtra("cardType", t.cardType);
    }
}
