/*
 * Copies four string extras from a BusMessageInfoActivity's launching intent into its fields. The
 * target is cast directly, so any other type throws ClassCastException, and a missing extra leaves
 * its field null. The order number is read from the key "orderNO".
 */
package com.nearme.wallet.bus.ui;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class BusMessageInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BusMessageInfoActivity substitute = (BusMessageInfoActivity)target;
    substitute.orderNo = substitute.getIntent().getStringExtra("orderNO");
    substitute.cardId = substitute.getIntent().getStringExtra("cardId");
    substitute.style = substitute.getIntent().getStringExtra("style");
    substitute.balance = substitute.getIntent().getStringExtra("balance");
  }
}
