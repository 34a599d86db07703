/*
 * Groups popup entries under one business type string: a bizType plus an ordered list of
 * PopupInfoVo, under protostuff tags 1 and 2.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class PopupBuoyRespVo implements Serializable {

    private static final long serialVersionUID = -7205496871413921672L;

    @Tag(1)
    private String bizType;

    @Tag(2)
    private List<PopupInfoVo> popupInfoVoList;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object; it is null
     * until set.
     */
    public List<PopupInfoVo> getPopupInfoVoList() {
        return popupInfoVoList;
    }

    public void setPopupInfoVoList(List<PopupInfoVo> popupInfoVoList) {
        this.popupInfoVoList = popupInfoVoList;
    }

    @Override
    public String toString() {
        return "PopupBuoyRespVo{" +
                "bizType='" + bizType + '\'' +
                ", popupInfoVoList=" + popupInfoVoList +
                '}';
    }
}
