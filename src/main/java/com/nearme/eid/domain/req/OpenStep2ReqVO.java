/*
 * Request body of a cplc string and a ph2Packet string, serialized by protostuff under tags 1 and
 * 2.
 */
package com.nearme.eid.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class OpenStep2ReqVO implements Serializable {
    private static final long serialVersionUID = 283325793672514361L;

    @Tag(1)
    private String cplc;

    @Tag(2)
    private String ph2Packet;

    public OpenStep2ReqVO() {
    }

    /**
     * Both arguments are Strings, so swapping cplc and ph2Packet compiles unnoticed.
     */
    public OpenStep2ReqVO(String cplc, String ph2Packet) {
        this.cplc = cplc;
        this.ph2Packet = ph2Packet;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getPh2Packet() {
        return ph2Packet;
    }

    public void setPh2Packet(String ph2Packet) {
        this.ph2Packet = ph2Packet;
    }
}
