/*
 * Holds two mutable strings, seId and cplc, which the constructor sets together and the getters
 * and setters read or replace one at a time.
 */
package com.nearme.wallet.service.model;

public class QuerySeidModel {
    private String seId;
    private String cplc;

    public QuerySeidModel(String seId, String cplc) {
        this.seId = seId;
        this.cplc = cplc;
    }

    public String getSeId() {
        return seId;
    }

    public void setSeId(String seId) {
        this.seId = seId;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }
}
