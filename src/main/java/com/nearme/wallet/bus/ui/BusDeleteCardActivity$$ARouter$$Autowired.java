/*
 * Copies launch Intent extras into the fields of a BusDeleteCardActivity through ARouter's
 * ISyringe injection hook. String extras are read as-is, so a missing key leaves the field null.
 * Boolean extras fall back to the field's current value, so a missing key leaves the field
 * unchanged.
 */
package com.nearme.wallet.bus.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class BusDeleteCardActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    com.alibaba.android.arouter.launcher.ARouter.getInstance();
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(SerializationService.class);
    BusDeleteCardActivity  substitute = (BusDeleteCardActivity ) target;
    substitute.aid = (java.lang.String)substitute.getIntent().getStringExtra("aid");
    substitute.appCode = (java.lang.String)substitute.getIntent().getStringExtra("appCode");
    // Using the field itself as the default means an absent "directDelete" keeps whatever value
    // the field already had instead of forcing false.
    substitute.directDelete = substitute.getIntent().getBooleanExtra("directDelete", substitute.directDelete);
    substitute.canTransfer = substitute.getIntent().getBooleanExtra("canTransfer", substitute.canTransfer);
    // The Intent key is "NFCCardNo", not the field name; onCplcReady reads the same key, so both
    // places must change together.
    substitute.nfcCardNo = (java.lang.String)substitute.getIntent().getStringExtra("NFCCardNo");
    substitute.userShiftUrl = (java.lang.String)substitute.getIntent().getStringExtra("userShiftUrl");
    substitute.cardImg = (java.lang.String)substitute.getIntent().getStringExtra("cardImg");
    substitute.shiftFailEnum = (java.lang.String)substitute.getIntent().getStringExtra("shiftFailEnum");
    substitute.displayMsg = (java.lang.String)substitute.getIntent().getStringExtra("displayMsg");
    substitute.needLoadData = substitute.getIntent().getBooleanExtra("needLoadData", substitute.needLoadData);
  }
}
