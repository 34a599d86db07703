/*
 * Copies the "orderNO" string extra of an EntranceCategoryActivity's launch intent into its
 * orderNo field when ARouter injects autowired values.
 */
package com.nearme.wallet.entrance.view;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class EntranceCategoryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be an EntranceCategoryActivity; any other object fails this cast.
    EntranceCategoryActivity substitute = (EntranceCategoryActivity)target;
    substitute.orderNo = substitute.getIntent().getStringExtra("orderNO");
  }
}
