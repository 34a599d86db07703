/*
 * ARouter injector for CommonProxyActivity: inject copies the "action" string extra into the
 * activity's action field, replacing its "" default, or setting it to null when the extra is
 * absent.
 */
package com.nearme.lib.common;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class CommonProxyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    com.alibaba.android.arouter.launcher.ARouter.getInstance();
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SerializationService.class);
    CommonProxyActivity substitute = (CommonProxyActivity)target;
    substitute.action = substitute.getIntent().getStringExtra("action");
  }
}
