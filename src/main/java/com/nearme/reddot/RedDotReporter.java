/*
 * Records red dots the user has dismissed and sends them to the server as badge-click requests,
 * keeping a persistent pending map and a history in WalletPrefs as JSON. report stores a dismissed
 * node's info, persists it, and tries an immediate single-item request. Entries stay pending until
 * a request for them succeeds. reportCached sends all pending entries in one batch and runs again
 * after each success, so the queue drains. Account events from EventBus update the login flag and
 * the history, and every send is skipped while the user is logged out.
 */
package com.nearme.reddot;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.transaction.TransactionListener;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.account.AccountLoginEvent;
import com.nearme.wallet.account.AccountLogoutEvent;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.SsoidEvent;
import com.nearme.wallet.domain.BadgeClickInfoVo;
import com.nearme.wallet.domain.BadgeClickReqVo;
import com.nearme.wallet.domain.BadgeClickRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class RedDotReporter {
    /**
     * The tree is used only to look up nodes by id in report; until it is set, report returns
     * without recording anything.
     */
    RedDotTree tree;
    /**
     * Keyed by node id, holding the info that was dismissed and not yet acknowledged by the
     * server; tree building reads it to keep those badges hidden.
     */
    Map<String, RedDotInfo> reportedIds;
    private boolean loggedIn;
    RedDotHistory history;

    /**
     * A missing or unparsable cache falls back to an empty map and a fresh history, so both fields
     * are non-null afterwards.
     */
    public RedDotReporter() {
        String cacheStr = WalletPrefs.getString("reddot_reporter_cache", "");
        if (TextUtils.isEmpty(cacheStr)) {
            LogUtil.w("RedDotReporter", "cache reportedIds is null");
        } else {
            reportedIds = JsonUtils.getInstance()
                .fromJsonType(cacheStr, new TypeReference<Map<String, RedDotInfo>>() {
                });
        }
        if (reportedIds == null) {
            reportedIds = new HashMap<>();
        }

        String historyStr = WalletPrefs.getString("reddot_repoted_history2", "");
        if (TextUtils.isEmpty(historyStr)) {
            LogUtil.w("RedDotReporter", "cache reportedHistory is null");
        } else {
            history = JsonUtils.getInstance()
                .fromJsonType(historyStr, new TypeReference<RedDotHistory>() {
                });
        }
        if (history == null) {
            history = new RedDotHistory();
        }
        history.init();
        // At this point loggedIn still has its default false, so with pending entries this call
        // logs and returns; those entries are sent after a login event.
        reportCached();
        EventBus.getDefault().register(this);
        loggedIn = AccountUtils.checkLogin(AppUtil.getAppContext());
    }

    /**
     * Runs on the main thread; the login flag follows the event's success value, and any pending
     * entries are sent at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void LoginSuccess(AccountLoginEvent loginEvent) {
        if (loginEvent != null) {
            loggedIn = loginEvent.success;
            reportCached();
        }
    }

    /**
     * An absent or empty ssoid hash switches the history to logged-out, otherwise to that hash. A
     * tree refresh follows so the display matches that history.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void ssoidChanged(SsoidEvent ssoidEvent) {
        if (history == null) {
            return;
        }

        if (ssoidEvent == null || TextUtils.isEmpty(ssoidEvent.getSsoidHash())) {
            history.logOut();
        } else {
            history.logIn(ssoidEvent.getSsoidHash());
        }
        RedDotManager.getInstance().update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void loginOut(AccountLogoutEvent logoutEvent) {
        if (logoutEvent != null) {
            loggedIn = false;
        }
    }

    /**
     * Requires a set tree, a node with that id, and info carrying both an id and a category;
     * otherwise it only logs. The entry is persisted before the request, so if sending fails it
     * stays pending.
     */
    public final void report(String nodeId) {
        LogUtil.w("RedDotReporter", "report start: " + nodeId);
        if (tree == null) {
            LogUtil.w("RedDotReporter", "tree is null");
            return;
        }
        RedDotNode redDotNode = tree.getNode(nodeId);
        if (redDotNode == null) {
            LogUtil.w("RedDotReporter", "not found node or node's reddot " + nodeId);
            return;
        }
        RedDotInfo info = redDotNode.getRedDotInfo();
        if (info == null || TextUtils.isEmpty(info.getId()) || info.getCategory() == null) {
            LogUtil.w("RedDotReporter", "reddot's id or category is empty");
            return;
        }
        reportedIds.put(nodeId, info);
        history.addHistory(info.getId());
        WalletPrefs.setString("reddot_reporter_cache", JSON.toJSONString(reportedIds));
        WalletPrefs.setString("reddot_repoted_history2", JSON.toJSONString(history));
        reportInfo(nodeId, info);
    }

    /**
     * Returns early when nothing is pending or the user is logged out.
     */
    public final void reportCached() {
        if (reportedIds.isEmpty()) {
            LogUtil.w("RedDotReporter", "cachedMap is empty, do nothing");
            return;
        }
        if (!loggedIn) {
            LogUtil.w("RedDotReporter", "reportOthers: not login, report later");
            return;
        }
        // Snapshots the node ids being sent, so a success removes only those. Entries added while
        // the request is in flight stay and go out on the next pass.
        final List<String> reportedIdList = new ArrayList<>();
        List<BadgeClickInfoVo> infoVos = new ArrayList<>();
        Iterator<Map.Entry<String, RedDotInfo>> iterator = reportedIds.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, RedDotInfo> redDotInfoEntry = iterator.next();
            String nodeId = redDotInfoEntry.getKey();
            RedDotInfo redDotInfo = redDotInfoEntry.getValue();
            infoVos.add(new BadgeClickInfoVo(redDotInfo.getId(), redDotInfo.getCategory()));
            reportedIdList.add(nodeId);
        }

        BadgeClickReqVo clickReqVo = new BadgeClickReqVo();
        clickReqVo.setBadgeClickInfoVoList(infoVos);
        BadgeClickRequest badgeClickRequest = new BadgeClickRequest(clickReqVo);
        RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(badgeClickRequest, new TransactionListener() {
            @Override
            public void onTransactionSucess(int requestCode, int serialId, Object from, Object data) {
                LogUtil.w("RedDotReporter", "红点上报成功");
                for (String id : reportedIdList) {
                    reportedIds.remove(id);
                }
                WalletPrefs.setString("reddot_reporter_cache", JSON.toJSONString(reportedIds));
                // Calls itself again to send anything queued meanwhile; the chain stops when the
                // map is empty. A failure leaves every entry pending.
                RedDotReporter.this.reportCached();
            }

            @Override
            public void onTransactionFailed(int requestCode, int serialId, Object code, Object from) {
                LogUtil.w("RedDotReporter", "红点上报失败");
            }
        });
    }

    private void reportInfo(final String nodeId, final RedDotInfo info) {
        // While logged out, the entry that report already stored waits for reportCached.
        if (!loggedIn) {
            LogUtil.w("RedDotReporter", "reportInternal: not login, report later");
            return;
        }
        LogUtil.w("RedDotReporter", "report start: " + info);
        if (info == null) {
            return;
        }
        List<BadgeClickInfoVo> infoVos = new ArrayList<>();
        infoVos.add(new BadgeClickInfoVo(info.getId(), info.getCategory()));
        BadgeClickReqVo clickReqVo = new BadgeClickReqVo();
        clickReqVo.setBadgeClickInfoVoList(infoVos);
        BadgeClickRequest badgeClickRequest = new BadgeClickRequest(clickReqVo);
        RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(badgeClickRequest, new TransactionListener() {
            @Override
            public void onTransactionSucess(int requestCode, int serialId, Object from, Object data) {
                LogUtil.w("RedDotReporter", "红点上报成功");
                // 保存已上报数据
                reportedIds.remove(nodeId);
                WalletPrefs.setString("reddot_reporter_cache", JSON.toJSONString(reportedIds));
                RedDotReporter.this.reportCached();
            }

            @Override
            public void onTransactionFailed(int requestCode, int serialId, Object code, Object from) {
                LogUtil.w("RedDotReporter", "红点上报失败");
            }
        });
    }
}
