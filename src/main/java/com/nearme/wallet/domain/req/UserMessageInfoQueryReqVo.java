/*
 * Carries a page number and a channel number as a two-field protostuff message.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class UserMessageInfoQueryReqVo implements Serializable {

    /**
     * Primitive int, so the no-argument constructor leaves it at 0 rather than null, and nothing
     * here checks its range.
     */
    @Tag(1)
    private int pageNum;
    @Tag(2)
    private String channelNo;

    public UserMessageInfoQueryReqVo() {
    }

    public UserMessageInfoQueryReqVo(int pageNum, String channelNo) {
        this.pageNum = pageNum;
        this.channelNo = channelNo;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

}
