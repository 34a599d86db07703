/*
 * Fills a BaseReactFragment's fields when ARouter's inject is called on it. It copies bundleName,
 * pageRouter and url from the fragment's arguments Bundle, then resolves the OperateActionService
 * registered at "/main/operateActionService". getArguments() must be non-null when inject runs.
 */
package com.nearme.rn.fragments;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.nearme.lib.common.OperateActionService;

public class BaseReactFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BaseReactFragment substitute = (BaseReactFragment)target;
    substitute.bundleName = substitute.getArguments().getString("bundleName");
    substitute.pageRouter = substitute.getArguments().getString("pageRouter");
    substitute.url = substitute.getArguments().getString("url");

    ARouter.getInstance();
    substitute.operateActionService = ((OperateActionService) ARouter.getInstance().build("/main/operateActionService").navigation());

  }
}
