/*
 * Response body holding a list of PopupBuoyRespVo under protostuff tag 1; the list is stored and
 * returned by reference.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

/**
 * 浮标信息 响应体
 *
 */
public class BuoyInfoRespVo implements Serializable {
    /**
     * A fixed id keeps Java-serialized instances compatible across builds while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -1196299128222794874L;

    @Tag(value = 1)
    private List<PopupBuoyRespVo> popupBuoyRespVoList;

    public List<PopupBuoyRespVo> getPopupBuoyRespVoList() {
        return popupBuoyRespVoList;
    }

    public void setPopupBuoyRespVoList(List<PopupBuoyRespVo> popupBuoyRespVoList) {
        this.popupBuoyRespVoList = popupBuoyRespVoList;
    }

    @Override
    public String toString() {
        return "BuoyInfoRespVo{" +
                "popupBuoyRespVoList=" + popupBuoyRespVoList +
                '}';
    }
}
