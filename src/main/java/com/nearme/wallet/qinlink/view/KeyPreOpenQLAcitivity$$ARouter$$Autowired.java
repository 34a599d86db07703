/*
 * Copies three string extras from the target activity's launching intent into its userRight,
 * appCode and orderNo fields, after casting the target and getting a SerializationService through
 * ARouter.
 */
package com.nearme.wallet.qinlink.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class KeyPreOpenQLAcitivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    KeyPreOpenQLAcitivity substitute = (KeyPreOpenQLAcitivity)target;
    substitute.userRight = substitute.getIntent().getStringExtra("USER_RIGHT");
    substitute.appCode = substitute.getIntent().getStringExtra("appCode");
    // The key here is "orderNO" with a capital O; a missing extra leaves the field null.
    substitute.orderNo = substitute.getIntent().getStringExtra("orderNO");
  }
}
