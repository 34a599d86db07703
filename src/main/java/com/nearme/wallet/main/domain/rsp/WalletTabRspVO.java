/*
 * Carries a list of WalletTabInfoVO entries, stored under Protostuff tag 1 and used as the data of
 * WalletTabRspVOPbResult_TabInfoRequest.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class WalletTabRspVO implements Serializable {
    private static final long serialVersionUID = 8055206096834322121L;
    @Tag(1)
    private List<WalletTabInfoVO> tabs;

    public void setTabs(List<WalletTabInfoVO> tabs) {
        this.tabs = tabs;
    }

    public List<WalletTabInfoVO> getTabs() {
        return this.tabs;
    }

    @Override
    public String toString() {
        return "WalletTabRspVO{" + "tabs=" + tabs + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WalletTabRspVO that = (WalletTabRspVO) o;
        // Delegates to List.equals, so two objects match only when their tabs are equal in the
        // same order; two null lists also match.
        return Objects.equals(tabs, that.tabs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tabs);
    }
}
