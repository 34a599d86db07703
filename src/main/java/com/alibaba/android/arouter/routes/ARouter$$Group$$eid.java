/* ARouter route table of the app (what arouter-compiler generates from @Route; written from the paths the code routes to). */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import java.util.Map;

/**
 * Route table of the "eid" group, loaded by ARouter on the first navigation to a path under /eid.
 * It holds the authorization screen that SignAuthorizationCallback opens by link, plus two
 * provider entries.
 */
public class ARouter$$Group$$eid implements com.alibaba.android.arouter.facade.template.IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // showAuthDialog is the only parameter declared for this screen, with a type code for
    // injection; the link built in SignAuthorizationCallback carries it as a query value on this
    // path.
    atlas.put("/eid/authorization", RouteMeta.build(RouteType.ACTIVITY, com.nearme.eid.EidAuthorizationActivity.class, "/eid/authorization", "eid", new java.util.HashMap<String, Integer>(){{put("showAuthDialog", 0);}}, -1, -2147483648));
    atlas.put("/eid/eidqr", RouteMeta.build(RouteType.ACTIVITY, com.nearme.eid.EidMyQrCodeActivity.class, "/eid/eidqr", "eid", null, -1, -2147483648));
    atlas.put("/eid/eidtest", RouteMeta.build(RouteType.ACTIVITY, com.nearme.eid.EidTestActivity.class, "/eid/eidtest", "eid", null, -1, -2147483648));
    atlas.put("/eid/myeid", RouteMeta.build(RouteType.ACTIVITY, com.nearme.eid.EidMyCardActivity.class, "/eid/myeid", "eid", null, -1, -2147483648));
    // A provider entry, created once on its first lookup and then reused rather than launched.
    atlas.put("/eid/nfcOperate", RouteMeta.build(RouteType.PROVIDER, com.nearme.eid.core.EidNfcOperateService.class, "/eid/nfcOperate", "eid", null, -1, -2147483648));
    atlas.put("/eid/opencard", RouteMeta.build(RouteType.ACTIVITY, com.nearme.eid.EidOpenCardActivity.class, "/eid/opencard", "eid", null, -1, -2147483648));
    // The second provider of the group; like /eid/nfcOperate, it is obtained through ARouter and
    // never started as a screen.
    atlas.put("/eid/operateService", RouteMeta.build(RouteType.PROVIDER, com.nearme.eid.mvp.EidOperateServiceImpl.class, "/eid/operateService", "eid", null, -1, -2147483648));
  }
}
