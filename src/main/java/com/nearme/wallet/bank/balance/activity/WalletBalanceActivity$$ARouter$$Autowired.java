package com.nearme.wallet.bank.balance.activity;

import com.alibaba.android.arouter.b.a_2;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Copies the launch extras into the activity's fields.
 */
public class WalletBalanceActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    a_2.a();
    serializationService = a_2.a(SerializationService.class);
    WalletBalanceActivity substitute = (WalletBalanceActivity)target;
    // This assignment is unconditional, so a missing extra sets fromPageId to null over its
    // default.
    substitute.fromPageId = substitute.getIntent().getStringExtra("extraFromPageId");
    // The extra key is spelled "guidPreUrl", which differs from the field name.
    substitute.guidePreUrl = substitute.getIntent().getStringExtra("guidPreUrl");
  }
}
