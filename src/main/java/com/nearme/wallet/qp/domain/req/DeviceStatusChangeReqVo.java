/*
 * Reports a device status event as three strings, cplc, event and secureElement, tagged 1 to 3 for
 * protostuff. It can be filled through the three-argument constructor or the setters.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

public class DeviceStatusChangeReqVo {

    public DeviceStatusChangeReqVo() {
    }

    /**
     * All three parameters are Strings, so a swapped argument compiles silently; keep the order
     * cplc, event, secureElement.
     */
    public DeviceStatusChangeReqVo(String cplc, String event, String secureElement) {
        this.cplc = cplc;
        this.event = event;
        this.secureElement = secureElement;
    }

    @Tag(value = 1)
    private String cplc;
    @Tag(value = 2)
    private String event;
    @Tag(value = 3)
    private String secureElement;


    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getSecureElement() {
        return secureElement;
    }

    public void setSecureElement(String secureElement) {
        this.secureElement = secureElement;
    }
}
