/*
 * Holds the two parts of a popup-and-buoy response side by side, one buoy payload and one popup
 * payload, each under a fixed protostuff field number. The class only stores and returns them;
 * either may be null when it was never set, and toString then prints null for it.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class PopupBuoyInfoRspVo implements Serializable {

    private static final long serialVersionUID = -7679052214031104532L;

    @Tag(1)
    private BuoyInfoRespVo buoyInfoRespVo;

    @Tag(2)
    private PopupInfoRespVo popupInfoRespVo;

    public BuoyInfoRespVo getBuoyInfoRespVo() {
        return buoyInfoRespVo;
    }

    public void setBuoyInfoRespVo(BuoyInfoRespVo buoyInfoRespVo) {
        this.buoyInfoRespVo = buoyInfoRespVo;
    }

    public PopupInfoRespVo getPopupInfoRespVo() {
        return popupInfoRespVo;
    }

    public void setPopupInfoRespVo(PopupInfoRespVo popupInfoRespVo) {
        this.popupInfoRespVo = popupInfoRespVo;
    }

    @Override
    public String toString() {
        return "PopupBuoyInfoRspVo{" +
                "buoyInfoRespVo=" + buoyInfoRespVo +
                ", popupInfoRespVo=" + popupInfoRespVo +
                '}';
    }
}
