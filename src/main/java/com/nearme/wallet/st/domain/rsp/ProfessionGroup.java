/*
 * Groups a list of ProfessionInfo entries under a name. The list is stored and returned by
 * reference, so changes made through the getter are visible in the group.
 */
package com.nearme.wallet.st.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class ProfessionGroup implements Serializable {
    @Tag(1)
    private String name;
    @Tag(2)
    private List<ProfessionInfo> professionInfos;

    /**
     * Keeps the passed list itself rather than a copy, and a null list stays null.
     */
    public ProfessionGroup(String name, List<ProfessionInfo> professionInfos) {
        this.name = name;
        this.professionInfos = professionInfos;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProfessionInfo> getProfessionInfos() {
        return this.professionInfos;
    }

    public void setProfessionInfos(List<ProfessionInfo> professionInfos) {
        this.professionInfos = professionInfos;
    }

    public ProfessionGroup() {
    }

    @Override
    public String toString() {
        return "ProfessionGroup{name='" + this.name + '\'' + ", professionInfos=" + this.professionInfos + '}';
    }
}
