/*
 * Copies the "appCode" and "cardImg" string extras of a BusDetailActivity's launching intent into
 * its appCode and cardImgUrl fields when ARouter calls inject with that activity as target. Before
 * the copy it looks up the router's SerializationService into a field.
 */
package com.nearme.wallet.nfc.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BusDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BusDetailActivity substitute = (BusDetailActivity)target;
    substitute.appCode = substitute.getIntent().getStringExtra("appCode");
    substitute.cardImgUrl = substitute.getIntent().getStringExtra("cardImg");
  }
}
