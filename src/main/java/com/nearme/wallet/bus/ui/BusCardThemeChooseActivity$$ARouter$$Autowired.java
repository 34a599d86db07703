/*
 * Copies intent extras into a BusCardThemeChooseActivity target: SOURCE as an int that defaults to
 * the field's current value, and appCode and aid as strings that become null when absent.
 */
package com.nearme.wallet.bus.ui;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class BusCardThemeChooseActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    ARouter.getInstance();
    // The serialization service is looked up on every inject call.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BusCardThemeChooseActivity substitute = (BusCardThemeChooseActivity)target;
    substitute.source = substitute.getIntent().getIntExtra("SOURCE", substitute.source);
    substitute.appCode = substitute.getIntent().getStringExtra("appCode");
    substitute.aid = substitute.getIntent().getStringExtra("aid");
  }
}
