/*
 * Wraps a single cplc value for both protostuff (tag 1) and Java serialization.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class CardIndexReq implements Serializable {


  private static final long serialVersionUID = 1L;
  @Tag(1)
  private String cplc;

  public CardIndexReq(){}

  public CardIndexReq(String cplc){
    this.cplc = cplc;
  }

  public String getCplc() {
    return cplc;
  }

  public void setCplc(String cplc) {
    this.cplc = cplc;
  }

  @Override
  public String toString() {
    // Renders the value in quotes, so cplc abc gives CardIndexReq{cplc='abc'} and an unset one
    // gives cplc='null'.
    return "CardIndexReq{" +
            "cplc='" + cplc + '\'' +
            '}';
  }
}
