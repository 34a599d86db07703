/*
 * Server response for one named category of business entries. showName is its heading and the list
 * holds the BusinessEntryRspVo entries under it. It maps to protostuff by @Tag number and is also
 * Java Serializable. The getter hands out the stored list itself, so changes made through it reach
 * this object.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;

import java.io.Serializable;
import java.util.List;

import io.protostuff.Tag;

public class CategoryEntriesRspVO implements Serializable {

    private static final long serialVersionUID = 2803377046441745618L;

    @Tag(1)
    private String showName;
    @Tag(2)
    private List<BusinessEntryRspVo> businessEntryRspVoList;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public List<BusinessEntryRspVo> getBusinessEntryRspVoList() {
        return businessEntryRspVoList;
    }

    public void setBusinessEntryRspVoList(List<BusinessEntryRspVo> businessEntryRspVoList) {
        this.businessEntryRspVoList = businessEntryRspVoList;
    }
}
