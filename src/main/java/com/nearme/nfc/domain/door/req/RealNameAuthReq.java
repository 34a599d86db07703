/*
 * Pairs a cert string with a cplc, serialized under tags 1 and 2 in that order. Neither value is
 * checked here.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

public class RealNameAuthReq {

  @Tag(1)
  private String cert;

  @Tag(2)
  private String cplc;


  public String getCert() {
    return cert;
  }

  public void setCert(String cert) {
    this.cert = cert;
  }

  public String getCplc() {
    return cplc;
  }

  public void setCplc(String cplc) {
    this.cplc = cplc;
  }
}
