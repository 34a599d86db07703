/* ARouter route table of the app (what arouter-compiler generates from @Route; written from the paths the code routes to). */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import java.util.Map;

public class ARouter$$Group$$public implements com.alibaba.android.arouter.facade.template.IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/public/newProxy", RouteMeta.build(RouteType.ACTIVITY, com.nearme.lib.common.CommonProxyActivity.class, "/public/newProxy", "public", null, -1, -2147483648));
    atlas.put("/public/proxy", RouteMeta.build(RouteType.ACTIVITY, com.nearme.lib.common.CommonLibraryEntranceAty.class, "/public/proxy", "public", null, -1, -2147483648));
    atlas.put("/public/proxyService", RouteMeta.build(RouteType.PROVIDER, com.nearme.lib.common.CommonLibraryServiceImpl.class, "/public/proxyService", "public", null, -1, -2147483648));
  }
}
