/*
 * Holds three protostuff-tagged fields, two string numbers and an int status, with accessors.
 * status defaults to 0 until it is set.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

public class WithDrawTagRsp {
    @Tag(1)
    private String seqNo;//提现流水
    @Tag(2)
    private String flowNo;//关联流水号
    @Tag(3)
    private int status ;//状态

    public String getSeqNo() {
        return seqNo;
    }
    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }
    public String getFlowNo() {
        return flowNo;
    }
    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Quotes both strings, so an empty instance prints as WithDrawTagRsp{seqNo='null',
        // flowNo='null', status=0}.
        return "WithDrawTagRsp{" +
                "seqNo='" + seqNo + '\'' +
                ", flowNo='" + flowNo + '\'' +
                ", status=" + status +
                '}';
    }
}
