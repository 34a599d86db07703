/*
 * Copies the guideType, bizId and guidPreUrl string extras from a GuidePageActivity's launching
 * intent into its fields when the activity calls ARouter's inject.
 */
package com.nearme.wallet.bank.payment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GuidePageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GuidePageActivity substitute = (GuidePageActivity)target;
    // A missing extra yields null, which overwrites the field's initializer, so bizId loses its
    // empty-string default.
    substitute.guideType = substitute.getIntent().getStringExtra("guideType");
    substitute.bizId = substitute.getIntent().getStringExtra("bizId");
    substitute.guidPreUrl = substitute.getIntent().getStringExtra("guidPreUrl");
  }
}
