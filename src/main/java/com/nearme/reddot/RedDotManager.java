/*
 * Process-wide entry point that turns every public call into a message for a RedDotUpdateHandler
 * running on its own HandlerThread. Because all work is posted, calls return at once and are
 * handled one at a time in the order they were posted. The manager owns the single RedDotReporter
 * and passes it to the handler. Other classes read that reporter through getInstance().reporter,
 * for example the evaluator and the tree builder's badge filter.
 */
package com.nearme.reddot;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.reddot.event.AbsRedDotMessage;
import com.nearme.reddot.event.RedDotEvent;

import java.io.PrintWriter;

public class RedDotManager {
    private static volatile RedDotManager instance;
    public RedDotUpdateHandler handler;
    RedDotReporter reporter = new RedDotReporter();

    /**
     * Double-checked locking on a volatile field, so concurrent first calls create one instance
     * and one updater thread.
     */
    public static RedDotManager getInstance() {
        if (instance == null) {
            synchronized (RedDotManager.class) {
                if (instance == null) {
                    instance = new RedDotManager();
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * The thread is started before getLooper is called, so the looper exists when the handler is
     * built.
     */
    private RedDotManager() {
        HandlerThread handlerThread = new HandlerThread("reddotupdater");
        handlerThread.start();
        handler = new RedDotUpdateHandler(handlerThread.getLooper(), reporter);
    }

    /**
     * 刷新树红点信息
     */
    public final void update() {
        // Nothing is refreshed until AppUtil.isCtaPass returns true.
        if (!AppUtil.isCtaPass()) {
            LogUtil.w("RedDotManager", "need cta pass");
            return;
        }
        // Dropping any refresh message still pending means a burst of update calls leads to a
        // single refresh.
        handler.removeMessages(1);
        handler.obtainMessage(1).sendToTarget();
    }

    /**
     * 打印树数据， 用于调试
     *
     * @param callback 打印完成的回调
     */
    public final void dump(PrintWriter pw, Runnable callback) {
        handler.obtainMessage(3,
            new RedDotUpdateHandler.TreeDump(pw, callback))
            .sendToTarget();
    }

    /**
     * 注册监听
     */
    public final void register(String key, String id, RedDotListener listener) {
        // Rejects an empty key, an empty id or a null listener, and logs the skip.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(id) || listener == null) {
            LogUtil.w("RedDotManager", "pageId, id or listener is null, skip register");
            return;
        }
        handler.obtainMessage(4,
            new RedDotUpdateHandler.ListenerRegistration(key, id, listener)).sendToTarget();
    }

    /**
     * 取消注册
     */
    public final void unregister(String key) {
        // Uses the same message as register but with null id and listener, so the handler tells
        // the two apart by those fields.
        handler.obtainMessage(4,
            new RedDotUpdateHandler.ListenerRegistration(key, null, null)).sendToTarget();
    }

    /**
     * 接收其他方的 events
     */
    public final void postMessage(RedDotEvent message) {
        LogUtil.w("RedDotManager", "postMessage: " + message);
        // Only AbsRedDotMessage values are checked for a node id; other RedDotEvent messages go
        // through.
        if (message instanceof AbsRedDotMessage && TextUtils.isEmpty(((AbsRedDotMessage)message).nodeId)) {
            LogUtil.w("RedDotManager", "postMessage: nodeId is null, skip");
            return;
        }
        handler.obtainMessage(8, message).sendToTarget();
    }

    /**
     * 更新节点
     */
    public final void updateRedDot(String id, String category, RedDotInfo redDotInfo) {
        // Only id, category and info are set; the second constructor argument stays null for
        // updates, clears and additions alike.
        RedDotUpdateHandler.RedDotNodeObj updateObj = new RedDotUpdateHandler.RedDotNodeObj(id, null, category,
            redDotInfo);
        handler.obtainMessage(5, updateObj).sendToTarget();
    }

    /**
     * 根据id 对 RedDotInfo 清除
     */
    public final void clearRedDot(String id) {
        RedDotUpdateHandler.RedDotNodeObj updateObj = new RedDotUpdateHandler.RedDotNodeObj(id, null, null, null);
        handler.obtainMessage(6, updateObj).sendToTarget();
    }

    /**
     * 添加 redDotInfo
     */
    public final void addRedDotInfo(String id, RedDotInfo redDotInfo) {
        RedDotUpdateHandler.RedDotNodeObj updateObj = new RedDotUpdateHandler.RedDotNodeObj(id, null, null,
            redDotInfo);
        handler.obtainMessage(7, updateObj).sendToTarget();
    }
}
