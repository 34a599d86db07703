/*
 * Carries a cplc and a delete flag for serialization.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

public class ListNeedDeleteDoorCardReq {

    @Tag(1)
    private String cplc;

    /**
     * A primitive boolean, so an unset flag reads as false, and its getter is isDelete rather than
     * getDelete.
     */
    @Tag(2)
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
