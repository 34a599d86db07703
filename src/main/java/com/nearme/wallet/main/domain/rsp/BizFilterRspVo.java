/*
 * Response body wrapping one list of SimpleWalletTabInfoVo under protostuff tag 1, with
 * value-based equals, hashCode and toString over that list.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class BizFilterRspVo  implements Serializable {

    @Tag(value = 1)
    private List<SimpleWalletTabInfoVo> walletTabInfoVoList;

    public List<SimpleWalletTabInfoVo> getWalletTabInfoVoList() {
        return walletTabInfoVoList;
    }

    public void setWalletTabInfoVoList(List<SimpleWalletTabInfoVo> walletTabInfoVoList) {
        this.walletTabInfoVoList = walletTabInfoVoList;
    }

    @Override
    public String toString() {
        return "BizFilterRspVo{" +
                "walletTabInfoVoList=" + walletTabInfoVoList +
                '}';
    }

    /**
     * Two instances are equal only when both are exactly this class and their lists are equal
     * element by element, or both lists are null; element equality comes from
     * SimpleWalletTabInfoVo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BizFilterRspVo that = (BizFilterRspVo) o;
        return Objects.equals(walletTabInfoVoList, that.walletTabInfoVoList);
    }

    /**
     * Hashes the single list, so it stays consistent with equals; a null list hashes to a fixed
     * value.
     */
    @Override
    public int hashCode() {
        return Objects.hash(walletTabInfoVoList);
    }
}
