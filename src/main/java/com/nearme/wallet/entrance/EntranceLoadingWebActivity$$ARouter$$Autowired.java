/*
 * ARouter injector that sets the web activity's from field from the "from" intent extra, or to
 * null if the extra is absent.
 */
package com.nearme.wallet.entrance;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class EntranceLoadingWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EntranceLoadingWebActivity substitute = (EntranceLoadingWebActivity)target;
    substitute.from = substitute.getIntent().getStringExtra("from");
  }
}
