package com.nearme.wallet.bank.openaccount.uploadidcard;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class UploadIdCardActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UploadIdCardActivity substitute = (UploadIdCardActivity)target;
    // Only stage is injected; a missing extra replaces the empty-string default with null.
    substitute.stage = substitute.getIntent().getStringExtra("stage");
  }
}
