/*
 * Describes one message channel: its MsgChannelInfoVo, the latest message, a flag for whether the
 * channel holds any messages, a second MessageVo under displayOutMsg, and a red-dot state string.
 * All fields are references, so each may be null when the reply omits it. No toString is defined,
 * so it prints as its class name and hash.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class NewMsgChannelVo implements Serializable {

    @Tag(1)
    private MsgChannelInfoVo msgChannelInfo;
    /**
     * latestMsg and displayOutMsg are separate MessageVo slots on tags 2 and 4. Nothing here
     * requires them to hold the same message.
     */
    @Tag(2)
    private MessageVo latestMsg;
    /**
     * Boxed, so null is possible as well as true and false. Unbox only after a null check.
     */
    @Tag(3)
    private Boolean existMsgInChannel;
    @Tag(4)
    private MessageVo displayOutMsg;
    @Tag(5)
    private String redDotMessageState;

    public MsgChannelInfoVo getMsgChannelInfo() {
        return msgChannelInfo;
    }

    public void setMsgChannelInfo(MsgChannelInfoVo msgChannelInfo) {
        this.msgChannelInfo = msgChannelInfo;
    }

    public MessageVo getLatestMsg() {
        return latestMsg;
    }

    public void setLatestMsg(MessageVo latestMsg) {
        this.latestMsg = latestMsg;
    }

    public Boolean getExistMsgInChannel() {
        return existMsgInChannel;
    }

    public void setExistMsgInChannel(Boolean existMsgInChannel) {
        this.existMsgInChannel = existMsgInChannel;
    }

    public String getRedDotMessageState() {
        return redDotMessageState;
    }

    public void setRedDotMessageState(String redDotMessageState) {
        this.redDotMessageState = redDotMessageState;
    }

    /**
     * The accessors for tag 4 sit after those for tag 5. Encoding follows the tag numbers, not the
     * order in the source.
     */
    public MessageVo getDisplayOutMsg() {
        return displayOutMsg;
    }

    public void setDisplayOutMsg(MessageVo displayOutMsg) {
        this.displayOutMsg = displayOutMsg;
    }

}
