/* ARouter route table of the app (what arouter-compiler generates from @Route; written from the paths the code routes to). */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import java.util.Map;

/**
 * Loads group tagcard into ARouter's route map: three FRAGMENT routes and one ACTIVITY route, all
 * in group tagcard with no declared parameter types.
 */
public class ARouter$$Group$$tagcard implements com.alibaba.android.arouter.facade.template.IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/tagcard/busInfo", RouteMeta.build(RouteType.FRAGMENT, com.nearme.wallet.tagcard.bus.BusInfoFragment.class, "/tagcard/busInfo", "tagcard", null, -1, -2147483648));
    atlas.put("/tagcard/identify", RouteMeta.build(RouteType.FRAGMENT, com.nearme.wallet.tagcard.IdentifyFragment.class, "/tagcard/identify", "tagcard", null, -1, -2147483648));
    // The only ACTIVITY route here: navigating to /tagcard/main starts an Activity, while the
    // other three paths yield Fragment instances that the caller has to attach itself.
    atlas.put("/tagcard/main", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.tagcard.TagcardActivity.class, "/tagcard/main", "tagcard", null, -1, -2147483648));
    atlas.put("/tagcard/searchDlg", RouteMeta.build(RouteType.FRAGMENT, com.nearme.wallet.tagcard.SearchDialogFragment.class, "/tagcard/searchDlg", "tagcard", null, -1, -2147483648));
  }
}
