/*
 * Carries a single channel number as a one-field protostuff message, settable through the
 * constructor or the setter.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class UserMessageInfoDeleteBatchReqVo implements Serializable {

    @Tag(1)
    private String channelNo;

    public UserMessageInfoDeleteBatchReqVo() {
    }

    /**
     * Stores the channel number as given, null included.
     */
    public UserMessageInfoDeleteBatchReqVo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

}
