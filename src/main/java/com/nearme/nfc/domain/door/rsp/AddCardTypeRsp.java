package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

/**
 * Answer of a door-card script request: the first or the follow-up script.
 */
public class AddCardTypeRsp {
    @Tag(1)
    private CommandRspVO firstScript;
    @Tag(2)
    private CommandRspVO followScriptRsp;

    public CommandRspVO getFirstScript() {
        return firstScript;
    }

    public void setFirstScript(CommandRspVO firstScript) {
        this.firstScript = firstScript;
    }

    public CommandRspVO getFollowScriptRsp() {
        return followScriptRsp;
    }

    public void setFollowScriptRsp(CommandRspVO followScriptRsp) {
        this.followScriptRsp = followScriptRsp;
    }
}
