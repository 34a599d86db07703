/*
 * Bank card OCR request value holding an image format, a base64 card image and an operation type,
 * sent as protostuff fields 1 to 3. It is built either empty and filled by setters, or all at once
 * through the three-argument constructor.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

public class OcrBankCardReqVO {

    @Tag(1)
    private String imageType;// 图片格式，IMAGE_TYPE 全局字典
    @Tag(2)
    private String bankCardImage;// 银行卡图片（base64）
    @Tag(3)
    private String operationType;// 操作类型 SET:设置，MODEIFY:修改, LINK:补关联

    public OcrBankCardReqVO() {
    }

    public OcrBankCardReqVO(String imageType, String bankCardImage, String operationType) {
        this.imageType = imageType;
        this.bankCardImage = bankCardImage;
        this.operationType = operationType;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getBankCardImage() {
        return bankCardImage;
    }

    public void setBankCardImage(String bankCardImage) {
        this.bankCardImage = bankCardImage;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    @Override
    public String toString() {
        // Includes the whole base64 image, so the returned string grows with the image, and a
        // large photo gives a string of comparable length.
        return "OcrBankCardReqVO{" +
                "imageType='" + imageType + '\'' +
                ", bankCardImage='" + bankCardImage + '\'' +
                ", operationType='" + operationType + '\'' +
                '}';
    }
}
