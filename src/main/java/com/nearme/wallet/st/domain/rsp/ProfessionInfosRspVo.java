/*
 * Holds the list of ProfessionGroup entries for a profession lookup reply. The list is stored and
 * handed out by reference, and toString prints each group through ProfessionGroup.toString.
 */
package com.nearme.wallet.st.domain.rsp;

import io.protostuff.Tag;

import java.util.List;

public class ProfessionInfosRspVo {
    @Tag(1)
    private List<ProfessionGroup> professionGroups;

    /**
     * Keeps the passed list itself, so later changes to it by the caller show up here.
     */
    public ProfessionInfosRspVo(List<ProfessionGroup> professionGroups) {
        this.professionGroups = professionGroups;
    }

    public List<ProfessionGroup> getProfessionGroups() {
        return this.professionGroups;
    }

    public void setProfessionGroups(List<ProfessionGroup> professionGroups) {
        this.professionGroups = professionGroups;
    }

    public ProfessionInfosRspVo() {
    }

    @Override
    public String toString() {
        return "ProfessionInfosRspVo{professionGroups=" + this.professionGroups + '}';
    }
}
