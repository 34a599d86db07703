/*
 * Copies the launching intent's KEY_APP_CODE and KEY_CARD_IMG string extras into a
 * CardShareActivity's appCode and cardImageUrl fields when the router injects it.
 */
package com.nearme.wallet.entrance.view;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class CardShareActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
    public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CardShareActivity  substitute = (CardShareActivity) target;
    // A missing extra leaves the field null, since getStringExtra returns null for an absent key.
    substitute.appCode = substitute.getIntent().getStringExtra("KEY_APP_CODE");
    substitute.cardImageUrl = substitute.getIntent().getStringExtra("KEY_CARD_IMG");
  }
}
