package com.nearme.wallet.nfc.ui;

import com.alibaba.android.arouter.b.a_2;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class NfcTopupDetailActivity$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Initialises the router and looks up the serialization service; none of the fields injected
    // here use it.
    a_2.a();
    serializationService = a_2.a(SerializationService.class);

    NfcTopupDetailActivity substitute = (NfcTopupDetailActivity)target;
    substitute.aid = substitute.getIntent().getStringExtra("aid");
    substitute.cardName = substitute.getIntent().getStringExtra("cardName");
    substitute.orderNo = substitute.getIntent().getStringExtra("orderNO");

  }
}
