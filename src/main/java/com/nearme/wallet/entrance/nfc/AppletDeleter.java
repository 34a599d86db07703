package com.nearme.wallet.entrance.nfc;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.domain.door.req.CommandResultsVO;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.entrance.callback.CommunityResultCallback;
import com.nearme.wallet.entrance.card.RequestEntityParser;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.pref.WalletPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the door-card applet operations on the secure element: the server's script for an action
 * (issue, delete, back up, move in ...), step by step until the server ends it, and the
 * activation of a card as the default one.
 */
public final class AppletDeleter {
    private static final String TAG = "Wallet_001002 010 ";
    private static final String SW_OK = "9000";

    final Activity activity;
    final String cplc;

    /** The outcome of an applet operation. */
    public interface CardApiCallback {
        void onSuccess(String result);

        void onFailure(String code, String msg);

        /** The operation stopped to wait for the user's sign-in. */
        void onAuthing();

        void onAuthResult(boolean result);
    }

    /** Progress (0 to 100) of a running script; the activity gets it when it implements this. */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    public AppletDeleter(Activity activity, String cplc) {
        this.activity = activity;
        this.cplc = cplc;
    }

    static String getLogTag() {
        return TAG;
    }

    /** Records the card as the default (active) door card. */
    static void activateAid(String aid) {
        NfcSpHelper.setDefaultAid(aid);
        AidRegistry.setDefaultCard(aid);
    }

    /** The extra info of an issue request: {key: value}. */
    public static JSONObject buildVoucherParams(String key, String value) {
        JSONObject params = new JSONObject();
        params.put(key, value);
        return params;
    }

    /**
     * Runs the server's script for actionType ("issuecard", "deleteapp", "SHAREBACKUP", "backup",
     * "shiftin", ...) of the card appCode.
     *
     * @param extra extra info for the server (sent encrypted with the cplc), or null
     */
    public void executeAction(String appCode, String orderNo, String actionType,
                              CardApiCallback callback, String extra) {
        LogUtil.w(TAG + "300", "start,action=" + actionType + ",appCode=" + appCode);
        new ScriptFlow(actionType, extra, callback).start(appCode, orderNo);
    }

    /** Makes the card the active (default) door card. */
    public void execute(String aid, String appCode, CardApiCallback callback) {
        LogUtil.w(TAG + "401", "start,aid=" + aid);
        new DoorActiveCallback().execute(aid, appCode, new SetDefaultCardCallback(this, aid, callback),
                true, WalletPrefs.getDrIabfLimit());
    }

    /** Selects the card's applet on the secure element: true when it is there. */
    public void checkApplet(final String aid, final CommunityResultCallback<Boolean> callback) {
        if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(cplc)) {
            callback.onResult(Boolean.FALSE);
            return;
        }
        Command select = new Command();
        select.setCommand(String.format("00A40400%02X", aid.length() / 2) + aid);
        select.setChecker(SW_OK);
        Content content = new Content();
        content.putCommand(select);
        ApduManager.getInstance().submitContent(content, new MainThreadCallback<TaskResult>() {
            @Override
            public void handleResult(TaskResult result) {
                callback.onResult(result != null && result.getContent() != null
                        && checked(result.getContent()));
            }

            @Override
            public void handleError(Object error) {
                LogUtil.w(TAG + "402", "check applet error: " + error);
                callback.onResult(Boolean.FALSE);
            }
        });
    }

    /**
     * One run of a server script: the first script comes from the server for the action, its
     * commands run on the secure element, their results go back for the next script, until the
     * server marks a script as the last (terminal) one.
     */
    final class ScriptFlow {
        final RequestEntityParser parser = new RequestEntityParser();
        final String actionType;
        final String extra;
        final CardApiCallback callback;
        int step;

        ScriptFlow(String actionType, String extra, CardApiCallback callback) {
            this.actionType = actionType;
            this.extra = extra;
            this.callback = callback;
        }

        void start(String appCode, String orderNo) {
            progress(0);
            NfcSettingHelper.fetchCplc(
                    new InitScriptCplcCallback(this, appCode, orderNo, actionType, extra));
        }

        /** Runs the first script's commands, then asks for the next script. */
        void proceedStep1(String appCode, String orderNo, Content content, String session) {
            runCommands(appCode, orderNo, content, session, false);
        }

        /** Runs a follow script's commands; after the terminal script the action is done. */
        void proceedStep2(String appCode, String orderNo, Content content, String session,
                          Boolean terminal) {
            runCommands(appCode, orderNo, content, session, terminal != null && terminal);
        }

        private void runCommands(String appCode, String orderNo, Content content, String session,
                                 boolean last) {
            CommandsDone done = new CommandsDone(appCode, orderNo, content, session, last);
            if (content == null || content.getCommands() == null
                    || content.getCommands().isEmpty()) {
                done.handleResult(null);
                return;
            }
            ApduManager.getInstance().submitContent(content, done);
        }

        /** The commands of one script ran on the secure element. */
        final class CommandsDone extends MainThreadCallback<TaskResult> {
            final String appCode;
            final String orderNo;
            final Content content;
            final String session;
            final boolean last;

            CommandsDone(String appCode, String orderNo, Content content, String session,
                         boolean last) {
                this.appCode = appCode;
                this.orderNo = orderNo;
                this.content = content == null ? emptyContent() : content;
                this.session = session;
                this.last = last;
            }

            @Override
            public void handleResult(TaskResult result) {
                Content done = result != null && result.getContent() != null
                        ? result.getContent() : content;
                if (last) {
                    if (checked(done)) {
                        finishSuccess(appCode);
                    } else {
                        finishFailure("-3", "apdu check failed");
                    }
                    return;
                }
                step++;
                progress(Math.min(90, step * 20));
                CommandResultsVO results = RequestEntityParser.toResultsVO(done);
                NfcSettingHelper.fetchCplc(new FollowScriptCplcCallback(ScriptFlow.this, orderNo,
                        appCode, actionType, String.valueOf(step), session, results, extra));
            }

            @Override
            public void handleError(Object error) {
                finishFailure("-2", String.valueOf(error));
            }
        }

        /** The script's request waited for the user's sign-in; its result goes to the caller. */
        void authResult(boolean result) {
            if (callback != null) {
                callback.onAuthResult(result);
            }
        }

        private void finishSuccess(String appCode) {
            LogUtil.w(TAG + "300", "end1,action=" + actionType);
            progress(100);
            if (callback != null) {
                callback.onSuccess(appCode);
            }
        }

        void finishFailure(String code, String msg) {
            LogUtil.w(TAG + "300", "end2,code=" + code + ",msg=" + msg);
            if (callback != null) {
                callback.onFailure(code, msg);
            }
        }
    }

    private static Content emptyContent() {
        Content content = new Content();
        content.setCommands(new ArrayList<Command>());
        content.setSucceed(Boolean.TRUE);
        return content;
    }

    /** True when every command's answer ends with its checker (or 9000 without one). */
    private static boolean checked(Content content) {
        List<Command> commands = content.getCommands();
        if (commands == null) {
            return true;
        }
        for (Command command : commands) {
            String expected = TextUtils.isEmpty(command.getChecker()) ? SW_OK : command.getChecker();
            String response = command.getResult();
            if (response == null || !response.toUpperCase().endsWith(expected.toUpperCase())) {
                return false;
            }
        }
        return true;
    }

    private void progress(int value) {
        if (activity instanceof ProgressListener) {
            ((ProgressListener) activity).onProgress(value);
        }
    }
}
