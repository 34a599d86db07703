/*
 * Groups channels under a tab name for protostuff transport, with tags 1 and 2. Equality is by
 * name and channel list. Because the list's equals calls SimpleChannelRspVo.equals on each
 * element, two tabs match only when every nested channel and its entries match in the same order.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class SimpleWalletTabInfoVo implements Serializable {

    @Tag(1)
    private String name;

    @Tag(2)
    private List<SimpleChannelRspVo> simpleChannelRspVoList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SimpleChannelRspVo> getSimpleChannelRspVoList() {
        return simpleChannelRspVoList;
    }

    public void setSimpleChannelRspVoList(List<SimpleChannelRspVo> simpleChannelRspVoList) {
        this.simpleChannelRspVoList = simpleChannelRspVoList;
    }

    @Override
    public String toString() {
        return "SimpleWalletTabInfoVo{" +
                "name='" + name + '\'' +
                ", simpleChannelRspVoList=" + simpleChannelRspVoList +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SimpleWalletTabInfoVo that = (SimpleWalletTabInfoVo) o;
        return Objects.equals(name, that.name) && Objects.equals(simpleChannelRspVoList, that.simpleChannelRspVoList);
    }

    /**
     * Uses the same two fields as equals, so equal tabs always hash alike; a null name or list
     * adds 0 inside Objects.hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, simpleChannelRspVoList);
    }
}
