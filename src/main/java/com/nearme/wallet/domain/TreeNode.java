/*
 * Tree-shaped serializable node in which each node carries a one-byte transmit type, a string id,
 * an optional ext string and a list of child nodes of the same type, so a whole tree nests through
 * childList. Tags 1 to 4 fix its protostuff field numbers.
 */
package com.nearme.wallet.domain;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class TreeNode implements Serializable {
    private static final long serialVersionUID = 2158132399358931069L;
    @Tag(1)
    private byte  transmitType;
    @Tag(2)
    private String nodeId;
    @Tag(3)
    private List<TreeNode> childList;

    public byte getTransmitType() {
        return transmitType;
    }

    public String getNodeId() {
        return nodeId;
    }

    public List<TreeNode> getChildList()
    {
        return childList;
    }

    /**
     * A second name for the child list: it returns the same list as getChildList, and
     * setTreeNodeVoList is the only setter for that list.
     */
    public List<TreeNode> getTreeNodeVoList()
    {
        return childList;
    }

    public void setTransmitType(byte transmitType) {
        this.transmitType = transmitType;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setTreeNodeVoList(List<TreeNode> treeNodeVoList) {
        this.childList = treeNodeVoList;
    }

    @Tag(4)
    private String ext;

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "TreeNode{" +
                "transmitType=" + transmitType +
                ", nodeId='" + nodeId + '\'' +
                ", childList=" + childList +
                ", ext='" + ext + '\'' +
                '}';
    }
}
