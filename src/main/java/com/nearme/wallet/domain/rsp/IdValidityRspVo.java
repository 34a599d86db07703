/*
 * Carries three optional reply values: a one-character subAccTp, a normal flag and a msg text.
 * Each is a boxed type, so each can be null when absent.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class IdValidityRspVo implements Serializable {

    /**
     * Pins the Java serialization version. Changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 6529685098267757690L;
    @Tag(1)
    private Character subAccTp;
    @Tag(2)
    private Boolean normal;
    @Tag(3)
    private String msg;

    public Character getSubAccTp() {
        return subAccTp;
    }

    public void setSubAccTp(Character subAccTp) {
        this.subAccTp = subAccTp;
    }

    public Boolean getNormal() {
        return normal;
    }

    public void setNormal(Boolean normal) {
        this.normal = normal;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // msg is printed without quotes, so a null msg and the text "null" look the same in the
        // output.
        return "IdValidityRspVo{" +
                "subAccTp=" + subAccTp +
                ", normal=" + normal +
                ", msg=" + msg +
                '}';
    }
}
