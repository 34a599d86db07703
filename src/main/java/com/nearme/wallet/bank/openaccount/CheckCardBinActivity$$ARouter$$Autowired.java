/*
 * Copies the stage, retUrl and bizFrom extras from the activity's launch intent into its fields
 * when ARouter injection runs; an absent extra yields null, replacing stage's empty-string
 * default. It also looks up the serialization service.
 */
package com.nearme.wallet.bank.openaccount;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CheckCardBinActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CheckCardBinActivity substitute = (CheckCardBinActivity)target;
    substitute.stage = substitute.getIntent().getStringExtra("stage");
    substitute.retUrl = substitute.getIntent().getStringExtra("retUrl");
    substitute.bizFrom = substitute.getIntent().getStringExtra("bizFrom");
  }
}
