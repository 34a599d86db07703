/*
 * Versioned page tree attached to a badge list reply, holding a tree version number and a root
 * TreeNode as protostuff-tagged fields.
 */
package com.nearme.wallet.domain;

import io.protostuff.Tag;

import java.io.Serializable;

public class PageTreeVo implements Serializable {

    private static final long serialVersionUID = 7642531287364952243L;

    /**
     * Boxed Long, null when the reply does not send a version.
     */
    @Tag(1)
    private Long treeVersion;

    @Tag(2)
    private TreeNode rootNode;

    /**
     * getRootNodeVo and setRootNodeVo read and write the same rootNode field as getRootNode and
     * setRootNode, so both pairs can be used interchangeably.
     */
    public TreeNode getRootNodeVo() {
        return rootNode;
    }

    public void setRootNodeVo(TreeNode rootNode) {
        this.rootNode = rootNode;
    }

    public Long getTreeVersion() {
        return treeVersion;
    }

    public void setTreeVersion(Long treeVersion) {
        this.treeVersion = treeVersion;
    }

    public TreeNode getRootNode() {
        return rootNode;
    }

    public void setRootNode(TreeNode rootNode) {
        this.rootNode = rootNode;
    }

    @Override
    public String toString() {
        return "PageTreeVo{" +
                ", treeVersion='" + treeVersion + '\'' +
                ", rootNode=" + rootNode +
                '}';
    }
}
