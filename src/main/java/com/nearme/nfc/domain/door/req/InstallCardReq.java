/*
 * Wraps only a cplc string, serialized by protostuff under tag 1.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

public class InstallCardReq {

  @Tag(1)
  private String cplc;

  public String getCplc() {
    return cplc;
  }

  public void setCplc(String cplc) {
    this.cplc = cplc;
  }
}
