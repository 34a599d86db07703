/*
 * Carries the list of per-business popup groups together with a showTimes count, serialized by
 * protostuff under tags 1 and 2.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class PopupInfoRespVo implements Serializable{

    private static final long serialVersionUID = -5029879871679789555L;
    @Tag(1)
    private List<PopupBuoyRespVo> popupBuoyRespVoList;

    /**
     * A newly constructed instance starts at 6. Because the field is an Integer it can still be
     * set to null, so code that unboxes it must check first.
     */
    @Tag(2)
    private Integer showTimes =6;

    public List<PopupBuoyRespVo> getPopupBuoyRespVoList() {
        return popupBuoyRespVoList;
    }

    public void setPopupBuoyRespVoList(List<PopupBuoyRespVo> popupBuoyRespVoList) {
        this.popupBuoyRespVoList = popupBuoyRespVoList;
    }

    public Integer getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(Integer showTimes) {
        this.showTimes = showTimes;
    }

    @Override
    public String toString() {
        return "PopupInfoRespVo{" +
                "popupBuoyRespVoList=" + popupBuoyRespVoList +
                ", showTimes=" + showTimes +
                '}';
    }
}
