/*
 * Serializable ID card OCR request value with an image format and one base64 string for the card
 * images, under tags 1 and 2. It is the body type that OcrIdCardReq sends.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 *  OCR 身份证识别请求
 */
public class OcrIdImageReqVO implements Serializable {

    @Tag(1)
    private String imageType;//IMAGE_TYPE 全局字典
    @Tag(2)
    private String idCardImg;//身份证正反面图片（base64）

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getIdCardImg() {
        return idCardImg;
    }

    public void setIdCardImg(String idCardImg) {
        this.idCardImg = idCardImg;
    }

    @Override
    public String toString() {
        return "OcrIdImageReqVO{" +
                "imageType='" + imageType + '\'' +
                ", idCardImg='" + idCardImg + '\'' +
                '}';
    }
}
