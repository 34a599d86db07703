package com.nearme.wallet.entrance;

import com.alibaba.android.arouter.b.a_2;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * ARouter injector: it copies the "from" intent extra into the field, yielding null when the extra
 * is absent.
 */
public class EntranceBaseActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    a_2.a();
    serializationService = a_2.a(SerializationService.class);
    EntranceBaseActivity substitute = (EntranceBaseActivity)target;
    substitute.from = substitute.getIntent().getStringExtra("from");
  }
}
