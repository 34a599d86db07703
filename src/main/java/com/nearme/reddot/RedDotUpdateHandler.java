/*
 * Serializes all red-dot tree work onto one looper thread: it loads the tree from a preference
 * cache or the network, merges later server trees into it, diffs server badge lists against the
 * red-dot infos already in the tree, and applies local node additions, removals, updates and erase
 * events. Network listeners only turn their results into messages, so every change to the tree and
 * the listener maps happens in handleMessage. Each change ends in scheduleTreeUpdate, which
 * re-evaluates the tree from the root, saves it, notifies node and group listeners on the main
 * thread and sets the launcher badge count. MSG_INIT_TREE has to succeed first, because nearly
 * every other case does nothing while the tree is null.
 */
package com.nearme.reddot;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.nearme.common.LauncherBadgeManager;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.ListUtils;
import com.nearme.network.RequestDispatcher;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.reddot.event.AbsRedDotMessage;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.reddot.event.RedDotMessageList;
import com.nearme.reddot.event.RedDotEvent;
import com.nearme.reddot.event.RedDotStateMessage;
import com.nearme.transaction.TransactionListener;
import com.nearme.utils.listdiff.DefaultListDiffPolicy;
import com.nearme.utils.listdiff.ListDiffCallback;
import com.nearme.utils.listdiff.ListDiffer;
import com.nearme.utils.listdiff.PolicyKey;
import com.nearme.wallet.domain.BadgeInfoVo;
import com.nearme.wallet.domain.BadgeRspVo;
import com.nearme.wallet.domain.PageTreeVo;
import com.nearme.wallet.domain.RedDotInfoReq;
import com.nearme.wallet.domain.TreeNode;
import com.nearme.wallet.utils.ThreadUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Callers post messages to this handler, and each message is handled in turn on the looper passed
 * to the constructor.
 */
public final class RedDotUpdateHandler extends Handler {

    /**
     * Read once when the class loads; when set, full server responses and tree dumps go to the
     * log.
     */
    private static final boolean DEBUG = Log.isLoggable("RedDotUpdateHandler", Log.VERBOSE);
    /**
     * Gets a reference to every tree adopted here, is told the node id when a click-erasable dot
     * is cleared, and is asked to report cached data after each badge sync.
     */
    private RedDotReporter callback;
    /**
     * Null until a cached tree is loaded or the first full network fetch builds one; most message
     * cases log and stop while it is null.
     */
    RedDotTree tree;
    /**
     * Preference key under which the whole tree is stored as one JSON string.
     */
    private String treeCacheKey = "reddot_tree";

    /**
     * Listener for badge-only requests (fetchTree(false)); a null success result is dropped and a
     * failure is only logged, so neither changes the tree or the state.
     */
    private TransactionListener<BadgeRspVo> redDotsListener = new TransactionListener<BadgeRspVo>() {
        @Override
        public void onTransactionSucess(int taskType, int resultCode, Object request, BadgeRspVo result) {
            if (DEBUG) {
                LogUtil.logLongMsg("RedDotUpdateHandler", "fetchRedDotsListener： BadgeRspVo = " + result);
            }
            if (result != null) {
                obtainMessage(MSG_FETCH_REDDOTS_SUCCESS, result).sendToTarget();
            }
        }

        @Override
        public void onTransactionFailed(int taskType, int resultCode, Object request, Object result) {
            LogUtil.w("RedDotUpdateHandler", "fetchRedDotsListener: load data failed " + result);
        }
    };

