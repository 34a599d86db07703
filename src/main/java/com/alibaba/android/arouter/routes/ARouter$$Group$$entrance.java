/* ARouter route table of the app (what arouter-compiler generates from @Route; written from the paths the code routes to). */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import java.util.Map;

/**
 * Route table of the "entrance" group, filled by ARouter the first time a path under /entrance is
 * used. It maps activities from the entrance, qinlink, carkey and photo packages, so moving any of
 * those classes means updating its entry here.
 */
public class ARouter$$Group$$entrance implements com.alibaba.android.arouter.facade.template.IRouteGroup {
  /**
   * None of these routes declares a parameter map, so ARouter converts no typed extras for them,
   * and any extra a caller passes arrives as the caller set it.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This opens the same activity as /entrance/whiteIndex, so changing the destination here alone
    // would make the two paths open different screens.
    atlas.put("/entrance/addWhiteCard", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.entrance.view.AddWhiteCardActivity.class, "/entrance/addWhiteCard", "entrance", null, -1, -2147483648));
    // The qinlink routes start here and continue through the select* and qlStatus entries.
    atlas.put("/entrance/applyPermission", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.qinlink.view.KeyApplyPermissionActivity.class, "/entrance/applyPermission", "entrance", null, -1, -2147483648));
    // carKey screens share this group with the entrance screens; the group comes only from the
    // path's first segment.
    atlas.put("/entrance/carBrandList", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.carkey.view.KeyCarBrandListActivity.class, "/entrance/carBrandList", "entrance", null, -1, -2147483648));
    atlas.put("/entrance/category", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.entrance.view.EntranceCategoryActivity.class, "/entrance/category", "entrance", null, -1, -2147483648));
    atlas.put("/entrance/checkPermission", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.qinlink.view.KeyCheckPermissionActivity.class, "/entrance/checkPermission", "entrance", null, -1, -2147483648));
    atlas.put("/entrance/detail", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.entrance.view.CardDetailActivity.class, "/entrance/detail", "entrance", null, -1, -2147483648));
    atlas.put("/entrance/detectUnlocking", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.carkey.view.DetectUnlockingActivity.class, "/entrance/detectUnlocking", "entrance", null, -1, -2147483648));
    atlas.put("/entrance/enrollIndex", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.entrance.view.IdentiCardActivity.class, "/entrance/enrollIndex", "entrance", null, -1, -2147483648));
    atlas.put("/entrance/entranceShare", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.entrance.view.CardShareActivity.class, "/entrance/entranceShare", "entrance", null, -1, -2147483648));
    // /entrance/entranceShare/list is its own key; it does not inherit anything from
    // /entrance/entranceShare.
    atlas.put("/entrance/entranceShare/list", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.entrance.view.CardShareListActivity.class, "/entrance/entranceShare/list", "entrance", null, -1, -2147483648));
    atlas.put("/entrance/findOutMore", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.entrance.view.FindOutMoreActivity.class, "/entrance/findOutMore", "entrance", null, -1, -2147483648));
    atlas.put("/entrance/index", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.entrance.view.EntranceIndexActivity.class, "/entrance/index", "entrance", null, -1, -2147483648));
    atlas.put("/entrance/invalidCardInfo", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.entrance.view.EntranceInvalidCardInfoActivity.class, "/entrance/invalidCardInfo", "entrance", null, -1, -2147483648));
    // One of two PROVIDER entries here; ARouter builds it once, calls its init, and hands the same
    // instance to every later lookup.
    atlas.put("/entrance/nfcOperate", RouteMeta.build(RouteType.PROVIDER, com.nearme.wallet.entrance.nfc.NfcOperateServiceImpl.class, "/entrance/nfcOperate", "entrance", null, -1, -2147483648));
    // The second provider, reached by lookup, not by starting an activity.
    atlas.put("/entrance/operateService", RouteMeta.build(RouteType.PROVIDER, com.nearme.wallet.entrance.EntranceOperateServiceImpl.class, "/entrance/operateService", "entrance", null, -1, -2147483648));
    atlas.put("/entrance/photoList", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.photo.albumselect.PhotoSelectActivity.class, "/entrance/photoList", "entrance", null, -1, -2147483648));
    // preWriteData and writeData lead to two distinct activities.
    atlas.put("/entrance/preWriteData", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.entrance.view.PreWriteDataToCardActivity.class, "/entrance/preWriteData", "entrance", null, -1, -2147483648));
    atlas.put("/entrance/qlStatus", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.qinlink.view.QLStatusActivity.class, "/entrance/qlStatus", "entrance", null, -1, -2147483648));
    // The path and the class name differ here, so trace this screen by its path.
    atlas.put("/entrance/selectAreas", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.qinlink.view.KeyPreOpenQLAcitivity.class, "/entrance/selectAreas", "entrance", null, -1, -2147483648));
    atlas.put("/entrance/selectCity", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.qinlink.view.KeySelectCityActivity.class, "/entrance/selectCity", "entrance", null, -1, -2147483648));
    atlas.put("/entrance/selectCommunity", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.qinlink.view.KeySelectCommunityActivity.class, "/entrance/selectCommunity", "entrance", null, -1, -2147483648));
    atlas.put("/entrance/shareInfo", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.entrance.view.EntranceShareInfoActivity.class, "/entrance/shareInfo", "entrance", null, -1, -2147483648));
    atlas.put("/entrance/theme", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.entrance.view.CardThemeActivity.class, "/entrance/theme", "entrance", null, -1, -2147483648));
    atlas.put("/entrance/useTips", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.entrance.view.UseTipsActivity.class, "/entrance/useTips", "entrance", null, -1, -2147483648));
    // This is the second path to AddWhiteCardActivity; keep it in step with
    // /entrance/addWhiteCard.
    atlas.put("/entrance/whiteIndex", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.entrance.view.AddWhiteCardActivity.class, "/entrance/whiteIndex", "entrance", null, -1, -2147483648));
    // This is the last entry. The keys are distinct, so the put order has no effect on lookup.
    atlas.put("/entrance/writeData", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.entrance.view.WriteDataToCardActivity.class, "/entrance/writeData", "entrance", null, -1, -2147483648));
  }
}
