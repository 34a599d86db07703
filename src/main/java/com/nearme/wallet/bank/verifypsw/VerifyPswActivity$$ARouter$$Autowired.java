/*
 * ARouter injector for VerifyPswActivity. inject looks up the serialization service, then sets
 * stage from the launching intent's "stage" extra, which is null when absent.
 */
package com.nearme.wallet.bank.verifypsw;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VerifyPswActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VerifyPswActivity substitute = (VerifyPswActivity)target;
    substitute.stage = substitute.getIntent().getStringExtra("stage");
  }
}
