/*
 * Injects ARouter route parameters into WalletMoreServiceActivity: when ARouter inject is called
 * on the activity, the "channelId" long extra from the launching intent is copied into its field,
 * and the field keeps its current value when the extra is absent.
 */
package com.nearme.wallet.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WalletMoreServiceActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WalletMoreServiceActivity substitute = (WalletMoreServiceActivity) target;
    substitute.channelId = substitute.getIntent().getLongExtra("channelId", substitute.channelId);

  }
}
