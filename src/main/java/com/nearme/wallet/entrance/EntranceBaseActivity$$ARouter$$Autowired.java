/*
 * ARouter injector that fills the activity's from field from the "from" intent extra, after
 * looking up the SerializationService.
 */
package com.nearme.wallet.entrance;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class EntranceBaseActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EntranceBaseActivity substitute = (EntranceBaseActivity)target;
    // getStringExtra yields null when the extra is absent, so this overwrites from with null in
    // that case.
    substitute.from = substitute.getIntent().getStringExtra("from");
  }
}
