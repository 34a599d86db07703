/*
 * Combines a cplc string with a nested CardReq object, serialized under tags 1 and 2. The nested
 * object stays null until set.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

public class GetShareCodeReq {

  @Tag(1)
  private String cplc;

  @Tag(2)
  private CardReq cardReq;
  public String getCplc() {
    return cplc;
  }

  public void setCplc(String cplc) {
    this.cplc = cplc;
  }

  public CardReq getCardReq() {
    return cardReq;
  }

  public void setCardReq(CardReq cardReq) {
    this.cardReq = cardReq;
  }
}
