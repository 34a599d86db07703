/*
 * Copies two string extras from a WalletBalanceActivity's launch intent into its fields when
 * ARouter injection runs on it; it also looks up SerializationService and keeps it in a field.
 */
package com.nearme.wallet.bank.balance.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class WalletBalanceActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WalletBalanceActivity substitute = (WalletBalanceActivity)target;
    substitute.fromPageId = substitute.getIntent().getStringExtra("extraFromPageId");
    // The extra key is spelled "guidPreUrl", so callers must use that exact name for guidePreUrl
    // to be set.
    substitute.guidePreUrl = substitute.getIntent().getStringExtra("guidPreUrl");
  }
}
