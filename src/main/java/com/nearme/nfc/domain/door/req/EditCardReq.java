/*
 * Gathers eight tagged fields: cplc, app code, a theme id, a card name, a finish flag, card type,
 * aid and car id. All are reference types, so each is null until set, and none gets a default.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

public class EditCardReq {

  @Tag(1)
  private String cplc;

  @Tag(2)
  private String appCode;

  /**
   * A boxed Long, so null means no theme id was given, which a receiver can tell apart from an
   * explicit 0.
   */
  @Tag(3)
  private Long cardThemeId;

  @Tag(4)
  private String cardName;

  /**
   * A boxed Boolean with three states: true, false, or null when unset. Unboxing a null value
   * throws.
   */
  @Tag(5)
  private Boolean finish;

  /**
   * 板卡类型
   */
  @Tag(6)
  private String cardType;

  @Tag(7)
  private String aid;

  @Tag(8)
  private String carId;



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

  public Long getCardThemeId() {
    return cardThemeId;
  }

  public void setCardThemeId(Long cardThemeId) {
    this.cardThemeId = cardThemeId;
  }

  public String getCardName() {
    return cardName;
  }

  public void setCardName(String cardName) {
    this.cardName = cardName;
  }

  public Boolean getFinish() {
    return finish;
  }

  public void setFinish(Boolean finish) {
    this.finish = finish;
  }

  public String getCardType() {
    return cardType;
  }

  public void setCardType(String cardType) {
    this.cardType = cardType;
  }

  public String getAid() {
    return aid;
  }

  public void setAid(String aid) {
    this.aid = aid;
  }

  public String getCarId() {
    return carId;
  }

  public void setCarId(String carId) {
    this.carId = carId;
  }
}
