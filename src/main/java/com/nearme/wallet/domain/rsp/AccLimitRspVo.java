/*
 * Holds one limit record from the server: a sub-account type string plus a single-transaction
 * limit and a cumulative limit. It is the payload carried by
 * AccLimitRspVoPbResult_WalletLimitAmountRequest.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

public class AccLimitRspVo {

    private static final long serialVersionUID = 6529685098267757690L;

    /**
     * Tag numbers fix each field's slot in the protostuff encoding. Renumbering a field stops data
     * written under the old number from decoding into it.
     */
    @Tag(1)
    private String subAcctp;
    /**
     * 交易限额
     */
    @Tag(2)
    private Long limitAmt;
    /**
     * 累计交易限额
     */
    @Tag(3)
    private Long totalLimitAmt;


    public AccLimitRspVo() {
    }


    public String getSubAcctp() {
        return subAcctp;
    }


    public void setSubAcctp(String subAcctp) {
        this.subAcctp = subAcctp;
    }


    public Long getLimitAmt() {
        return limitAmt;
    }


    public void setLimitAmt(Long limitAmt) {
        this.limitAmt = limitAmt;
    }


    public Long getTotalLimitAmt() {
        return totalLimitAmt;
    }


    public void setTotalLimitAmt(Long totalLimitAmt) {
        this.totalLimitAmt = totalLimitAmt;
    }

    /**
     * No argument is checked. All three fields are reference types, so any of them may be left
     * null here and show up as null in the getters.
     */
    public AccLimitRspVo(String subAcctp, Long limitAmt, Long totalLimitAmt) {
        super();
        this.subAcctp = subAcctp;
        this.limitAmt = limitAmt;
        this.totalLimitAmt = totalLimitAmt;
    }

    @Override
    public String toString() {
        return "AccLimitRspVo{"
                + "subAcctp='"
                + subAcctp
                + '\''
                + ", limitAmt="
                + limitAmt
                + ", totalLimitAmt="
                + totalLimitAmt
                + '}';
    }
}
