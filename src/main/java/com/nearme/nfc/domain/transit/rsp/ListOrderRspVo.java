/*
 * One page of order rows as a protostuff message: a boxed page count that reads null until set,
 * and the rows, which the getter returns as the stored list itself.
 */
package com.nearme.nfc.domain.transit.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * One page of orders of a physical card.
 */
public class ListOrderRspVo {
    @Tag(1)
    private Integer pages;
    @Tag(2)
    private List<ListOrderVo> orderVoList;

    public Integer getPages() {
        return pages;
    }

    public void setPages(Integer pages) {
        this.pages = pages;
    }

    public List<ListOrderVo> getOrderVoList() {
        return orderVoList;
    }

    public void setOrderVoList(List<ListOrderVo> orderVoList) {
        this.orderVoList = orderVoList;
    }
}
