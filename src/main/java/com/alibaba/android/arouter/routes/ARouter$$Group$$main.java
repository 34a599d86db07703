/* ARouter route table of the app (what arouter-compiler generates from @Route; written from the paths the code routes to). */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import java.util.Map;

/**
 * Route table of the "main" group, filled by ARouter the first time a /main path is navigated to.
 */
public class ARouter$$Group$$main implements com.alibaba.android.arouter.facade.template.IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/main/cardPackageList", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.cardpackage.CardPackageActivity.class, "/main/cardPackageList", "main", null, -1, -2147483648));
    // Several destinations of this group, such as this one, /main/mine and
    // /main/serviceManagement, live in the bank.payment package; the group follows the path, not
    // the package.
    atlas.put("/main/functionItem", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.payment.FunctionalItemActivity.class, "/main/functionItem", "main", null, -1, -2147483648));
    atlas.put("/main/index", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.main.WalletIndexActivity.class, "/main/index", "main", null, -1, -2147483648));
    // This is the same activity as /main/web, so both paths open LoadingWebActivity.
    atlas.put("/main/loadingWeb", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.web.LoadingWebActivity.class, "/main/loadingWeb", "main", null, -1, -2147483648));
    atlas.put("/main/mine", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.payment.WalletSettingActivity.class, "/main/mine", "main", null, -1, -2147483648));
    // The only parameter map in this group: channelId is declared for injection into
    // WalletMoreServiceActivity, with an integer type code that ARouter uses to convert the value
    // it receives.
    atlas.put("/main/moreService", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.main.WalletMoreServiceActivity.class, "/main/moreService", "main", new java.util.HashMap<String, Integer>(){{put("channelId", 4);}}, -1, -2147483648));
    atlas.put("/main/nativeAction", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.WalletNativeActionActivity.class, "/main/nativeAction", "main", null, -1, -2147483648));
    // A PROVIDER entry, so a lookup returns a cached instance instead of starting a screen.
    atlas.put("/main/operateActionService", RouteMeta.build(RouteType.PROVIDER, com.nearme.wallet.main.operate.OperateActionServiceImpl.class, "/main/operateActionService", "main", null, -1, -2147483648));
    atlas.put("/main/serviceManagement", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.payment.ServiceManagementActivity.class, "/main/serviceManagement", "main", null, -1, -2147483648));
    atlas.put("/main/splash", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.SplashActivity.class, "/main/splash", "main", null, -1, -2147483648));
    // The key is spelled transclucentWeb, and callers must use that exact spelling; it opens a
    // different class from /main/web.
    atlas.put("/main/transclucentWeb", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.web.TranslucentLoadingWebActivity.class, "/main/transclucentWeb", "main", null, -1, -2147483648));
    // This is the second path to LoadingWebActivity; change it together with /main/loadingWeb.
    atlas.put("/main/web", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.web.LoadingWebActivity.class, "/main/web", "main", null, -1, -2147483648));
  }
}
