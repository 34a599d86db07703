/*
 * Copies intent extras into a TransitBatchMigrateOutActivity that is passed in as an Object: the
 * voucher string under "voucherExtra", the card type byte and the minimum version int. When the
 * card type or minimum version extra is absent, the field keeps its current value. It also fetches
 * a SerializationService from ARouter.
 */
package com.nearme.wallet.bus.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class TransitBatchMigrateOutActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  @SuppressWarnings("CAST_CAN_BE_OMITTED")
  public void inject(Object target) {
    com.alibaba.android.arouter.launcher.ARouter.getInstance();
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException for any other target.
    TransitBatchMigrateOutActivity substitute = (TransitBatchMigrateOutActivity)target;
    substitute.voucherCode = substitute.getIntent().getStringExtra("voucherExtra");
    substitute.cardType = substitute.getIntent().getByteExtra("cardType", substitute.cardType);
    substitute.minVersion = substitute.getIntent().getIntExtra("minVersion", substitute.minVersion);
  }
}
