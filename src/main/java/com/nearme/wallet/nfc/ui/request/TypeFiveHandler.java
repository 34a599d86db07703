/*
 * Runs TrafficStageBehavior's startStage when any type code is "5" and returns a handled Result,
 * which ends a chain; with no match or no types it returns null.
 */
package com.nearme.wallet.nfc.ui.request;

import com.nearme.common.util.ListUtils;
import com.nearme.wallet.nfc.ui.cardaction.TrafficStageBehavior;

import java.util.List;

public final class TypeFiveHandler implements Handler {
  @Override
  public Object handle(Object obj) {
    Request request = (Request) obj;
    List<String> types = ((Request) obj).types;
    if (!ListUtils.isNullOrEmpty(types)) {
      for (String s : types) {
        if ("5".equals(s)) {
          new TrafficStageBehavior().startStage(request.activity);
          return new Result((byte) 0);
        }
      }
    }
    return null;
  }
}
