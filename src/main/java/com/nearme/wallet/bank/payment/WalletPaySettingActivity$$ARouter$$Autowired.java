/*
 * Fills fields of a WalletPaySettingActivity from its launching intent when ARouter injects into
 * it. The target must be that activity, or the cast fails. stage, needSecretSetting and
 * specialPswSetting keep their current values when their extras are missing.
 */
package com.nearme.wallet.bank.payment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class WalletPaySettingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    com.alibaba.android.arouter.launcher.ARouter.getInstance();
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SerializationService.class);
    WalletPaySettingActivity substitute = (WalletPaySettingActivity)target;
    substitute.stage = substitute.getIntent().getIntExtra("stage", substitute.stage);
    substitute.needSecretSetting = substitute.getIntent().getBooleanExtra("needSettingSecret", substitute.needSecretSetting);
    substitute.specialPswSetting = substitute.getIntent().getBooleanExtra("special_psw_setting", substitute.specialPswSetting);
    // Unlike the fields above, nextPageUrl gets no fallback value, so a missing extra leaves it
    // null.
    substitute.nextPageUrl = substitute.getIntent().getStringExtra("nextPageUrl");
  }
}
