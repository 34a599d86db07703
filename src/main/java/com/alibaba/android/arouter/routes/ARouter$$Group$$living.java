/* ARouter route table of the app (what arouter-compiler generates from @Route; written from the paths the code routes to). */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import java.util.Map;

public class ARouter$$Group$$living implements com.alibaba.android.arouter.facade.template.IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/living/albumSelectIdCard", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.album.IdCardDetectPhotoSelectActivity.class, "/living/albumSelectIdCard", "living", null, -1, -2147483648));
  }
}
