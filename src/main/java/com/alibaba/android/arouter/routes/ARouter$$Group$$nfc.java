/* ARouter route table of the app (what arouter-compiler generates from @Route; written from the paths the code routes to). */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import java.util.Map;

/**
 * Route table of the "nfc" group, loaded by ARouter on the first navigation to a path under /nfc.
 * Its destinations come from the nfc.ui, bus.ui, nfc.repair and autoswitch packages, so a class
 * that moves must be updated here.
 */
public class ARouter$$Group$$nfc implements com.alibaba.android.arouter.facade.template.IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Nothing in this group declares parameters except /nfc/batchMigrateOut.
    atlas.put("/nfc/NFCTest", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.nfc.NFCTestActivity.class, "/nfc/NFCTest", "nfc", null, -1, -2147483648));
    // The migrate routes that follow open bus.ui activities.
    atlas.put("/nfc/QRCodeToMigrate", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bus.ui.TransitQRCodeToMigrateActivity.class, "/nfc/QRCodeToMigrate", "nfc", null, -1, -2147483648));
    // This nested path is still one flat key in group nfc.
    atlas.put("/nfc/autorepair/repair", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.nfc.repair.ui.NfcRepairActivity.class, "/nfc/autorepair/repair", "nfc", null, -1, -2147483648));
    atlas.put("/nfc/batchMigrateIn", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bus.ui.TransitBatchMigrateInActivity.class, "/nfc/batchMigrateIn", "nfc", null, -1, -2147483648));
    // Three extras, voucherExtra, cardType and minVersion, are declared for injection into the
    // activity, each with an integer type code that ARouter uses to convert it.
    atlas.put("/nfc/batchMigrateOut", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bus.ui.TransitBatchMigrateOutActivity.class, "/nfc/batchMigrateOut", "nfc", new java.util.HashMap<String, Integer>(){{put("voucherExtra", 8); put("cardType", 1); put("minVersion", 3);}}, -1, -2147483648));
    // carddelete/choose and /nfc/deleteCard open two different activities.
    atlas.put("/nfc/carddelete/choose", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bus.ui.BusDeleteCardLastActivity.class, "/nfc/carddelete/choose", "nfc", null, -1, -2147483648));
    // The trailing /new is part of the key, so a caller must include it.
    atlas.put("/nfc/cardsetting/cardAutoSwitch/new", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.autoswitch.AutoSwitchSettingActivityNew.class, "/nfc/cardsetting/cardAutoSwitch/new", "nfc", null, -1, -2147483648));
    atlas.put("/nfc/cardshow/choose", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bus.ui.BusCardThemeChooseActivity.class, "/nfc/cardshow/choose", "nfc", null, -1, -2147483648));
    // The cardshow routes split across packages: this one and realNameCheck open nfc.ui
    // activities, while cardshow/choose opens a bus.ui one.
    atlas.put("/nfc/cardshow/phoneCodeVerify", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.nfc.ui.BusPhoneVerifyCodeActivity.class, "/nfc/cardshow/phoneCodeVerify", "nfc", null, -1, -2147483648));
    atlas.put("/nfc/cardshow/realNameCheck", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.nfc.ui.BusRealNameCheckActivity.class, "/nfc/cardshow/realNameCheck", "nfc", null, -1, -2147483648));
    atlas.put("/nfc/changeCardList", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.nfc.ui.BusChangeCardActivity.class, "/nfc/changeCardList", "nfc", null, -1, -2147483648));
    atlas.put("/nfc/chooseCard", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.nfc.ui.BusCityListActivity.class, "/nfc/chooseCard", "nfc", null, -1, -2147483648));
    atlas.put("/nfc/citySearch", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bus.ui.BusSearchCityActivity.class, "/nfc/citySearch", "nfc", null, -1, -2147483648));
    atlas.put("/nfc/deleteCard", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bus.ui.BusDeleteCardActivity.class, "/nfc/deleteCard", "nfc", null, -1, -2147483648));
    atlas.put("/nfc/message/info", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bus.ui.BusMessageInfoActivity.class, "/nfc/message/info", "nfc", null, -1, -2147483648));
    atlas.put("/nfc/migrateInPending", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bus.ui.BusPreMoveInActivity.class, "/nfc/migrateInPending", "nfc", null, -1, -2147483648));
    atlas.put("/nfc/migrateOutGuide", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bus.ui.BusPreMoveOutActivity.class, "/nfc/migrateOutGuide", "nfc", null, -1, -2147483648));
    atlas.put("/nfc/moveIn", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.nfc.ui.BusMoveInActivity.class, "/nfc/moveIn", "nfc", null, -1, -2147483648));
    atlas.put("/nfc/moveOut", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.nfc.ui.BusMoveOutActivity.class, "/nfc/moveOut", "nfc", null, -1, -2147483648));
    atlas.put("/nfc/openWait", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.nfc.ui.BusOpenActivity.class, "/nfc/openWait", "nfc", null, -1, -2147483648));
    // recharge opens a bus.ui screen and rechargeResult an nfc.ui one.
    atlas.put("/nfc/recharge", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bus.ui.BusRechargeActivity.class, "/nfc/recharge", "nfc", null, -1, -2147483648));
    atlas.put("/nfc/rechargeResult", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.nfc.ui.BusRechargeResultActivity.class, "/nfc/rechargeResult", "nfc", null, -1, -2147483648));
    atlas.put("/nfc/sysGuideMigrateDescribe", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bus.ui.SysGuideMigrateDescribeActivity.class, "/nfc/sysGuideMigrateDescribe", "nfc", null, -1, -2147483648));
    atlas.put("/nfc/topupDetail", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.nfc.ui.NfcTopupDetailActivity.class, "/nfc/topupDetail", "nfc", null, -1, -2147483648));
    // traffic/nfcOperate and traffic/operateService are the two providers of this group, created
    // on their first lookup and then reused.
    atlas.put("/nfc/traffic/nfcOperate", RouteMeta.build(RouteType.PROVIDER, com.nearme.wallet.nfc.operate.DefaultNfcOperateService.class, "/nfc/traffic/nfcOperate", "nfc", null, -1, -2147483648));
    // Like the entry above, this is reached by lookup, not started as a screen.
    atlas.put("/nfc/traffic/operateService", RouteMeta.build(RouteType.PROVIDER, com.nearme.wallet.bus.util.operator.BusOperaterServiceImp.class, "/nfc/traffic/operateService", "nfc", null, -1, -2147483648));
    atlas.put("/nfc/transRecord", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.nfc.ui.BusRecordsActivity.class, "/nfc/transRecord", "nfc", null, -1, -2147483648));
    // This is the last entry; a new nfc route is added with its own put and the group string
    // "nfc".
    atlas.put("/nfc/trip", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bus.ui.NfcTripActivity.class, "/nfc/trip", "nfc", null, -1, -2147483648));
  }
}