    /**
     * Listener for full tree requests; it forwards null results and failures as well, so the
     * handler can reset the initial state and a later MSG_INIT_TREE can retry.
     */
    private TransactionListener<BadgeRspVo> treeListener = new TransactionListener<BadgeRspVo>() {
        @Override
        public void onTransactionSucess(int taskType, int resultCode, Object request, BadgeRspVo result) {
            obtainMessage(MSG_FETCH_TREE_SUCCESS, result).sendToTarget();
        }

        @Override
        public void onTransactionFailed(int taskType, int resultCode, Object request, Object result) {
            obtainMessage(MSG_FETCH_TREE_FAIL, result).sendToTarget();
        }
    };
    /**
     * Codes 1 to 10 are commands from callers; 20 to 22 carry network results back onto this
     * handler's thread.
     */
    private final static int MSG_INIT_TREE = 1;
    private final static int MSG_BUILD_TREE = 2;
    private final static int MSG_DUMP_TREE = 3;
    private final static int MSG_REGISTER_LISTENER = 4;
    private static final int MSG_ADD_LOCAL_NODE = 5;
    private static final int MSG_REMOVE_NODE = 6;
    private static final int MSG_UPDATE_NODE = 7;
    private static final int MSG_POST_MESSAGE = 8;
    private static final int MSG_UPDATE_TREE = 9;
    private static final int MSG_REFRESH_TREE = 10;

    private final static int MSG_FETCH_REDDOTS_SUCCESS = 20;
    private final static int MSG_FETCH_TREE_SUCCESS = 21;
    private final static int MSG_FETCH_TREE_FAIL = 22;

    /**
     * Being static, this state is shared by every instance of the handler; it stops a second full
     * fetch while the first is still in flight.
     */
    private volatile static InitialState state = InitialState.NONE;

