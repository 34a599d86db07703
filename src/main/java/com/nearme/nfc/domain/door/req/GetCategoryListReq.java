/*
 * Carries a cplc and a nullable door-only flag for protostuff and Java serialization.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class GetCategoryListReq implements Serializable {

  private static final long serialVersionUID = 1L;
  @Tag(1)
  private String cplc;

  @Tag(2)
  private Boolean isDoorOnly;

  public String getCplc() {
    return cplc;
  }

  public void setCplc(String cplc) {
    this.cplc = cplc;
  }

  /**
   * The accessors name the property doorOnly, not isDoorOnly, and return null when the flag was
   * never set.
   */
  public Boolean getDoorOnly() {
    return isDoorOnly;
  }

  public void setDoorOnly(Boolean doorOnly) {
    isDoorOnly = doorOnly;
  }
}
