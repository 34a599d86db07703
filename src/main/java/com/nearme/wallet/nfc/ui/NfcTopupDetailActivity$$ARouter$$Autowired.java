/*
 * Copies the "aid", "cardName" and "orderNO" string extras of the launching intent into the
 * matching fields of the NfcTopupDetailActivity that is passed to inject.
 */
package com.nearme.wallet.nfc.ui;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class NfcTopupDetailActivity$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);

    // The target must be a NfcTopupDetailActivity, or the cast throws; the "orderNO" extra lands
    // in the orderNo field.
    NfcTopupDetailActivity substitute = (NfcTopupDetailActivity)target;
    substitute.aid = substitute.getIntent().getStringExtra("aid");
    substitute.cardName = substitute.getIntent().getStringExtra("cardName");
    substitute.orderNo = substitute.getIntent().getStringExtra("orderNO");

  }
}
