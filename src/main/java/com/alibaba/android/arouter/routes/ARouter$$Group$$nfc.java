/* ARouter route table of the app (what arouter-compiler generates from @Route; written from the paths the code routes to). */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import java.util.Map;

public class ARouter$$Group$$nfc implements com.alibaba.android.arouter.facade.template.IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/nfc/cardsetting/cardAutoSwitch/new", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.autoswitch.AutoSwitchSettingActivityNew.class, "/nfc/cardsetting/cardAutoSwitch/new", "nfc", null, -1, -2147483648));
  }
}