    RedDotUpdateHandler(Looper looper, RedDotReporter callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Three paths: no tree and no usable cache starts a full fetch and marks INITIALING; a
            // cached tree with a root is adopted at once without any request; an existing tree
            // only asks the server for badges.
            case MSG_INIT_TREE: {
                if (InitialState.INITIALING.equals(state)) {
                    LogUtil.w("RedDotUpdateHandler", "initialing.. skip sync");
                    break;
                }
                if (tree == null) {
                    RedDotTree cachedTree = loadCachedTree();
                    if (cachedTree == null || cachedTree.getRoot() == null) {
                        LogUtil.w("RedDotUpdateHandler", "init tree from net");
                        fetchTree(true);
                        state = InitialState.INITIALING;
                    } else {
                        tree = cachedTree;
                        callback.tree = tree;
                        state = InitialState.INITIALED;
                    }
                } else {
                    fetchTree(false);
                    state = InitialState.INITIALED;
                }
                break;
            }
            case MSG_FETCH_REDDOTS_SUCCESS: {
                // Example: the tree in memory has version 3 and the response says 4, so the full
                // tree is fetched again and the badges in this response are ignored, because their
                // target nodes may not exist in the old tree.
                BadgeRspVo badgeRsp = (BadgeRspVo) msg.obj;
                // a different tree version on the server means the whole tree must be fetched again
                if (tree != null && badgeRsp.getPageTreeDto() != null
                        && badgeRsp.getPageTreeDto().getTreeVersion().longValue() != tree.getVersion()) {
                    fetchTree(true);
                    break;
                }
                syncRedDots(badgeRsp.getBadgeInfoList());
                break;
            }
            // A null response puts the state back to NONE, so the next MSG_INIT_TREE fetches again
            // instead of being skipped as INITIALING.
            case MSG_FETCH_TREE_SUCCESS:
                BadgeRspVo rspVo = (BadgeRspVo) msg.obj;
                if (rspVo == null) {
                    Log.w("RedDotUpdateHandler", "fetchTreeListener:" + " empty result");
                    state = InitialState.NONE;
                } else {
                    if (DEBUG) {
                        LogUtil.logLongMsg("RedDotUpdateHandler", "fetchTreeListener:tree: " + rspVo.getPageTreeDto());
                    }
                    // buildTree returns null when the response has no page tree or no root;
                    // returning here ends handling just as a break would.
                    RedDotTree rightTree = buildTree(rspVo);
                    if (rightTree == null) {
                        state = InitialState.NONE;
                        return;
                    }

                    // The first tree is adopted as is; later trees are merged into the existing
                    // object, so the tree field and callback.tree keep pointing at the same
                    // instance.
                    if (tree == null) {
                        tree = rightTree;
                    } else {
                        RedDotTreeBuilder.mergeTrees(rightTree, tree);
                    }
                    callback.tree = tree;
                    saveTree(tree);
                    state = InitialState.INITIALED;
                    syncRedDots(rspVo.getBadgeInfoList());
                }
                break;
            // A failed refresh after the tree is loaded leaves the state INITIALED; only a failed
            // first load goes back to NONE.
            case MSG_FETCH_TREE_FAIL:
                LogUtil.w("RedDotUpdateHandler", "fetchTreeListener: load data failed " + msg.obj);
                if (InitialState.INITIALING.equals(state)) {
                    LogUtil.w("RedDotUpdateHandler", "fetchTreeListener: initial tree failed, try later");
                    state = InitialState.NONE;
                }
                break;
            // Unlike MSG_FETCH_TREE_SUCCESS, this replaces the tree outright with no merge and
            // leaves the initial state unchanged.
            case MSG_BUILD_TREE: {
                rspVo = (BadgeRspVo) msg.obj;
                tree = buildTree(rspVo);
                callback.tree = tree;
                saveTree(tree);
                syncRedDots(rspVo.getBadgeInfoList());
                break;
            }
            case MSG_DUMP_TREE: {
                TreeDump dump = (TreeDump) msg.obj;
                dumpTree(dump);
                break;
            }
            // A null listener means unregister: with an empty group key the node-level listener
            // for that id is dropped, otherwise the whole map for the group key is removed.
            case MSG_REGISTER_LISTENER: {
                ListenerRegistration listenerRegistration = (ListenerRegistration) msg.obj;
                if (listenerRegistration.listener == null) {
                    if (TextUtils.isEmpty(listenerRegistration.groupKey)) {
                        removeListener(listenerRegistration.nodeId);
                    } else {
                        if (groupListeners == null || groupListeners.isEmpty()) {
                            break;
                        }
                        groupListeners.remove(listenerRegistration.groupKey);
                    }
                } else {
                    // Node-level listeners are kept one per node id, so registering again for the
                    // same id replaces the earlier listener.
                    if (TextUtils.isEmpty(listenerRegistration.groupKey)) {
                        nodeListeners.put(listenerRegistration.nodeId, listenerRegistration.listener);

                        RedDotTree currentRootTree = tree;
                        if (currentRootTree == null) {
                            LogUtil.w("RedDotUpdateHandler", "registerUpdateListener: tree is null");
                            break;
                        }

                        // The new listener is notified at once with the node's current state
                        // rather than waiting for the next evaluation; an unknown id gives null,
                        // which notifyListeners ignores.
                        RedDotNode node = currentRootTree.getNode(listenerRegistration.nodeId);
                        //通知节点
                        notifyListeners(node);
                    } else {
                        String groupKey = listenerRegistration.groupKey;
                        String nodeId = listenerRegistration.nodeId;
                        RedDotListener listener = listenerRegistration.listener;
                        // The map for a group is created the first time the group is used; inside
                        // it each node id again holds a single listener.
                        Map<String, RedDotListener> listenerMap = groupListeners.get(groupKey);
                        if (listenerMap == null) {
                            listenerMap = new HashMap<>();
                            groupListeners.put(groupKey, listenerMap);
                        }
                        listenerMap.put(nodeId, listener);

                        RedDotTree currentRootTree = tree;
                        if (currentRootTree == null) {
                            LogUtil.w("RedDotUpdateHandler", "registerUpdateListener: tree is null");
                            break;
                        }
                        RedDotNode node = currentRootTree.getNode(listenerRegistration.nodeId);
                        //通知节点
                        notifyListeners(node);
                    }
                }
                break;
            }
            case MSG_REFRESH_TREE: {
                fetchTree(true);
                break;
            }
            // Adds a node created on the device; it is ignored until a tree exists.
            case MSG_ADD_LOCAL_NODE: {
                RedDotNodeObj nodeObj = (RedDotNodeObj) msg.obj;
                LogUtil.w("RedDotUpdateHandler", "addLocalNode: " + nodeObj);

                if (nodeObj == null || TextUtils.isEmpty(nodeObj.nodeId)) {
                    break;
                }

                if (tree == null) {
                    break;
                }

                RedDotNode.RedDotNodeBuilder builder = new RedDotNode.RedDotNodeBuilder();
                // Local nodes are marked LOCAL and SHOW_AND_TRANSMIT, so they show their own dot
                // and their state passes upward during evaluation.
                builder.withId(nodeObj.nodeId)
                        .withSource(RedDotNode.Source.LOCAL)
                        .node.setTransmitType(RedDotTransmitType.SHOW_AND_TRANSMIT);
                if (nodeObj.info != null) {
                    RedDotInfo redDotInfo = nodeObj.info;
                    // The info's target id is overwritten with the node id, because syncRedDots
                    // and lookups find a node through getTargetEleBizId.
                    redDotInfo.setTargetEleBizId(builder.node.getId());
                    builder.node.addRedInfo(redDotInfo);
                }
                RedDotNode build = builder.node;

                // A non-empty parentCateId wins; parentId is used only when no category id is
                // given.
                if (TextUtils.isEmpty(nodeObj.parentCateId)) {
                    tree.addNode(build, nodeObj.parentId);
                } else {
                    tree.addNodeWithCateId(build, nodeObj.parentCateId);
                }
                scheduleTreeUpdate();
                break;
            }
            // The dot is cleared and listeners notified before the listener and node are removed,
            // so whoever watches the node sees an empty state last; group listeners for the id are
            // left in place.
            case MSG_REMOVE_NODE: {
                RedDotNodeObj nodeObj = (RedDotNodeObj) msg.obj;
                LogUtil.w("RedDotUpdateHandler", "removeNode: " + nodeObj);
                if (nodeObj == null || TextUtils.isEmpty(nodeObj.nodeId)) {
                    break;
                }
                RedDotTree currentRootTree = tree;
                if (currentRootTree == null) {
                    break;
                }

                RedDotNode node = currentRootTree.getNode(nodeObj.nodeId);
                if (node == null) {
                    LogUtil.w("RedDotUpdateHandler", "removeNode: node not found");
                    break;
                }

                node.clearRedInfo();
                notifyListeners(node);

                removeListener(nodeObj.nodeId);

                tree.removeNode(nodeObj.nodeId);
                scheduleTreeUpdate();
                break;
            }
            case MSG_UPDATE_NODE: {
                RedDotNodeObj nodeObj = (RedDotNodeObj) msg.obj;
                LogUtil.w("RedDotUpdateHandler", "updateRedDotNode: " + nodeObj);

                if (nodeObj == null || TextUtils.isEmpty(nodeObj.nodeId)) {
                    break;
                }

                RedDotTree currentRootTree = tree;
                if (currentRootTree == null) {
                    break;
                }

                RedDotNode node = currentRootTree.getNode(nodeObj.nodeId);
                if (node == null) {
                    LogUtil.w("RedDotUpdateHandler", "updateRedDotNode: not found node");
                    break;
                }

                // A null info clears every info on the node; otherwise the info is added to the
                // ones already there.
                if (nodeObj.info == null) {
                    node.clearRedInfo();
                } else {
                    node.addRedInfo(nodeObj.info);
                }

                scheduleTreeUpdate();
                break;
            }
            case MSG_POST_MESSAGE: {
                RedDotEvent message = (RedDotEvent) msg.obj;
                handlePostMessage(message);
                break;
            }
            // Re-evaluates the whole tree, then saves it, notifies and refreshes the launcher
            // badge.
            case MSG_UPDATE_TREE: {
                if (tree == null) {
                    LogUtil.w("RedDotUpdateHandler", "updateTree: tree is null");
                    break;
                }
                // RedDotEvaluator fills this list with the nodes whose listeners must be told
                // about the new state.
                List<RedDotNode> highest = new ArrayList<>();
                // If evaluation throws, nothing is saved or notified, so the stored tree stays as
                // it was after the last evaluation that succeeded.
                try {
                    RedDotEvaluator.evaluate(tree.getRoot(), highest);
                } catch (Exception e) {
                    LogUtil.e("RedDotUpdateHandler", "something wrong, stop right now");
                    LogUtil.e("RedDotUpdateHandler", e.toString());
                    break;
                }

                LogUtil.w("RedDotUpdateHandler", "保存当前红点树");
                saveTree(tree);
                if (DEBUG) {
                    // The dump is written into a StringWriter; the callback logs the text and then
                    // closes the writer.
                    final StringWriter writer = new StringWriter();
                    dumpTree(new TreeDump(new PrintWriter(writer), new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.logLongMsg("RedDotUpdateHandler", writer.toString());
                            try {
                                writer.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }));
                }
                //需要更新的红点的节点列表
                notifyNodes(highest);
                // The field is read on the main thread when the runnable runs. Example: the root
                // holds a NUMBER info with digit 5, so the launcher shows 5; any other type, or no
                // info, sets 0.
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        int digit = 0;
                        RedDotNode rootNode = tree.getRoot();
                        if (rootNode != null) {
                            RedDotInfo redDotInfo = rootNode.getRedDotInfo();
                            if (redDotInfo != null && RedDotType.NUMBER.equals(redDotInfo.getType())) {
                                digit = redDotInfo.getDigit();
                            }
                        }
                        LogUtil.w("RedDotUpdateHandler", "refresh desktop: " + digit);
                        LauncherBadgeManager.getInstance().setLauncherBadgeCount(digit);
                    }
                });
                break;
            }
        }
    }

    /**
     * Erase events. RedDotMessage clears a node only when its erase rule is CLICK, and reports the
     * node id first; RedDotStateMessage clears it when the rule is EVENT or when the message flag
     * is set; other message types change nothing.
     */
    private void handlePostMessage(RedDotEvent message) {
        //进行消息传递
        if (message instanceof AbsRedDotMessage) {
            String nodeId = ((AbsRedDotMessage) message).nodeId;
            final RedDotTree currentRootTree = tree;
            if (currentRootTree == null) {
                LogUtil.w("RedDotUpdateHandler", "postMessage: tree is null");
                return;
            }
            // The lookups stop early on a missing tree, node or info, so an event for an unknown
            // or already cleared node has no effect.
            final RedDotNode node = currentRootTree.getNode(nodeId);
            if (node == null) {
                LogUtil.w("RedDotUpdateHandler", "postMessage: not found node: " + nodeId);
                return;
            }

            RedDotInfo redDotInfo = node.getRedDotInfo();
            if (redDotInfo == null) {
                LogUtil.w("RedDotUpdateHandler", "postMessage: red dot info is null: " + nodeId);
                return;
            }

            if (message instanceof RedDotMessage) {
                if (!RedDotEraseRule.CLICK.equals(redDotInfo.getEraseRule())) {
                    return;
                }
                //上报消息
                callback.report(nodeId);
            } else if (message instanceof RedDotStateMessage) {
                //判断主动擦除标记
                if (!RedDotEraseRule.EVENT.equals(redDotInfo.getEraseRule()) && !((RedDotStateMessage) message).flag) {
                    return;
                }
            } else {
                return;
            }
            // All infos on the node are cleared, not just one, and the evaluation then carries the
            // change up to the ancestors.
            node.clearRedInfo();
            scheduleTreeUpdate();
        } else if (message instanceof RedDotMessageList) {
            //移除刷新
            removeMessages(MSG_REFRESH_TREE);
            // A pending refresh is cancelled before the list is checked, so an empty list cancels
            // it with nothing posted in its place.
            List<RedDotMessageList.Item> items = ((RedDotMessageList) message).items;
            if (ListUtils.isNullOrEmpty(items)) {
                return;
            }
            // Example: items [disabled, enabled] post exactly one full refresh; if every item is
            // disabled, none is posted.
            boolean needRefresh = false;
            for (RedDotMessageList.Item item : items) {
                if (item.enabled) {
                    needRefresh = true;
                    break;
                }
            }
            if (needRefresh) {
                obtainMessage(MSG_REFRESH_TREE).sendToTarget();
            }
        }
    }

    /**
     * Turns a server response into a detached tree with the root built from the response's root
     * node and the server's version number; any missing level gives null.
     */
    private static RedDotTree buildTree(BadgeRspVo rspVo) {

        if (rspVo == null) {
            return null;
        }

        PageTreeVo pageTreeDto = rspVo.getPageTreeDto();

        if (pageTreeDto == null) {
            LogUtil.w("RedDotUpdateHandler", "net tree is null");
            return null;
        }

        TreeNode rootNodeVo = pageTreeDto.getRootNodeVo();

        if (rootNodeVo == null) {
            LogUtil.w("RedDotUpdateHandler", "net tree's root is null ");
            return null;
        }

        // Passing null as the second argument builds the root with nothing above it.
        RedDotNode root = RedDotTreeBuilder.build(rootNodeVo, null);
        RedDotTree rightTree = new RedDotTree();
        rightTree.setRoot(root);
        rightTree.setVersion(pageTreeDto.getTreeVersion());
        return rightTree;
    }

    /**
     * needTree picks both the request flag and the listener: true asks for the full tree plus
     * badges and reports through treeListener, false asks for badges and reports through
     * redDotsListener.
     */
    private void fetchTree(boolean needTree) {
        RedDotInfoReq infoReq = new RedDotInfoReq(needTree);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(infoReq, needTree ? treeListener : redDotsListener);
    }

    /**
     * Matching rules for syncRedDots: two infos are the same item when both the target node id and
     * the info id match, and unchanged only when equals also holds.
     */
    static final class DiffCallback extends DefaultListDiffPolicy<RedDotInfo> {

        private DiffCallback() {
        }

        @Override
        public boolean areItemsSame(RedDotInfo o1, RedDotInfo o2) {
            return TextUtils.equals(o1.getTargetEleBizId(), o2.getTargetEleBizId())
                    && TextUtils.equals(o1.getId(), o2.getId());
        }

        @Override
        public boolean areContentsSame(RedDotInfo o1, RedDotInfo o2) {
            return Objects.equals(o1, o2);
        }

        @Override
        public PolicyKey[] getOrder() {
            // Lists the policy keys in the order update, then delete, then add.
            return new PolicyKey[]{PolicyKey.UPDATE, PolicyKey.DELETE, PolicyKey.ADD};
        }

    }

    /**
     * Makes the tree's infos match the server's badge list.
     */
    private void syncRedDots(List<BadgeInfoVo> badges) {

        if (tree == null) {
            LogUtil.w("RedDotUpdateHandler", "syncRedDots: tree is null");
            return;
        }

        // left holds every info now in the tree, and right holds the server badges filtered and
        // converted by RedDotTreeBuilder.
        printBadges(badges);
        final List<RedDotInfo> left = new ArrayList<>();
        RedDotTreeBuilder.collectRedDotInfos(left, tree.getRoot());

        final List<RedDotInfo> right = new ArrayList<>();
        // A null badge list leaves right empty, so every info now in the tree has no counterpart
        // on the server side.
        if (badges != null) {
            RedDotTreeBuilder.filterBadges(badges, right);
        }

        final ListDiffer<RedDotInfo> differ = new ListDiffer<>(new DiffCallback());
        // right is passed as the new list and left as the old one, matching the newData and
        // oldData order of onUpdated.
        differ.diff(right, left, new ListDiffCallback<RedDotInfo>() {
            @Override
            public void onAdded(RedDotInfo redDotInfo) {
                RedDotNode targetNode = tree.getNode(redDotInfo.getTargetEleBizId());
                if (targetNode != null) {
                    targetNode.addRedInfo(redDotInfo);
                } else {
                    LogUtil.w("RedDotUpdateHandler", "add:not found node by id :" + redDotInfo.getTargetEleBizId());
                }
            }

            @Override
            public void onDeleted(RedDotInfo redDotInfo) {
                RedDotNode targetNode = tree.getNode(redDotInfo.getTargetEleBizId());
                if (targetNode != null) {
                    targetNode.clearRedInfo();
                } else {
                    LogUtil.w("RedDotUpdateHandler", "delete:not found node by id :" + redDotInfo.getTargetEleBizId());
                }
            }

            @Override
            public void onUpdated(RedDotInfo newData, RedDotInfo oldData) {

                RedDotNode targetNode = tree.getNode(newData.getTargetEleBizId());
                LogUtil.w("RedDotUpdateHandler", "update: newData: " + newData + ", oldData: " + oldData + ", node: " + targetNode);
                if (targetNode != null) {
                    targetNode.setRedDotInfo(newData);
                }
            }
        });
        // Runs after the diff so the reporter sees the synced tree, and the evaluation is queued
        // last so listeners hear the result.
        callback.reportCached();
        scheduleTreeUpdate();
    }

    private static void printBadges(List<BadgeInfoVo> badges) {
        if (badges == null) {
            LogUtil.w("RedDotUpdateHandler", "print: badgeNodes is null");
            return;
        }

        for (BadgeInfoVo badge : badges) {
            LogUtil.w("RedDotUpdateHandler", "print: " + badge);
        }
    }

    /**
     * The whole tree is written as one JSON string under treeCacheKey; it runs after each
     * successful evaluation and after each tree build.
     */
    private void saveTree(RedDotTree tree) {
        WalletPrefs.setString(treeCacheKey, JSON.toJSONString(tree));
    }

    /**
     * Returns null when nothing is stored or parsing fails; on a parse failure the stored string
     * is cleared, so the next start goes to the network instead of failing on the same data.
     */
    private RedDotTree loadCachedTree() {
        String localTree = WalletPrefs.getString(treeCacheKey, "");
        RedDotTree localReddotTree = null;

        if (TextUtils.isEmpty(localTree)) {
            LogUtil.w("RedDotUpdateHandler", "getCachedTree: local tree is empty");
            return null;

        }
        try {
            localReddotTree = JSON.parseObject(localTree, RedDotTree.class);
        } catch (JSONException e) {
            LogUtil.e("RedDotUpdateHandler", "parse local tree error: " + e.getMessage());
            WalletPrefs.setString(treeCacheKey, "");
        }
        return localReddotTree;
    }

    /**
     * Coalesces evaluations: when MSG_ADD_LOCAL_NODE and MSG_UPDATE_NODE run back to back, the
     * second removes the pending update posted by the first and posts it again, so the tree is
     * evaluated once after both.
     */
    private void scheduleTreeUpdate() {
        removeMessages(MSG_UPDATE_TREE);
        obtainMessage(MSG_UPDATE_TREE).sendToTarget();
    }

    private void notifyNodes(List<RedDotNode> nodes) {
        for (RedDotNode node : nodes) {
            notifyListeners(node);
        }
    }

    /**
     * Skips null nodes and nodes of type ONLY_TRANSMIT, which show nothing themselves; otherwise
     * it calls the node-level listener and then the listener of every group that holds this node
     * id.
     */
    private void notifyListeners(RedDotNode node) {
        if (node == null) {
            return;
        }
        if (RedDotTransmitType.ONLY_TRANSMIT.equals(node.getTransmitType())) {
            LogUtil.w("RedDotUpdateHandler", "not transmit up, skip");
            return;
        }
        RedDotListener redDotListener = nodeListeners.get(node.getId());
        if (redDotListener != null) {
            dispatchUpdate(redDotListener, node);
        }

        // A group entry with a null map is skipped rather than treated as an error.
        final Map<String, Map<String, RedDotListener>> allListenerMaps = groupListeners;
        if (allListenerMaps != null) {
            for (final Map.Entry<String, Map<String, RedDotListener>> entry : allListenerMaps.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                RedDotListener listener = entry.getValue().get(node.getId());
                if (listener != null) {
                    dispatchUpdate(listener, node);
                }
            }
        }
    }

    /**
     * The listener runs later on the main thread and receives the node object itself.
     */
    private void dispatchUpdate(final RedDotListener listener, final RedDotNode node) {

        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.update(node);
            }
        });

    }

    /**
     * Node id to listener, one per id; this handler reads and writes it while handling messages.
     */
    private Map<String, RedDotListener> nodeListeners = new HashMap<>();
    /**
     * Group key to a map of node id to listener, so each group holds at most one listener per node
     * id.
     */
    private Map<String, Map<String, RedDotListener>> groupListeners = new HashMap<>();

    /**
     * With no tree, it prints a note and returns without running onDone; exceptions during the
     * dump are logged and not thrown.
     */
    private void dumpTree(TreeDump dumpMsg) {
        try {
            RedDotTree currentTree = tree;
            if (currentTree == null) {
                dumpMsg.writer.println("tree is null");
                return;
            }
            currentTree.dump(dumpMsg.writer);
            dumpMsg.onDone.run();
        } catch (Exception e) {
            LogUtil.e("RedDotUpdateHandler", "dumpError: " + e.toString());
        }

    }

    private void removeListener(String nodeId) {
        nodeListeners.remove(nodeId);
    }

    /**
     * NONE means no tree and no fetch in flight, INITIALING means a full fetch is in flight, and
     * INITIALED means a tree has been adopted.
     */
    enum InitialState {
        NONE,
        INITIALING,
        INITIALED
    }

    /**
     * Payload for MSG_REGISTER_LISTENER: a null listener means unregister, and an empty group key
     * selects the node-level listener map.
     */
    static final class ListenerRegistration {

        String groupKey;
        String nodeId;
        RedDotListener listener;

        ListenerRegistration(String groupKey, String nodeId, RedDotListener listener) {
            this.groupKey = groupKey;
            this.nodeId = nodeId;
            this.listener = listener;
        }
    }

    /**
     * Payload for adding, removing and updating nodes: for add, parentCateId wins over parentId;
     * for update, a null info clears the node.
     */
    public final static class RedDotNodeObj {
        String nodeId;
        RedDotInfo info;
        String parentCateId;
        String parentId;

        public RedDotNodeObj(String nodeId, String parentId, String parentCateId, RedDotInfo info) {
            this.nodeId = nodeId;
            this.parentId = parentId;
            this.parentCateId = parentCateId;
            this.info = info;
        }

        @Override
        public String toString() {

            return "RedDotNodeObj{" +
                    "nodeId='" + nodeId + '\'' +
                    ", parentId='" + parentId + '\'' +
                    ", parentCateId='" + parentCateId + '\'' +
                    ", info=" + info +
                    '}';
        }
    }

    /**
     * Payload for MSG_DUMP_TREE: the tree is printed to writer, and onDone runs only after a dump
     * that succeeded.
     */
    static final class TreeDump {
        PrintWriter writer;
        Runnable onDone;

        public TreeDump(PrintWriter writer, Runnable onDone) {
            this.writer = writer;
            this.onDone = onDone;
        }
    }
}
