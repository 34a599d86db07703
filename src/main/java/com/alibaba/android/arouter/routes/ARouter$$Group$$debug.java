/* ARouter route table of the app (what arouter-compiler generates from @Route; written from the paths the code routes to). */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import java.util.Map;

public class ARouter$$Group$$debug implements com.alibaba.android.arouter.facade.template.IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/debug/index", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.TestActivity.class, "/debug/index", "debug", null, -1, -2147483648));
  }
}
