package com.nearme.reddot.event;

/**
 * A message about one red-dot node, named by its id.
 */
public abstract class AbsRedDotMessage extends RedDotEvent {
    public final String nodeId;

    protected AbsRedDotMessage(String nodeId) {
        this.nodeId = nodeId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{nodeId='" + nodeId + "'}";
    }
}
