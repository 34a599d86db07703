package com.nearme.nfc.domain.door.req;

import io.protostuff.s;

/**
 * Cards pending deletion for a cplc.
 */
public class ListNeedDeleteDoorCardReq {

    @s(a=1)
    private String cplc;

    /**
     * A primitive boolean, so it defaults to false and an unset flag cannot be told from false.
     */
    @s(a=2)
    private boolean delete;


    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
