/*
 * Copies the CARD_NAME, aid, cardImg and appCode string extras from a BusRechargeActivity's
 * launching Intent into its matching fields when ARouter injects it. The target must be that
 * activity, or the cast fails. It also stores ARouter's SerializationService in a field.
 */
package com.nearme.wallet.bus.ui;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class BusRechargeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BusRechargeActivity substitute = (BusRechargeActivity) target;
    substitute.cardName = substitute.getIntent().getStringExtra("CARD_NAME");

    substitute.cardAid = substitute.getIntent().getStringExtra("aid");

    substitute.cardImageUrl = substitute.getIntent().getStringExtra("cardImg");

    substitute.appCode = substitute.getIntent().getStringExtra("appCode");
  }
}
