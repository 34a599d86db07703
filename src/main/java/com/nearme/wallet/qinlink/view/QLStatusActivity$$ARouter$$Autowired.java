/*
 * Copies the "nfcCardStatus" and "orderNO" intent extras into QLStatusActivity's cardStatus and
 * orderNo when ARouter injects that activity, after looking up the router's SerializationService.
 */
package com.nearme.wallet.qinlink.view;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class QLStatusActivity$$ARouter$$Autowired
  implements ISyringe
{
  private SerializationService serializationService;
  
  @Override
  public void inject(Object target)
  {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    QLStatusActivity activity = (QLStatusActivity)target;
    activity.cardStatus = activity.getIntent().getStringExtra("nfcCardStatus");
    activity.orderNo = activity.getIntent().getStringExtra("orderNO");
  }
}
