/*
 * Fills the string fields of a CardDetailActivity from the extras of its launching intent through
 * ARouter's ISyringe hook. Each extra key maps to exactly one field.
 */
package com.nearme.wallet.entrance.view;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class CardDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a CardDetailActivity, or this cast throws ClassCastException. An absent
    // extra sets its field to null.
    CardDetailActivity substitute = (CardDetailActivity)target;
    substitute.appCode = substitute.getIntent().getStringExtra("KEY_APP_CODE");
    substitute.cardAid = substitute.getIntent().getStringExtra("KEY_CARD_AID");
    substitute.action = substitute.getIntent().getStringExtra("KEY_ACTION");
    substitute.cardType = substitute.getIntent().getStringExtra("CARD_TYPE");
    substitute.carId = substitute.getIntent().getStringExtra("KEY_CAR_ID");
  }
}
