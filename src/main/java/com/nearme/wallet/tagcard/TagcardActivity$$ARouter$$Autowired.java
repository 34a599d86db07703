/*
 * ARouter injector for TagcardActivity: inject looks up the SerializationService and copies the
 * "ctp" int extra into cardType, keeping the field's current value when the extra is absent.
 */
package com.nearme.wallet.tagcard;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class TagcardActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    com.alibaba.android.arouter.launcher.ARouter.getInstance();
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SerializationService.class);
    TagcardActivity substitute = (TagcardActivity)target;
    substitute.cardType = substitute.getIntent().getIntExtra("ctp", substitute.cardType);
  }
}
