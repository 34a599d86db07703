/*
 * Holds a list of BindingCardNoticeDetailVO entries under protostuff tag 1.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: Binding Card List Notice Response
 */
public class BindingCardNoticeRspVO implements Serializable {
    /**
     * Null when unset; the getter returns the stored list itself, so a caller's edits change this
     * object's contents.
     */
    @Tag(1)
    private List<BindingCardNoticeDetailVO> bindingCardHomeNoticeRspList;

    public List<BindingCardNoticeDetailVO> getBindingCardHomeNoticeRspList() {
        return bindingCardHomeNoticeRspList;
    }

    public void setBindingCardHomeNoticeRspList(List<BindingCardNoticeDetailVO> bindingCardHomeNoticeRspList) {
        this.bindingCardHomeNoticeRspList = bindingCardHomeNoticeRspList;
    }
}
