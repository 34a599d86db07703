/* ARouter route table of the app (what arouter-compiler generates from @Route; written from the paths the code routes to). */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import java.util.Map;

/**
 * Fills ARouter's route map for group tab; each key equals the path stored in its RouteMeta, and
 * every entry is a FRAGMENT route with no parameter types, priority -1 and extra
 * Integer.MIN_VALUE.
 */
public class ARouter$$Group$$tab implements com.alibaba.android.arouter.facade.template.IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Keys must match the path argument exactly and start with /tab/, since ARouter picks this
    // group from the path's first segment; a repeated key would replace the earlier entry in the
    // map.
    atlas.put("/tab/financeindex", RouteMeta.build(RouteType.FRAGMENT, com.nearme.wallet.main.fragment.WalletFinanceIndexFragment.class, "/tab/financeindex", "tab", null, -1, -2147483648));
    atlas.put("/tab/index", RouteMeta.build(RouteType.FRAGMENT, com.nearme.wallet.main.fragment.WalletIndexFragment.class, "/tab/index", "tab", null, -1, -2147483648));
    atlas.put("/tab/mine", RouteMeta.build(RouteType.FRAGMENT, com.nearme.wallet.main.fragment.WalletMineFragment.class, "/tab/mine", "tab", null, -1, -2147483648));
    atlas.put("/tab/usercenter", RouteMeta.build(RouteType.FRAGMENT, com.nearme.wallet.main.fragment.WalletCenterIndexFragment.class, "/tab/usercenter", "tab", null, -1, -2147483648));
    atlas.put("/tab/web", RouteMeta.build(RouteType.FRAGMENT, com.nearme.wallet.main.fragment.MainWebFragment.class, "/tab/web", "tab", null, -1, -2147483648));
  }
}
