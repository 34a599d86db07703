/*
 * Pairs a cplc with a voucher string under protostuff tags 1 and 2. Both are plain text, copied in
 * and out unchanged.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

public class GetShareCardInfoReq {

  @Tag(1)
  private String cplc;

  @Tag(2)
  private String voucher;

  public String getCplc() {
    return cplc;
  }

  public void setCplc(String cplc) {
    this.cplc = cplc;
  }

  public String getVoucher() {
    return voucher;
  }

  public void setVoucher(String voucher) {
    this.voucher = voucher;
  }
}
