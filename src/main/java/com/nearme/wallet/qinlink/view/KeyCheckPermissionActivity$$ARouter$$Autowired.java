/*
 * Fills a KeyCheckPermissionActivity's routed fields from its launch intent when inject is called;
 * the target is cast directly, so passing any other object type throws ClassCastException.
 */
package com.nearme.wallet.qinlink.view;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class KeyCheckPermissionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    KeyCheckPermissionActivity substitute = (KeyCheckPermissionActivity)target;
    // The current communityCode is the fallback, so a missing extra leaves the field unchanged,
    // while missing string extras set their fields to null.
    substitute.communityCode = substitute.getIntent().getLongExtra("COMMUNITY_CODE", substitute.communityCode);
    substitute.addressInfo = substitute.getIntent().getStringExtra("ADDRESS_INFO");
    substitute.cityInfo = substitute.getIntent().getStringExtra("CITY_INFO");
    substitute.orderNo = substitute.getIntent().getStringExtra("orderNO");
  }
}
