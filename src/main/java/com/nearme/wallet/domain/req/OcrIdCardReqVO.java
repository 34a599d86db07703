/*
 * ID card OCR request value carrying the image format and the two card faces as separate base64
 * strings under tags 1 to 3.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

public class OcrIdCardReqVO {

    @Tag(1)
    private String imageType;// 图片格式，IMAGE_TYPE 全局字典
    @Tag(2)
    private String figureImg;// 头像面图片（base64）
    @Tag(3)
    private String nationalImg;// 国徽面图片（base64）

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getFigureImg() {
        return figureImg;
    }

    public void setFigureImg(String figureImg) {
        this.figureImg = figureImg;
    }

    public String getNationalImg() {
        return nationalImg;
    }

    public void setNationalImg(String nationalImg) {
        this.nationalImg = nationalImg;
    }

    @Override
    public String toString() {
        // Prints both full base64 images, so the output is at least as long as the two image
        // strings combined.
        return "OcrIdCardReqVO{" +
                "imageType='" + imageType + '\'' +
                ", figureImg='" + figureImg + '\'' +
                ", nationalImg='" + nationalImg + '\'' +
                '}';
    }
}
