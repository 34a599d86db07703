/*
 * Fills CupLoadingActivity.stage from the intent's "stage" string extra when ARouter injects the
 * activity, after looking up the router's SerializationService.
 */
package com.nearme.wallet.bank.attachnfcpay;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class CupLoadingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    com.alibaba.android.arouter.launcher.ARouter.getInstance();
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SerializationService.class);
    CupLoadingActivity substitute = (CupLoadingActivity)target;
    // getStringExtra gives null when the extra is absent, which replaces the empty default; the
    // activity's TextUtils.isEmpty check treats both alike.
    substitute.stage = substitute.getIntent().getStringExtra("stage");
  }
}
