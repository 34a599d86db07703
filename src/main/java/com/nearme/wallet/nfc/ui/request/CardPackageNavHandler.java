/*
 * Opens the card package list for the request's activity and finishes that activity if it is still
 * alive; its Result is unhandled, so a chain keeps going.
 */
package com.nearme.wallet.nfc.ui.request;

import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.utils.Navigator;

public final class CardPackageNavHandler implements Handler {
  @Override
  public Object handle(Object obj) {
    Request request = (Request) obj;
    if (((Request) obj).activity != null) {
      Navigator.navigate(request.activity, "/main/cardPackageList");
      if (ActivityUtil.isContextAlive(request.activity)) {
        request.activity.finish();
      }
      return new Result();
    }
    return null;
  }
}
