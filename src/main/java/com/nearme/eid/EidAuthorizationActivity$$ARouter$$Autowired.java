/*
 * Injects intent extras into an EidAuthorizationActivity when ARouter autowiring calls inject. It
 * looks up the serialization service from ARouter, then sets showAuthDialog from the boolean extra
 * of that name. When the extra is absent, the field keeps its current value as the default.
 */
package com.nearme.eid;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EidAuthorizationActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);

    EidAuthorizationActivity substitute = (EidAuthorizationActivity)target;
    substitute.showAuthDialog = substitute.getIntent().getBooleanExtra("showAuthDialog", substitute.showAuthDialog);
  }
}
