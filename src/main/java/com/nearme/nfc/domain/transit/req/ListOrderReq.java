/*
 * Holds an app code, a cplc and paging values for one page of records, as four tagged protostuff
 * fields.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * One page of top-up records of a card.
 */
public class ListOrderReq {
    @Tag(1)
    private String appCode;
    @Tag(2)
    private String cplc;
    /**
     * pageNum and pageSize are primitive ints that default to 0, so a request sent without setting
     * them carries page 0 and size 0. This class does no range check.
     */
    @Tag(3)
    private int pageNum;
    @Tag(4)
    private int pageSize;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
