/*
 * Gathers the parameters for a share request: the content type, text, links, images, audio, the
 * hulian values, a Bundle of extras and the mini-program fields. The three constructors fill none,
 * six or all fourteen fields, and because every field is public, callers can also set or change
 * them directly.
 */
package com.nearme.wallet.rsp;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description 用来获取分享平台能接收到的所有的参数的对象
 */
public class WalletShareEntity implements Serializable {

  /**
   * Leaves every field at its default, so shareType is 0 and every reference is null.
   */
  public WalletShareEntity() {
  }

  /**
   * The fields not passed here stay null: imageLocalUrl, audioUrl, both hulian fields, extMap and
   * the three mini-program fields.
   */
  public WalletShareEntity(int shareType, String title, String summary, String targetUrl,
      String imageUrl,
      ArrayList<String> imageUrls) {
    this.shareType = shareType;
    this.title = title;
    this.summary=summary;
    this.targetUrl = targetUrl;
    this.imageUrl = imageUrl;
    // The caller's list is stored by reference, so later changes the caller makes to it show up in
    // this entity.
    this.imageUrls = imageUrls;
  }

  public WalletShareEntity(int shareType, String title, String summary, String targetUrl,
                           String imageUrl, String imageLocalUrl, String audioUrl,
                           ArrayList<String> imageUrls, String hulianExtraScene, String hulianCallBack,
                           Bundle extMap, String miniProgramAppid, String miniProgramPath, String miniProgramType) {
    this.shareType = shareType;
    this.title = title;
    this.summary=summary;
    this.targetUrl = targetUrl;
    this.imageUrl = imageUrl;
    this.imageLocalUrl = imageLocalUrl;
    this.audioUrl = audioUrl;
    this.imageUrls = imageUrls;
    this.hulianExtraScene = hulianExtraScene;
    this.hulianCallBack = hulianCallBack;
    this.extMap = extMap;
    this.miniProgramAppid = miniProgramAppid;
    this.miniProgramPath = miniProgramPath;
    this.miniProgramType = miniProgramType;
  }

  public int shareType;

  public String title;

  public String summary;

  public String targetUrl;

  public String imageUrl;

  public String imageLocalUrl;

  public String audioUrl;

  public ArrayList<String> imageUrls;

  public String hulianExtraScene;

  public String hulianCallBack;

  public Bundle extMap;

  public String miniProgramAppid;

  public String miniProgramPath;

  public String miniProgramType;


  /**
   * Strings are printed inside single quotes, while the list and the Bundle use their own
   * toString; a null field prints as null.
   */
  @Override
  public String toString() {
    return "WalletShareEntity{" +
        "shareType=" + shareType +
        ", title='" + title + '\'' +
        ", summary='" + summary + '\'' +
        ", targetUrl='" + targetUrl + '\'' +
        ", imageUrl='" + imageUrl + '\'' +
        ", imageLocalUrl='" + imageLocalUrl + '\'' +
        ", audioUrl='" + audioUrl + '\'' +
        ", imageUrls=" + imageUrls +
        ", hulianExtraScene='" + hulianExtraScene + '\'' +
        ", hulianCallBack='" + hulianCallBack + '\'' +
        ", extMap=" + extMap +
        ", miniProgramAppid='" + miniProgramAppid + '\'' +
        ", miniProgramPath='" + miniProgramPath + '\'' +
        ", miniProgramType='" + miniProgramType + '\'' +
        '}';
  }
}
