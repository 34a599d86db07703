/*
 * Holds the red-dot tree from a single root and looks nodes up by id or by cateId, storing results
 * in two maps. On a miss, lookups fall back to a depth-first, pre-order walk from root and store
 * what they find. removeNode unlinks a node from its parent and drops its own cache entries.
 * addNode and addNodeWithCateId attach a node under a parent found by either key, skipping
 * siblings that have the same id. dump writes an indented listing for diagnostics.
 */
package com.nearme.reddot;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.ListUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 红点树
 */
public class RedDotTree {

    private static final String TAG = "RedDotTree";
    private RedDotNode root;

    /**
     * Only stored here and printed by dump; nothing in this class compares or increments it.
     */
    private long version;

    /**
     * 缓存node
     */
    @JSONField(serialize = false)
    Map<String, RedDotNode> cached = new HashMap<>();

    /**
     * Maps a cateId to a node id rather than to the node, so resolution still goes through getNode
     * and its cache. Only getNodeWithCateId fills it.
     */
    Map<String, String> cachedCateIds = new HashMap<>();


    public void setRoot(RedDotNode root) {
        this.root = root;
    }

    public RedDotNode getRoot() {
        return root;
    }

    /**
     * Returns false only when the parent cannot be found. A sibling with the same id is logged and
     * skipped, but the method still returns true. Duplicates are checked only among that parent's
     * children, not across the tree. The new node is not put in cached until a later getNode finds
     * it.
     */
    boolean addNode(RedDotNode redDotNode, String parent) {

        //step1:get the parent node
        RedDotNode parentNode = getNode(parent);

        if (parentNode == null) {
            LogUtil.w(TAG, "addNode: not found node with id: " + parent);
            return false;
        }

        List<RedDotNode> children = parentNode.getChildren();
        // An empty existing list is replaced with a new one rather than appended to.
        if (ListUtils.isNullOrEmpty(children)) {
            children = new ArrayList<>();
            children.add(redDotNode);
            parentNode.setChildren(children);
            redDotNode.setParentNode(parentNode);
        } else {
            boolean exits = false;

            for (RedDotNode node : children) {
                if (TextUtils.equals(node.getId(), redDotNode.getId())) {
                    LogUtil.w(TAG, "addNode: node exits with id: " + redDotNode.getId());
                    exits = true;
                    break;
                }
            }

            if (!exits) {
                children.add(redDotNode);
                redDotNode.setParentNode(parentNode);
            }
        }

        return true;

    }

    /**
     * Same steps as addNode, but the parent is resolved by cateId through getNodeWithCateId.
     */
    boolean addNodeWithCateId(RedDotNode redDotNode, String parent) {

        //step1:get the parent node
        RedDotNode parentNode = getNodeWithCateId(parent);

        if (parentNode == null) {
            LogUtil.w(TAG, "addNodeWithCateId: not found node with id: " + parent);
            return false;
        }

        List<RedDotNode> children = parentNode.getChildren();
        if (ListUtils.isNullOrEmpty(children)) {
            children = new ArrayList<>();
            children.add(redDotNode);
            parentNode.setChildren(children);
            redDotNode.setParentNode(parentNode);
        } else {
            boolean exits = false;

            for (RedDotNode node : children) {
                if (TextUtils.equals(node.getId(), redDotNode.getId())) {
                    LogUtil.w(TAG, "node exits with id: " + redDotNode.getId());
                    exits = true;
                    break;
                }
            }

            if (!exits) {
                children.add(redDotNode);
                redDotNode.setParentNode(parentNode);
            }
        }
        return true;
    }

    public RedDotNode getNode(String id) {

        if (TextUtils.isEmpty(id)) {
            LogUtil.w(TAG, "id is empty, skip");
            return null;
        }

        // A cache hit is returned without checking that the node is still reachable from root.
        RedDotNode redDotNode = cached.get(id);

        if (redDotNode == null) {

            // Pre-order search, so the first node with this id wins: if a parent and its child
            // share an id, the parent is returned.
            redDotNode = searchNode(id, root);

            if (redDotNode != null) {
                cached.put(id, redDotNode);
            }

        }

        return redDotNode;
    }

    public RedDotNode getNodeWithCateId(String cateId) {

        if (TextUtils.isEmpty(cateId)) {
            LogUtil.w(TAG, "cateId is empty, skip");
            return null;
        }

        String nodeId = cachedCateIds.get(cateId);

        if (TextUtils.isEmpty(nodeId)) {
            RedDotNode redDotNode = null;
            redDotNode = searchNodeWitchCateId(cateId, root);

            if (redDotNode == null) {
                return null;
            }

            // The stored key is the found node's own cateId, which equals the argument because
            // TextUtils.equals matched them.
            cachedCateIds.put(redDotNode.getCateId(), redDotNode.getId());
            return redDotNode;
        }

        return getNode(nodeId);
    }


