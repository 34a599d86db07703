/*
 * Input the handlers receive: the activity to act on and the type codes they match against.
 */
package com.nearme.wallet.nfc.ui.request;

import com.nearme.wallet.BaseActivityEx;

import java.util.List;

public final class Request {
  BaseActivityEx activity;
  List<String> types;

  public Request(BaseActivityEx activity, List<String> types) {
    this.activity = activity;
    this.types = types;
  }
}
