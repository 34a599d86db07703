/*
 * Fills the detail activity's channelNo, channelTitle and from fields from the same-named string
 * extras of its launching intent. The activity calls this through ARouter inject in onCreate,
 * before setTitle and the adapter read those fields. A missing extra leaves its field null.
 */
package com.nearme.wallet.bank.message;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class MessageDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MessageDetailActivity substitute = (MessageDetailActivity)target;
    substitute.channelNo = substitute.getIntent().getStringExtra("channelNo");
    substitute.channelTitle = substitute.getIntent().getStringExtra("channelTitle");
    substitute.from = substitute.getIntent().getStringExtra("from");
  }
}
