/*
 * Copies the "tokenID" intent extra into the target's tokenId field when ARouter injects; the
 * target must be a CodePayResultActivity, otherwise the cast throws ClassCastException.
 */
package com.nearme.wallet.bank.payment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CodePayResultActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        CodePayResultActivity substitute = (CodePayResultActivity)target;
        substitute.tokenId = substitute.getIntent().getStringExtra("tokenID");
    }
}
