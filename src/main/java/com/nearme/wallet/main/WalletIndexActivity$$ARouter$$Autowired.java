/*
 * Injects launch extras into a WalletIndexActivity. inject looks up the router's
 * SerializationService and stores it. It then casts the target and copies three string extras from
 * its intent into tabType, quickStart and notificationClickUrl.
 */
package com.nearme.wallet.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class WalletIndexActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    com.alibaba.android.arouter.launcher.ARouter.getInstance();
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if the target is not a WalletIndexActivity.
    WalletIndexActivity substitute = (WalletIndexActivity)target;
    substitute.tabType = substitute.getIntent().getStringExtra("tabType");
    substitute.quickStart = substitute.getIntent().getStringExtra("");
    // A missing extra sets the field to null, which replaces the activity's empty-string initial
    // value.
    substitute.notificationClickUrl = substitute.getIntent().getStringExtra("notification_click_url");
  }
}
