/*
 * One node of the red-dot tree. It links to its parent and to a lazily created child list, and
 * carries an optional RedDotInfo plus a display state. addRedInfo and clearRedInfo move the state
 * between SHOWED and INITIALED while setting or dropping the info. RedDotTree searches these nodes
 * by id and by cateId, and mutates the list returned by getChildren in place.
 */
package com.nearme.reddot;

import android.text.TextUtils;

import com.nearme.common.util.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RedDotNode {

    private String id;
    private RedDotNode parentNode;
    /**
     * Null until addChild or setChildren runs; callers check for null or empty before using it.
     */
    private List<RedDotNode> children;
    private RedDotTransmitType transmitType;
    private boolean dirty;
    private RedDotInfo redDotInfo;

    /**
     * New nodes start as INITIALED; CLEARED is reached only through setState.
     */
    private RedDotState state = RedDotState.INITIALED;
    private String cateId;

    private Source source = Source.NET;

    public enum Source {
        NET,
        LOCAL
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RedDotNode getParentNode() {
        return parentNode;
    }

    public void setParentNode(RedDotNode parentNode) {
        this.parentNode = parentNode;
    }

    public List<RedDotNode> getChildren() {
        return children;
    }

    public void setChildren(List<RedDotNode> children) {
        this.children = children;
    }

    /**
     * Keeps both directions of the link in step. No duplicate check is made, unlike
     * RedDotTree.addNode, so adding the same id twice gives two entries.
     */
    public void addChild(RedDotNode newNode) {
        if (children == null) {
            children = new ArrayList<>();
        }

        children.add(newNode);
        newNode.setParentNode(this);
    }

    /**
     * Matches by id rather than by identity and removes only the first match. The removed child's
     * parent link is left unchanged.
     */
    public void removeChild(RedDotNode redDotNode) {
        if (ListUtils.isNullOrEmpty(this.children) || redDotNode == null) {
            return;
        }

        for (Iterator<RedDotNode> iterator = this.children.iterator(); iterator.hasNext(); ) {
            RedDotNode next = iterator.next();
            if (TextUtils.equals(redDotNode.getId(), next.getId())) {
                iterator.remove();
                return;
            }
        }
    }


    public RedDotTransmitType getTransmitType() {
        return transmitType;
    }

    public void setTransmitType(RedDotTransmitType transmitType) {
        this.transmitType = transmitType;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public RedDotInfo getRedDotInfo() {
        return redDotInfo;
    }

    public void setRedDotInfo(RedDotInfo redDotInfo) {
        this.redDotInfo = redDotInfo;
    }

    public RedDotState getState() {
        return state;
    }

    public void setState(RedDotState state) {
        this.state = state;
    }

    /**
     * Replaces any previous info and marks the node SHOWED, even if redDotInfo is null.
     */
    public void addRedInfo(RedDotInfo redDotInfo) {
        this.redDotInfo = redDotInfo;
        this.state = RedDotState.SHOWED;
    }

    /**
     * Returns the state to INITIALED, not CLEARED.
     */
    public void clearRedInfo() {
        this.redDotInfo = null;
        this.state = RedDotState.INITIALED;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    @Override
    public String toString() {
        return "RedDotNode{" +
                "source=" + source +
                ", id='" + id + '\'' +
                ", transmitType=" + transmitType +
                ", dirty=" + dirty +
                ", redDotInfo=" + redDotInfo +
                ", state=" + state +
                ", cateId='" + cateId + '\'' +
                '}';
    }

    public static final class RedDotNodeBuilder {

        /**
         * Callers take the configured node from this public field.
         */
        public RedDotNode node;

        public RedDotNodeBuilder() {
            node = new RedDotNode();
        }

        public final RedDotNodeBuilder withSource(Source source) {
            node.setSource(source);
            return this;
        }

        public final RedDotNodeBuilder withId(String id) {
            node.setId(id);
            return this;
        }


    }
}
