/*
 * Wraps the whitelist's list of domain entries; toString prints them through each DomainEntity's
 * own toString.
 */
package com.nearme.webview.whitelist;

import java.util.List;

public class WhiteListEntity {
    private List<DomainEntity> list;

    public List<DomainEntity> getList() {
        return list;
    }

    public void setList(List<DomainEntity> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "WhiteListEntity{" +
                "list=" + list +
                '}';
    }
}
