/*
 * Pairs a cplc with an app code as two tagged strings for serialization. Both start null, and
 * nothing here checks them.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

public class CheckConditionReq {

  @Tag(1)
  private String cplc;

  @Tag(2)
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
