/* ARouter route table of the app (what arouter-compiler generates from @Route; written from the paths the code routes to). */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import java.util.Map;

/**
 * Registers provider services under the fully qualified name of the interface they serve, so
 * ARouter's navigation(Class) finds an implementation by type rather than by path; every value is
 * a PROVIDER RouteMeta that still carries its own path and group.
 */
public class ARouter$$Providers$$app implements com.alibaba.android.arouter.facade.template.IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Keyed by ARouter's own PathReplaceService interface, which ARouter consults to rewrite paths
    // before routing; the same class is also registered under /router/pathReplace in group router,
    // so lookup by path and by type reach one implementation.
    providers.put("com.alibaba.android.arouter.facade.service.PathReplaceService", RouteMeta.build(RouteType.PROVIDER, com.nearme.router.MineTabPathReplaceService.class, "/router/pathReplace", "router", null, -1, -2147483648));
    providers.put("com.nearme.lib.common.CommonLibraryService", RouteMeta.build(RouteType.PROVIDER, com.nearme.lib.common.CommonLibraryServiceImpl.class, "/public/proxyService", "public", null, -1, -2147483648));
    // Several of these paths sit in group bank (/bank/onlinePay, /bank/scanupservice, /bank/login,
    // /bank/snd), so resolving any of them by path loads the whole bank group.
    providers.put("com.nearme.lib.common.OnlinePayService", RouteMeta.build(RouteType.PROVIDER, com.nearme.wallet.bank.payment.checkout.OnlinePayServiceImpl.class, "/bank/onlinePay", "bank", null, -1, -2147483648));
    providers.put("com.nearme.lib.common.OperateActionService", RouteMeta.build(RouteType.PROVIDER, com.nearme.wallet.main.operate.OperateActionServiceImpl.class, "/main/operateActionService", "main", null, -1, -2147483648));
    providers.put("com.nearme.lib.common.ScanResultService", RouteMeta.build(RouteType.PROVIDER, com.nearme.wallet.bank.payment.checkout.ScanResultServiceImpl.class, "/bank/scanupservice", "bank", null, -1, -2147483648));
    providers.put("com.nearme.router.LogInOperateService", RouteMeta.build(RouteType.PROVIDER, com.nearme.wallet.routing.DebugConfig.class, "/bank/login", "bank", null, -1, -2147483648));
    providers.put("com.nearme.router.LogOutOperateService", RouteMeta.build(RouteType.PROVIDER, com.nearme.wallet.routing.LogOutOperateImpl.class, "/bank/snd", "bank", null, -1, -2147483648));
    // Paths may have more than two segments, as in /nfc/traffic/operateService; only the first
    // segment decides the group.
    providers.put("com.nearme.wallet.bus.util.interfaces.BusOperaterService", RouteMeta.build(RouteType.PROVIDER, com.nearme.wallet.bus.util.operator.BusOperaterServiceImp.class, "/nfc/traffic/operateService", "nfc", null, -1, -2147483648));
    providers.put("com.nearme.wallet.eid.util.interfaces.EidOperateService", RouteMeta.build(RouteType.PROVIDER, com.nearme.eid.mvp.EidOperateServiceImpl.class, "/eid/operateService", "eid", null, -1, -2147483648));
    providers.put("com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService", RouteMeta.build(RouteType.PROVIDER, com.nearme.wallet.entrance.EntranceOperateServiceImpl.class, "/entrance/operateService", "entrance", null, -1, -2147483648));
    providers.put("com.nearme.wallet.nfc.interfaces.NfcOperateService", RouteMeta.build(RouteType.PROVIDER, com.nearme.wallet.nfc.operate.DefaultNfcOperateService.class, "/nfc/traffic/nfcOperate", "nfc", null, -1, -2147483648));
  }
}
