/*
 * Holds an aid, a card number and paging values for one page of physical-card orders, as four
 * tagged protostuff fields.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * One page of orders of a physical card.
 */
public class ListOrderReqVo {
    @Tag(1)
    private String aid;
    @Tag(2)
    private String cardNo;
    /**
     * currentPage and pageSize are Integer here, unlike the int paging fields of ListOrderReq.
     * They therefore stay null until set rather than reading 0.
     */
    @Tag(3)
    private Integer currentPage;
    @Tag(4)
    private Integer pageSize;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
