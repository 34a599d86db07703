package com.nearme.reddot.event;

/**
 * The node was clicked: its dot is erased when its erase rule is CLICK.
 */
public class RedDotMessage extends AbsRedDotMessage {

    public RedDotMessage(String nodeId) {
        super(nodeId);
    }
}
