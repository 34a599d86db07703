/*
 * Serializable payment-status payload reporting how many cards are active and whether the card
 * limit has been reached. It is serialized by protostuff under tags 1 and 2.
 */
package com.nearme.wallet.qp.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class PayStatusRsp implements Serializable{

    private static final long serialVersionUID = 3713327073661315323L;

    /**
     * Boxed rather than primitive, so a field absent from the response stays null instead of zero.
     */
    @Tag(1)
    private Integer activeCardNum;

    /**
     * Boxed Boolean, so readers must handle null as well as true and false.
     */
    @Tag(2)
    private Boolean reachedMaxCardNum;

    /**
     * Lets an instance be created empty and filled in later through the setters.
     */
    public PayStatusRsp(){

    }

    public PayStatusRsp(Integer activeCardNum, Boolean reachedMaxCardNum) {
        this.activeCardNum = activeCardNum;
        this.reachedMaxCardNum = reachedMaxCardNum;
    }

    public Integer getActiveCardNum() {
        return activeCardNum;
    }

    public void setActiveCardNum(Integer activeCardNum) {
        this.activeCardNum = activeCardNum;
    }

    public Boolean getReachedMaxCardNum() {
        return reachedMaxCardNum;
    }

    public void setReachedMaxCardNum(Boolean reachedMaxCardNum) {
        this.reachedMaxCardNum = reachedMaxCardNum;
    }

    @Override
    public String toString() {
        return "PayStatusRsp{" +
                "activeCardNum=" + activeCardNum +
                ", reachedMaxCardNum=" + reachedMaxCardNum +
                '}';
    }
}
