/*
 * Copies four string extras from a NfcConsumeActivity's launch intent into its fields when ARouter
 * injects it: "extraLauncherType" into launcherType, "extraFromBizId" into bizId, "extraStage"
 * into stage and "extraAid" into extraAid; an extra that is absent leaves its field null.
 */
package com.nearme.wallet.nfc.ui;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class NfcConsumeActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        ARouter.getInstance();
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        NfcConsumeActivity substitute = (NfcConsumeActivity)target;
        substitute.launcherType = substitute.getIntent().getStringExtra("extraLauncherType");
        substitute.bizId = substitute.getIntent().getStringExtra("extraFromBizId");
        substitute.stage = substitute.getIntent().getStringExtra("extraStage");
        substitute.extraAid = substitute.getIntent().getStringExtra("extraAid");
    }
}
