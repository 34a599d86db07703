/*
 * Wraps one message: a templateType string, a timestamp, a disable flag and four template slots,
 * one for each template class. Nothing here links templateType to which slot is filled, so readers
 * must null-check the slot they use. toString prints every slot by delegating to each template's
 * own toString.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class MessageVo implements Serializable {

    @Tag(1)
    private String templateType;//模板类型
    /**
     * Primitive long, so it reads 0 when the reply omits tag 2. No unit is defined here.
     */
    @Tag(2)
    private long timeStamp;
    /**
     * Three-state Boolean: true, false, or null when absent.
     */
    @Tag(3)
    private Boolean isDisable;
    @Tag(4)
    private MessageTemplateOfCommonVo messageTemplateOfCommonVo;
    @Tag(5)
    private MessageTemplateOfDirectVo messageTemplateOfDirectVo;
    @Tag(6)
    private MessageTemplateOfH5Vo messageTemplateOfH5Vo;
    @Tag(7)
    private MessageTemplateOfPictureVo messageTemplateOfPictureVo;

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * The accessors drop the is prefix, so bean tools see this property as disable. Callers must
     * handle a null return before unboxing.
     */
    public Boolean getDisable() {
        return isDisable;
    }

    public void setDisable(Boolean disable) {
        isDisable = disable;
    }

    public MessageTemplateOfCommonVo getMessageTemplateOfCommonVo() {
        return messageTemplateOfCommonVo;
    }

    public void setMessageTemplateOfCommonVo(MessageTemplateOfCommonVo messageTemplateOfCommonVo) {
        this.messageTemplateOfCommonVo = messageTemplateOfCommonVo;
    }

    public MessageTemplateOfDirectVo getMessageTemplateOfDirectVo() {
        return messageTemplateOfDirectVo;
    }

    public void setMessageTemplateOfDirectVo(MessageTemplateOfDirectVo messageTemplateOfDirectVo) {
        this.messageTemplateOfDirectVo = messageTemplateOfDirectVo;
    }

    public MessageTemplateOfH5Vo getMessageTemplateOfH5Vo() {
        return messageTemplateOfH5Vo;
    }

    public void setMessageTemplateOfH5Vo(MessageTemplateOfH5Vo messageTemplateOfH5Vo) {
        this.messageTemplateOfH5Vo = messageTemplateOfH5Vo;
    }

    public MessageTemplateOfPictureVo getMessageTemplateOfPictureVo() {
        return messageTemplateOfPictureVo;
    }

    public void setMessageTemplateOfPictureVo(MessageTemplateOfPictureVo messageTemplateOfPictureVo) {
        this.messageTemplateOfPictureVo = messageTemplateOfPictureVo;
    }

    @Override
    public String toString() {
        // Only templateType is quoted. A null template slot prints as null, and a set slot prints
        // through its class's toString.
        return "MessageVo{" +
                "templateType='" + templateType + '\'' +
                ", timeStamp=" + timeStamp +
                ", isDisable=" + isDisable +
                ", messageTemplateOfCommonVo=" + messageTemplateOfCommonVo +
                ", messageTemplateOfDirectVo=" + messageTemplateOfDirectVo +
                ", messageTemplateOfH5Vo=" + messageTemplateOfH5Vo +
                ", messageTemplateOfPictureVo=" + messageTemplateOfPictureVo +
                '}';
    }
}
