package com.nearme.nfc.domain.door.req;

import io.protostuff.s;

/**
 * Edit request in which every field is optional. Boxed types let a field stay null, distinct from
 * a value.
 */
public class EditCardReq {

  @s(a = 1)
  private String cplc;

  @s(a = 2)
  private String appCode;

  /**
   * A boxed Long, so null means no theme was given. Unboxing a null value throws.
   */
  @s(a = 3)
  private Long cardThemeId;

  @s(a = 4)
  private String cardName;

  /**
   * A boxed Boolean, so null is distinct from false. Check for null before unboxing.
   */
  @s(a = 5)
  private Boolean finish;

  /**
   * 板卡类型
   */
  @s(a = 6)
  private String cardType;

  /**
   * Numbers 6 to 8 match the cardType, aid and carId fields of the theme requests, in the same
   * order.
   */
  @s(a = 7)
  private String aid;

  @s(a = 8)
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
