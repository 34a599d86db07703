/*
 * Splits message channels into two NewMsgChannelVo lists, topChannels and downChannels. Either
 * list may be null when absent, and the getters return the stored lists themselves.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class NewMsgChannelQueryRspVo implements Serializable {

    @Tag(1)
    private List<NewMsgChannelVo> topChannels;
    @Tag(2)
    private List<NewMsgChannelVo> downChannels;

    public List<NewMsgChannelVo> getTopChannels() {
        return topChannels;
    }

    public void setTopChannels(List<NewMsgChannelVo> topChannels) {
        this.topChannels = topChannels;
    }

    public List<NewMsgChannelVo> getDownChannels() {
        return downChannels;
    }

    public void setDownChannels(List<NewMsgChannelVo> downChannels) {
        this.downChannels = downChannels;
    }

}
