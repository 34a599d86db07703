package com.nearme.nfc.domain.door.req;

import io.protostuff.s;

/**
 * Condition check keyed by device cplc and appCode. Both fields are null unless set.
 */
public class CheckConditionReq {

  @s(a = 1)
  private String cplc;

  @s(a = 2)
  private String appCode;

  public String getCplc() {
    return cplc;
  }

  public void setCplc(String cplc) {
    this.cplc = cplc;
  }

  public String getAppCode() {
    return appCode;
  }

  public void setAppCode(String appCode) {
    this.appCode = appCode;
  }
}
