/*
 * Carries a real name and an id number as two protostuff string fields, with equality, hashing and
 * the text form over both.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * The user's real-name data in plain form.
 */
public class PlainRealNameRspVo implements Serializable {
    @Tag(1)
    private String realName;
    @Tag(2)
    private String idNo;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlainRealNameRspVo)) {
            return false;
        }
        PlainRealNameRspVo that = (PlainRealNameRspVo) o;
        return Objects.equals(realName, that.realName) && Objects.equals(idNo, that.idNo);
    }

    @Override
    public int hashCode() {
        // A response with both fields null hashes to 961: 31 for the first null entry, then 31 ×
        // 31 for the second.
        return Objects.hash(realName, idNo);
    }

    @Override
    public String toString() {
        // Both values appear verbatim in this string, so anything that logs or prints the object
        // shows the name and id number in full.
        return "PlainRealNameRspVo{" + "realName=" + realName + ", " + "idNo=" + idNo + "}";
    }
}
