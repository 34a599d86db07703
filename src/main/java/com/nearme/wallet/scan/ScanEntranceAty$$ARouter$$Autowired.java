/*
 * Copies the "operate" and "state" intent extras into the matching fields of a ScanEntranceAty
 * when ARouter injects it. The target must be that activity, or the cast throws.
 */
package com.nearme.wallet.scan;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class ScanEntranceAty$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ScanEntranceAty substitute = (ScanEntranceAty)target;
    // An absent extra leaves its field null.
    substitute.operate = substitute.getIntent().getStringExtra("operate");
    substitute.state = substitute.getIntent().getStringExtra("state");
  }
}
