package com.nearme.reddot.event;

/**
 * An event about the node: its dot is erased when its erase rule is EVENT, or when flag is set.
 */
public class RedDotStateMessage extends AbsRedDotMessage {
    public final boolean flag;

    public RedDotStateMessage(String nodeId, boolean flag) {
        super(nodeId);
        this.flag = flag;
    }
}
