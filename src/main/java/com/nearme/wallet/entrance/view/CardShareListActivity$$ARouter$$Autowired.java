/*
 * Copies the launching intent's KEY_APP_CODE string extra into a CardShareListActivity's appCode
 * field when the router injects it.
 */
package com.nearme.wallet.entrance.view;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class CardShareListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
    public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CardShareListActivity  substitute = (CardShareListActivity) target;
    // An absent extra leaves appCode null.
    substitute.appCode = substitute.getIntent().getStringExtra("KEY_APP_CODE");
  }
}
