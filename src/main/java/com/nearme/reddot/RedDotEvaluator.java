/*
 * Recomputes red dots bottom-up over a RedDotNode tree and collects the nodes whose dot should be
 * redrawn into the caller's list. The recursion evaluates each child before its parent and reads
 * the child's resulting state and info. Children that were cleared are reported through the shared
 * RedDotManager reporter and reset to INITIALED. Each parent then either takes a dot derived from
 * its children, keeps its own dot, or has it cleared and reported.
 */
package com.nearme.reddot;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.ListUtils;

import java.util.List;

public final class RedDotEvaluator {
    /**
     * Post-order walk: every leaf is added to outputs, and a parent is added only after all its
     * children. A parent is skipped (not added) when its source is LOCAL, when its derived dot is
     * unchanged, or when it has a server id, no child dot and state INITIALED.
     */
    public static void evaluate(RedDotNode node, List<RedDotNode> outputs) {
        if (node == null) {
            return;
        }

        List<RedDotNode> children = node.getChildren();
        if (ListUtils.isNullOrEmpty(children)) {
            outputs.add(node);
            return;
        }
        RedDotType type = RedDotType.NONE;
        int number = 0;
        for (RedDotNode child : children) {
            evaluate(child, outputs);
            // INITIALED children add nothing. CLEARED children are reported, if they have info,
            // then reset so the next pass skips them. Children in any other state contribute
            // below.
            if (RedDotState.INITIALED.equals(child.getState())) {
                continue;
            } else if (RedDotState.CLEARED.equals(child.getState())) {
                // 如果子节点被清除，则上报该子节点
                LogUtil.w("RedDotEvaluator", "evaluateGlobalNodes: report current red, for next evaluate");
                if (child.getRedDotInfo() != null) {
                    RedDotManager.getInstance().reporter.report(child.getId());
                }
                // 回归初始状态
                child.setState(RedDotState.INITIALED);
                continue;
            }

            RedDotType currentType = RedDotType.NONE;
            if (child.getRedDotInfo() == null || RedDotTransmitType.ONLY_SHOW.equals(child
                .getTransmitType())) {
                currentType = RedDotType.NONE;
            } else {
                currentType = child.getRedDotInfo().getType();
            }
            // Combines types so that NUMBER wins over everything, and the result is NONE only if
            // every contributing child is NONE; for example NORMAL, NUMBER(3), NUMBER(2) give
            // NUMBER with number 5. A CORNER child alone gives NORMAL.
            if (RedDotType.NUMBER.equals(type) || RedDotType.NUMBER.equals(currentType)) {
                type = RedDotType.NUMBER;
            } else if (RedDotType.NONE.equals(type) && RedDotType.NONE.equals(currentType)) {
                type = RedDotType.NONE;
            } else {
                type = RedDotType.NORMAL;
            }

            if (RedDotType.NUMBER.equals(currentType)) {
                number += child.getRedDotInfo().getDigit();
            }
        }

        // 1、如果都没有红点，则该节点也不需要展示，则不用计算动态计算红点
        // 2、如果该节点已经有红点
        //    a.如果动态计算后不需要展示，则清除红点
        //    b.如果该节点与计算后的红点不同，则需要更新
        // 3、如果该节点没有红点，则使用动态计算出来的红点
        RedDotInfo redDotInfo = node.getRedDotInfo();
        // A node with no info gets a new dot only when some child contributes, and it is tagged
        // with the node id as target.
        if (redDotInfo == null) {
            if (RedDotType.NONE.equals(type)) {
                outputs.add(node);
                return;
            }
            redDotInfo = new RedDotInfo();
            redDotInfo.setType(type);
            redDotInfo.setDigit(number);
            redDotInfo.setTargetEleBizId(node.getId());
            node.addRedInfo(redDotInfo);
            outputs.add(node);
        } else {
            // 本地红点不参与计算
            if (RedDotNode.Source.LOCAL.equals(node.getSource())) {
                return;
            }
            // An empty id marks a dot that an earlier pass derived from children, so it is
            // recomputed freely. A node whose type and digit are unchanged is not added to
            // outputs.
            if (TextUtils.isEmpty(redDotInfo.getId())) {
                if (RedDotType.NONE.equals(type)) {
                    // 没有红点清除该节点红点
                    node.clearRedInfo();
                    outputs.add(node);
                } else if (!type.equals(redDotInfo.getType()) || redDotInfo.getDigit() != number) {
                    redDotInfo.setType(type);
                    redDotInfo.setDigit(number);
                    outputs.add(node);
                }
            } else {
                // A server dot (non-empty id) with no child dots is kept unless the node is
                // CLEARED, in which case it is reported and removed.
                if (RedDotType.NONE.equals(type)) {
                    if (RedDotState.INITIALED.equals(node.getState())) {
                        // 父节点有红点，不应该出现 INITIALED 状态
                        LogUtil.e("RedDotEvaluator", "父节点有红点ID，不应该出现 INITIALED ");
                        return;
                    }
                    if (RedDotState.CLEARED.equals(node.getState())) {
                        LogUtil.w("RedDotEvaluator",
                            "evaluateGlobalNodes: report current node, because child not red info");
                        // 父节点如果已经标记为清除，上报
                        RedDotManager.getInstance().reporter.report(node.getId());
                        // 没有红点清除该节点红点
                        node.clearRedInfo();
                        outputs.add(node);
                    } else {
                        // 子节点都没有红点，保持该节点红点
                        outputs.add(node);
                    }
                } else {
                    // When children still have dots, the server dot is reported as seen and
                    // replaced by the derived one.
                    LogUtil.w("RedDotEvaluator", "evaluateGlobalNodes:report parent, because child has red dot");
                    RedDotManager.getInstance().reporter.report(node.getId());
                    node.clearRedInfo();
                    redDotInfo = new RedDotInfo();
                    redDotInfo.setType(type);
                    redDotInfo.setDigit(number);
                    redDotInfo.setTargetEleBizId(node.getId());
                    node.addRedInfo(redDotInfo);
                    outputs.add(node);
                }
            }
        }
    }
}
