package com.nearme.wallet.qp.domain.rsp;

import java.io.Serializable;
import java.util.List;

import io.protostuff.Tag;

public class CardPackageListRspVo implements Serializable {

    private static final long serialVersionUID = 8834706357796018812L;

    @Tag(1)
    private List<CardPackageRspVo> cardPackageRspVoList;

    public List<CardPackageRspVo> getCardPackageRspVoList() {
        return cardPackageRspVoList;
    }

    public void setCardPackageRspVoList(List<CardPackageRspVo> cardPackageRspVoList) {
        this.cardPackageRspVoList = cardPackageRspVoList;
    }
}