    void removeNode(String nodeId) {

        RedDotNode node = getNode(nodeId);

        if (node == null) {
            LogUtil.w(TAG, "removeNode: node not found with id: " + nodeId);
            return;
        }

        RedDotNode parent = node.getParentNode();

        // Root has no parent, so a request to remove it is refused here.
        if (parent == null) {
            LogUtil.w(TAG, "removeNode: node is root or invalid with id: " + nodeId);
            return;
        }

        List<RedDotNode> children = parent.getChildren();

        if (ListUtils.isNullOrEmpty(children)) {
            LogUtil.w(TAG, "removeNode: this is impossible!!");
            return;
        }

        // List.remove uses equals, which RedDotNode does not override, so this removes the exact
        // instance that was found.
        children.remove(node);
        node.setParentNode(null);
        cached.remove(nodeId);

        if (cachedCateIds != null) {

            String cateId = "";

            // Reverse lookup: finds the first cateId whose value is this node id, and that key is
            // then removed.
            for (Map.Entry<String, String> entry : cachedCateIds.entrySet()) {
                if (TextUtils.equals(entry.getValue(), nodeId)) {
                    cateId = entry.getKey();
                    break;
                }
            }

            cachedCateIds.remove(cateId);
        }


    }

    private RedDotNode searchNode(String id, RedDotNode root) {

        if (root == null) {
            return null;
        }

        if (TextUtils.equals(id, root.getId())) {
            return root;
        }

        List<RedDotNode> children = root.getChildren();

        if (ListUtils.isNullOrEmpty(children)) {
            return null;
        }

        for (RedDotNode input : children) {
            RedDotNode node = searchNode(id, input);
            if (node != null) {
                return node;
            }
        }

        return null;
    }

    private RedDotNode searchNodeWitchCateId(String cateId, RedDotNode root) {
        if (root == null) {
            return null;
        }

        // A node with a null cateId matches only a null argument, which getNodeWithCateId never
        // passes.
        if (TextUtils.equals(cateId, root.getCateId())) {
            return root;
        }

        List<RedDotNode> children = root.getChildren();

        if (ListUtils.isNullOrEmpty(children)) {
            return null;
        }

        for (RedDotNode input : children) {
            RedDotNode node = searchNodeWitchCateId(cateId, input);
            if (node != null) {
                return node;
            }
        }

        return null;
    }

    public void updateNode() {

    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getVersion() {
        return this.version;
    }

    /**
     * Writes the version, a header row, then every node in pre-order, one per line.
     */
    public void dump(PrintWriter pw) {
        pw.print("treeVersion: ");
        pw.println(getVersion());
        pw.println("bizId,redInfo,transmit,cateId,state");
        pw.println("----------------------");
        dumpNode(pw, getRoot(), 0);
    }

    /**
     * deep adds two spaces per level, so a node at depth 2 gets four spaces before its id.
     */
    private void dumpNode(PrintWriter writer, RedDotNode root, int deep) {

        if (root == null) {
            writer.println("root is null ");
            return;
        }

        dumpNodeInner(writer, root, deep);

        List<RedDotNode> children = root.getChildren();

        if (children == null) {
            return;
        }

        for (RedDotNode input : children) {
            dumpNode(writer, input, deep + 1);
        }
    }

    private void dumpNodeInner(PrintWriter writer, RedDotNode root, int deep) {
        writer.print(getSpace(deep));
        writer.print(root.getId());

        RedDotInfo redDotInfo = root.getRedDotInfo();

        if (redDotInfo == null) {
            writer.print(",null");
        } else {

            // NUMBER nodes print their digit; every other type prints its enum name.
            if (RedDotType.NUMBER == redDotInfo.getType()) {
                writer.print(",number# ");
                writer.print(redDotInfo.getDigit());
            } else {
                writer.print(",");
                writer.print(redDotInfo.getType().name());
            }

        }

        writer.print(",trans: ");
        writer.print(root.getTransmitType());

        writer.print(",cateId: ");
        writer.print(root.getCateId());

        writer.print(",state: ");
        writer.println(root.getState().name());
    }

    private String getSpace(int num) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < num; i++) {
            sb.append("  ");
        }

        return sb.toString();
    }


}
