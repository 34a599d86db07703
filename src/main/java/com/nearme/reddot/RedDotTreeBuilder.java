/*
 * Converts server TreeNode data into RedDotNode trees and prepares data for red dot evaluation.
 * build copies ids, transmit types and the ext category recursively. collectRedDotInfos gathers
 * the id-carrying dots that are still in play, skipping LOCAL subtrees. filterBadges drops badges
 * the reporter has recorded as dismissed or in its history. mergeTrees overlays a local tree onto
 * a network tree: ids pair the children, matching nodes merge recursively, and network nodes
 * missing locally are removed.
 */
package com.nearme.reddot;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.ListUtils;
import com.nearme.utils.listdiff.DefaultListDiffPolicy;
import com.nearme.utils.listdiff.ListDiffCallback;
import com.nearme.utils.listdiff.ListDiffer;
import com.nearme.utils.listdiff.PolicyKey;
import com.nearme.wallet.domain.BadgeInfoVo;
import com.nearme.wallet.domain.TreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class RedDotTreeBuilder {
    /**
     * build red dot tree from TreeNode
     */
    public static RedDotNode build(TreeNode node, RedDotNode parent) {
        // Depth-first copy in which each new node gets its parent link before its children are
        // built. A leaf gets no children list at all, rather than an empty one.
        List<TreeNode> child = node.getChildList();
        LogUtil.w("RedDotTreeBuilder", "node: " + node);

        RedDotNode redDotNode = new RedDotNode();
        redDotNode.setId(node.getNodeId());
        // Transmit codes 1, 2 and 3 map to the three types; any other value falls back to
        // SHOW_AND_TRANSMIT.
        switch (node.getTransmitType()) {
            case 1:
                redDotNode.setTransmitType(RedDotTransmitType.SHOW_AND_TRANSMIT);
                break;
            case 2:
                redDotNode.setTransmitType(RedDotTransmitType.ONLY_TRANSMIT);
                break;
            case 3:
                redDotNode.setTransmitType(RedDotTransmitType.ONLY_SHOW);
                break;
            default:
                redDotNode.setTransmitType(RedDotTransmitType.SHOW_AND_TRANSMIT);
                break;
        }

        redDotNode.setParentNode(parent);
        redDotNode.setCateId(parseCateId(node.getExt()));

        if (ListUtils.isNullOrEmpty(child)) {
            return redDotNode;
        }

        List<RedDotNode> childRedDotNodeList = new ArrayList<>();
        redDotNode.setChildren(childRedDotNodeList);
        for (TreeNode eachChild : child) {
            childRedDotNodeList.add(build(eachChild, redDotNode));
        }
        return redDotNode;
    }

    /**
     * Returns the "biz_cat" string from the ext JSON. Empty input, an empty value, non-object JSON
     * or any parse exception all give null.
     */
    private static String parseCateId(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONObject jsonObject = (JSONObject) JSON.parse(str);
            String string = jsonObject.getString("biz_cat");
            if (!TextUtils.isEmpty(string)) {
                LogUtil.w("TreeBuilder", "ext: " + str);
                return string;
            }
        } catch (Exception e) {
            LogUtil.w("TreeBuilder", "parse ext failed: " + str);
        }
        return null;
    }

    /**
     * collect the red dot infos with id in the tree
     */
    public static void collectRedDotInfos(List<RedDotInfo> stateInfos, RedDotNode node) {
        // Pre-order walk that appends to the caller's list; a null node is a no-op, but a null
        // list throws.
        if (node == null) {
            return;
        }
        if (stateInfos == null) {
            throw new NullPointerException("stateList cannot be null");
        }

        List<RedDotNode> child = node.getChildren();
        // A LOCAL node ends the walk for its whole subtree, so no dot below it is collected.
        if (RedDotNode.Source.LOCAL.equals(node.getSource())) {
            return;
        }

        // Only nodes that have left INITIALED and carry info with a non-empty id are collected.
        if (!RedDotState.INITIALED.equals(node.getState())) {
            RedDotInfo info = node.getRedDotInfo();
            if (info != null && !TextUtils.isEmpty(info.getId())) {
                stateInfos.add(node.getRedDotInfo());
            }
        }

        if (ListUtils.isNullOrEmpty(child)) {
            return;
        }

        for (RedDotNode eachChild : child) {
            collectRedDotInfos(stateInfos, eachChild);
        }
    }

    /**
     * 此处应该过滤掉两类，一类是上报过的 flag 的，，一类是消除已经过的历史数据
     */
    public static void filterBadges(List<BadgeInfoVo> badgeInfoVos, List<RedDotInfo> outList) {
        // A badge is dropped when the reporter's pending entry for its target node has the same
        // red dot id, or when its id is in the history. For example, a pending entry with id b1
        // for node n hides badge b1 on n but not badge b2 on n.
        if (badgeInfoVos == null) {
            throw new NullPointerException("list must not be null");
        }

        for (BadgeInfoVo badgeInfoVo : badgeInfoVos) {
            RedDotReporter reporter = RedDotManager.getInstance().reporter;
            RedDotInfo reportedInfo;
            if (reporter.reportedIds.containsKey(badgeInfoVo.getTargetEleBizId())
                && (reportedInfo = reporter.reportedIds.get(badgeInfoVo.getTargetEleBizId())) != null
                && TextUtils.equals(reportedInfo.getId(), badgeInfoVo.getId())) {
                LogUtil.w("RedDotTreeBuilder", "user has clear reddot, donnot show again: "
                    + badgeInfoVo.getTargetEleBizId() + ", redotid = " + badgeInfoVo.getId());
                continue;
            } else if (RedDotManager.getInstance().reporter.history.contains(badgeInfoVo.getId())) {
                LogUtil.w("RedDotTreeBuilder", "historic reddot id, donnot show agagin: " + badgeInfoVo.getId());
                continue;
            }

            outList.add(new RedDotInfo(badgeInfoVo));
        }
    }

    /**
     * The network tree always takes the local version. A missing local root empties the result, a
     * missing network root adopts the local root, and otherwise the nodes are merged into the
     * network tree.
     */
    public static void mergeTrees(RedDotTree local, RedDotTree net) {
        if (local == null || net == null) {
            LogUtil.w("mergeTree", "error, tree is null");
            return;
        }
        net.setVersion(local.getVersion());
        RedDotNode localRoot = local.getRoot();
        if (localRoot == null) {
            net.setRoot(null);
            return;
        }

        RedDotNode netRoot = net.getRoot();
        if (netRoot == null) {
            net.setRoot(localRoot);
            return;
        }

        mergeNode(localRoot, netRoot);
    }

    /**
     * local 到 net 目标树上
     */
    static void mergeNode(RedDotNode local, RedDotNode net) {
        // Transmit type always comes from the local node; children are paired by id via
        // NodeDiffCallback.
        net.setTransmitType(local.getTransmitType());

        List<RedDotNode> removeList = new ArrayList<>();
        ListDiffer<RedDotNode> listDiffer = new ListDiffer<>(new NodeDiffCallback());
        listDiffer.diff(local.getChildren(), net.getChildren(), new ListDiffCallback<RedDotNode>() {
            @Override
            public final void onUpdated(RedDotNode diff, RedDotNode old) {
                mergeNode(diff, old);
            }

            @Override
            public final void onAdded(RedDotNode added) {
                net.addChild(added);
            }

            @Override
            public final void onDeleted(RedDotNode deleted) {
                // Only NET-sourced nodes are removed, so other sources stay on the network tree.
                // The removals are applied after the diff returns.
                if (RedDotNode.Source.NET.equals(deleted.getSource())) {
                    removeList.add(deleted);
                }
            }
        });
        for (RedDotNode node : removeList) {
            net.removeChild(node);
        }
    }

    /**
     * Items match by id and their contents compare with equals; updates are handled first, then
     * deletions, then additions.
     */
    static final class NodeDiffCallback extends DefaultListDiffPolicy<RedDotNode> {
        @Override
        public final boolean areItemsSame(RedDotNode oldItem, RedDotNode newItem) {
            return TextUtils.equals(oldItem.getId(), newItem.getId());
        }

        @Override
        public final boolean areContentsSame(RedDotNode oldItem, RedDotNode newItem) {
            return Objects.equals(oldItem, newItem);
        }

        @Override
        public final PolicyKey[] getOrder() {
            return new PolicyKey[]{PolicyKey.UPDATE, PolicyKey.DELETE, PolicyKey.ADD};
        }
    }
}
