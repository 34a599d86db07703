/*
 * Runs BankStageBehavior's startStage when any type code is "1", "2" or "3" and returns a handled
 * Result, which ends a chain; with no match or no types it returns null.
 */
package com.nearme.wallet.nfc.ui.request;

import com.nearme.common.util.ListUtils;
import com.nearme.wallet.nfc.ui.cardaction.BankStageBehavior;

import java.util.List;

public final class Type123Handler implements Handler {
  @Override
  public Object handle(Object obj) {
    Request request = (Request) obj;
    List<String> types = ((Request) obj).types;
    if (!ListUtils.isNullOrEmpty(types)) {
      for (String s : types) {
        if ("1".equals(s) || "2".equals(s) || "3".equals(s)) {
          new BankStageBehavior().startStage(request.activity);
          return new Result((byte) 0);
        }
      }
    }
    return null;
  }
}
