/* ARouter route table of the app (what arouter-compiler generates from @Route; written from the paths the code routes to). */
package com.alibaba.android.arouter.routes;

import java.util.Map;

public class ARouter$$Interceptors$$app implements com.alibaba.android.arouter.facade.template.IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends com.alibaba.android.arouter.facade.template.IInterceptor>> interceptors) {
    interceptors.put(1, com.nearme.wallet.routing.GlobalAdFloatInterceptor.class);
    interceptors.put(2, com.nearme.wallet.routing.ServiceDialogInterceptor.class);
    interceptors.put(3, com.nearme.wallet.routing.RenoRomInterceptor.class);
    interceptors.put(4, com.nearme.wallet.routing.LoginInterceptor.class);
    interceptors.put(5, com.nearme.rn.interceptor.RnInterceptor.class);
  }
}
