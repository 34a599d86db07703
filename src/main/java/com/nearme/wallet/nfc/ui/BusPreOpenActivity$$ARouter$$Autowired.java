/*
 * Copies the string extras "appCode" and "cardImg" from a BusPreOpenActivity's launch intent into
 * that activity's fields of the same names. inject casts its argument, so any other target type
 * throws ClassCastException.
 */
package com.nearme.wallet.nfc.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class BusPreOpenActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    com.alibaba.android.arouter.launcher.ARouter.getInstance();
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SerializationService.class);
    BusPreOpenActivity substitute = (BusPreOpenActivity) target;
    substitute.appCode = substitute.getIntent().getStringExtra("appCode");
    substitute.cardImg = substitute.getIntent().getStringExtra("cardImg");
  }
}
