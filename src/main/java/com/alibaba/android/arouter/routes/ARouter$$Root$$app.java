/* ARouter route table of the app (what arouter-compiler generates from @Route; written from the paths the code routes to). */
package com.alibaba.android.arouter.routes;

import java.util.Map;

/**
 * Maps each route group name to the class that loads that group's routes; ARouter keeps this small
 * map from start-up and loads a group's routes only when a path in that group is first used.
 */
public class ARouter$$Root$$app implements com.alibaba.android.arouter.facade.template.IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends com.alibaba.android.arouter.facade.template.IRouteGroup>> routes) {
    routes.put("bank", ARouter$$Group$$bank.class);
    routes.put("bank_new", ARouter$$Group$$bank_new.class);
    routes.put("debug", ARouter$$Group$$debug.class);
    routes.put("eid", ARouter$$Group$$eid.class);
    routes.put("entrance", ARouter$$Group$$entrance.class);
    routes.put("fin", ARouter$$Group$$fin.class);
    routes.put("living", ARouter$$Group$$living.class);
    routes.put("main", ARouter$$Group$$main.class);
    routes.put("nfc", ARouter$$Group$$nfc.class);
    routes.put("public", ARouter$$Group$$public.class);
    routes.put("reactnative", ARouter$$Group$$reactnative.class);
    routes.put("rntab", ARouter$$Group$$rntab.class);
    routes.put("router", ARouter$$Group$$router.class);
    routes.put("scan", ARouter$$Group$$scan.class);
    // For example, /tab/index has first segment tab, which selects ARouter$$Group$$tab, whose
    // loadInto then adds its five fragment routes.
    routes.put("tab", ARouter$$Group$$tab.class);
    routes.put("tagcard", ARouter$$Group$$tagcard.class);
    routes.put("user", ARouter$$Group$$user.class);
  }
}
