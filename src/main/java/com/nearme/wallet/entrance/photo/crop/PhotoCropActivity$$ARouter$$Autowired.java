/*
 * Copies the "custom_theme_path" and "custom_theme_title" intent extras into a PhotoCropActivity's
 * fields when ARouter injects it. The target passed to inject must be a PhotoCropActivity, or the
 * cast throws.
 */
package com.nearme.wallet.entrance.photo.crop;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class PhotoCropActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    ARouter.getInstance();
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PhotoCropActivity substitute = (PhotoCropActivity)target;
    // getStringExtra returns null for a missing extra, so the field is left null in that case.
    substitute.themePath = substitute.getIntent().getStringExtra("custom_theme_path");
    substitute.themeTitle = substitute.getIntent().getStringExtra("custom_theme_title");
  }
}
