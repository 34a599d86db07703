/*
 * Pairs a cplc with a mobile number string under protostuff tags 1 and 2. The number is stored as
 * given, with no format check.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

public class SendAuthCaptchaReq {


  @Tag(1)
  private String cplc;

  @Tag(2)
  private String mobile;

  public String getCplc() {
    return cplc;
  }

  public void setCplc(String cplc) {
    this.cplc = cplc;
  }


  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }
}
