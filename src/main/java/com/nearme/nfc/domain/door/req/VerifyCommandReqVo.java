/*
 * Carries a cplc and aid, a package name, apk signature, numeric timestamp and sign, plus a list
 * of command strings, each under a protostuff tag.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

import java.util.List;

public class VerifyCommandReqVo {

  @Tag(1)
  private String cplc;

  @Tag(2)
  private String aid;

  @Tag(3)
  private String pkgName;

  @Tag(4)
  private String apkSign;

  /**
   * A primitive long, so it reads 0 when never set.
   */
  @Tag(5)
  private long timestamp;

  @Tag(6)
  private String sign;

  /**
   * The setter stores the caller's list reference itself, so later changes to that list show up
   * here. It is null until set.
   */
  @Tag(7)
  private List<String> commands;

  public String getCplc() {
    return cplc;
  }

  public void setCplc(String cplc) {
    this.cplc = cplc;
  }

  public String getAid() {
    return aid;
  }

  public void setAid(String aid) {
    this.aid = aid;
  }

  public String getPkgName() {
    return pkgName;
  }

  public void setPkgName(String pkgName) {
    this.pkgName = pkgName;
  }

  public String getApkSign() {
    return apkSign;
  }

  public void setApkSign(String apkSign) {
    this.apkSign = apkSign;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public String getSign() {
    return sign;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }

  public List<String> getCommands() {
    return commands;
  }

  public void setCommands(List<String> commands) {
    this.commands = commands;
  }
}
