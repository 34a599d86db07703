/*
 * Copies the "KEY_APP_CODE" and "KEY_CARD_AID" string extras of the target's launch intent into
 * its appCode and cardAid fields when ARouter injects autowired values.
 */
package com.nearme.wallet.entrance.view;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class EntranceInvalidCardInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be an EntranceInvalidCardInfoActivity; any other object fails this cast.
    EntranceInvalidCardInfoActivity substitute = (EntranceInvalidCardInfoActivity)target;
    substitute.appCode = substitute.getIntent().getStringExtra("KEY_APP_CODE");
    substitute.cardAid = substitute.getIntent().getStringExtra("KEY_CARD_AID");
  }
}
