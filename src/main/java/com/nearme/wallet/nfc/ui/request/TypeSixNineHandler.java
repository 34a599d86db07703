/*
 * Runs DoorStageBehavior's startStage when any type code is "6" or "9" and returns a handled
 * Result, which ends a chain; with no match or no types it returns null.
 */
package com.nearme.wallet.nfc.ui.request;

import com.nearme.common.util.ListUtils;
import com.nearme.wallet.nfc.ui.cardaction.DoorStageBehavior;

import java.util.List;

public final class TypeSixNineHandler implements Handler {
  @Override
  public Object handle(Object obj) {
    Request request = (Request) obj;
    List<String> types = ((Request) obj).types;
    if (!ListUtils.isNullOrEmpty(types)) {
      for (String s : types) {
        if ("6".equals(s) || "9".equals(s)) {
          new DoorStageBehavior().startStage(request.activity);
          return new Result((byte) 0);
        }
      }
    }
    return null;
  }
}
