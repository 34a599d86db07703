/*
 * Drives one scripted card operation as a loop between the server and the secure element. Each
 * public entry point maps its own parameter set onto an InitScriptReq and calls run, which sends
 * the first script request. ScriptListener takes each answer, hands its commands to ApduManager,
 * and builds the next request from the first request's fields plus the answer's step and session.
 * One Result is shared by all rounds of an operation; it counts rounds for the progress percentage
 * and reports at most one outcome.
 */
package com.nearme.wallet.nfc.ui;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.apdu.ApduCallback;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.eid.core.CommandConverter;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.domain.common.CommandObject;
import com.nearme.nfc.domain.common.CommandResultsVO;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.nfc.domain.transit.req.InitScriptReq;
import com.nearme.nfc.domain.transit.req.ScriptRequestReq;
import com.nearme.wallet.bus.net.FirstScriptRequest;
import com.nearme.wallet.bus.net.FollowScriptRequest;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.List;
import java.util.Map;

/**
 * Runs a transit card operation (issue, top-up, migration in or out, delete) as the server scripts
 * it: the first script request names the operation, each answer carries APDUs for the secure
 * element, whose responses go back in the next request, until the server answers with the step
 * "EOF". Progress is reported to the screen's callback, the outcome to the operation's listener,
 * both on the main thread.
 */
public class CardOperator {

    private static final String TAG = "CardOperator";
    private static final String END_STEP = "EOF";

    private final Context context;
    private final String cplc;
    /**
     * Written by release and read each time progress is posted, possibly from another thread,
     * hence volatile. It only silences progress.
     */
    private volatile boolean released;

    public CardOperator(Context context, String cplc) {
        this.context = context;
        this.cplc = cplc;
    }

    public CardOperator(Context context, String cplc, byte flag) {
        this(context, cplc);
    }

    /**
     * Stops reporting to the screen; a script under way still runs to its end.
     */
    public void release() {
        released = true;
    }

    /**
     * extra1 becomes the extra info and type the request's type. On success the listener gets the
     * order number.
     */
    public void operate(OperateRequest request, CardOperationListener listener, CardOperationCallback progress) {
        InitScriptReq req = initScript(request.appCode, request.cardNo, request.operateName, request.orderNo, null,
                request.extra1, request.type);
        run(req, progress, new Result(listener));
    }

    /**
     * For operations identified by order and mobile number, sent without a card number.
     */
    public void operate(String appCode, String orderNo, String operateName, String mobile, CardOperationListener listener,
                        CardOperationCallback progress) {
        run(initScript(appCode, null, operateName, orderNo, mobile, null, null), progress, new Result(listener));
    }

    /**
     * resultCode is sent as the balance. A non-empty cplc in the params replaces the operator's
     * own for this request.
     */
    public void operate(OperateParams params, final OperatorCallback callback, CardOperationCallback progress) {
        InitScriptReq req = initScript(params.cardType, params.cardNo, params.operation, null, null, params.extra, null);
        req.setBalance(params.resultCode);
        if (!TextUtils.isEmpty(params.cplc)) {
            req.setCplc(params.cplc);
        }
        run(req, progress, new Result(new CardOperationListener() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }
        }));
    }

    /**
     * name is sent as the app code, commandType as the action, info as extra info, status as the
     * type, cardInfo as the pay card id and extra as the city id. Failures reach the listener's
     * onFailure.
     */
    public void execute(OperationInfo info, final OperatorListener listener, CardOperationCallback progress) {
        InitScriptReq req = initScript(info.name, info.cardNo, info.commandType, null, null, info.info, info.status);
        req.setPayCardId(info.cardInfo);
        req.setCityId(info.extra);
        run(req, progress, new Result(new CardOperationListener() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onFailed(String code, String msg) {
                listener.onFailure(code, msg);
            }
        }));
    }

    /**
     * cityCode is taken from extraData only when the map and the entry are both non-null, and is
     * sent in its string form.
     */
    public void startOperation(Integer balance, String packageName, String appCode, String orderNo, String actionType,
                               String mobileNum, Map<String, Object> extraData, String extraInfo, String cardNo,
                               CardOperationListener listener, CardOperationCallback progress) {
        InitScriptReq req = initScript(appCode, cardNo, actionType, orderNo, mobileNum, extraInfo, null);
        req.setHostApp(packageName);
        req.setBalance(balance);
        if (extraData != null && extraData.get("cityCode") != null) {
            req.setCityCode(String.valueOf(extraData.get("cityCode")));
        }
        run(req, progress, new Result(listener));
    }

    /**
     * Every request starts from the operator's cplc and the context's package name, which is null
     * when there is no context.
     */
    private InitScriptReq initScript(String appCode, String cardNo, String actionType, String orderNo, String mobile,
                                     String extraInfo, Integer type) {
        InitScriptReq req = new InitScriptReq(cplc, appCode, context == null ? null : context.getPackageName(), null,
                cardNo, null, type);
        req.setActionType(actionType);
        req.setOrderNo(orderNo);
        req.setMobile(mobile);
        req.setExtraInfo(extraInfo);
        return req;
    }

    /**
     * Reports 5 percent before the first request. The sender is stored in the listener so that a
     * successful login repeats exactly this request.
     */
    private void run(final InitScriptReq req, CardOperationCallback progress, Result result) {
        LogUtil.w(TAG, "start " + req.getActionType() + " of " + req.getCardId());
        result.progress = progress;
        result.req = req;
        result.progress(5, "init");
        final FirstScriptRequest request = new FirstScriptRequest(req);
        final ScriptListener listener = new ScriptListener(result);
        // the request holds its listener for the transaction, which keeps listeners only weakly
        request.setCallback(listener);
        RequestDispatcher.getInstance(context);
        listener.send(new Runnable() {
            @Override
            public void run() {
                RequestDispatcher.execute(new AuthResponseTransaction(request), listener);
            }
        });
    }

    /**
     * Answers of the server: ends at EOF, or runs the commands on the secure element and sends
     * their responses back.
     */
    final class ScriptListener extends AuthTransactionListener<CommandRspVO> {
        private final Result result;
        private volatile Runnable resend;

        ScriptListener(Result result) {
            this.result = result;
        }

        /**
         * Keeps the latest sender before running it. onAuthResult reruns it, so after a login only
         * the round that needed login is sent again, not the whole script.
         */
        void send(Runnable sender) {
            resend = sender;
            sender.run();
        }

        @Override
        protected void onSuccess(int code, CommandRspVO rsp) {
            // An empty answer ends the operation with code -1.
            if (rsp == null) {
                result.fail("-1", "empty script");
            } else if (END_STEP.equals(rsp.getNextStep()) || rsp.getCommands() == null || rsp.getCommands().isEmpty()) {
                result.progress(100, END_STEP);
                result.succeed();
            } else {
                // The percent grows by 15 per round from 20: rounds 0, 1 and 2 give 20, 35 and 50.
                // From round 5 on it stays at 95, so 100 appears only at the end.
                result.progress(Math.min(95, result.round++ * 15 + 20), rsp.getNextStep());
                transmit(rsp);
            }
        }

        private void transmit(final CommandRspVO rsp) {
            // Only the secure element's result triggers the next request. An error there ends the
            // operation with code 9007.
            ApduManager.getInstance().submitContent(CommandConverter.toContent(rsp.getCommands()), new ApduCallback<TaskResult>() {
                @Override
                public void onSuccess(TaskResult taskResult) {
                    follow(rsp, taskResult.getContent());
                }

                @Override
                public void onError(Object error) {
                    result.fail("9007", String.valueOf(error));
                }
            });
        }

        private void follow(CommandRspVO rsp, Content content) {
            // The next request repeats the identity fields of the first one, so every round
            // carries the same cplc, card ids, host app, type and city code. It adds the answer's
            // next step and session and the command results.
            List<CommandObject> results = CommandConverter.toResults(content);
            InitScriptReq req = result.req;
            ScriptRequestReq follow = new ScriptRequestReq(req.getCplc(), req.getCardId(), req.getPayCardId(),
                    req.getCardNo(), rsp.getNextStep(), String.valueOf(content.getSucceed()), rsp.getSession(),
                    new CommandResultsVO(content.getSucceed(), results), req.getHostApp(), req.getType(), req.getCityCode());
            final FollowScriptRequest request = new FollowScriptRequest(follow);
            // The same listener receives every round's answer, so the shared Result and its round
            // count carry across rounds.
            request.setCallback(this);
            send(new Runnable() {
                @Override
                public void run() {
                    RequestDispatcher.execute(new AuthResponseTransaction(request), ScriptListener.this);
                }
            });
        }

        @Override
        protected void onFailure(int code, String msg) {
            result.fail(String.valueOf(code), msg);
        }

        @Override
        protected void onFailureUI(boolean success, int statusCode, Object rawData, String info) {
            // Each of the three failure paths ends the operation. Result ignores any outcome after
            // the first.
            result.fail(String.valueOf(statusCode), info);
        }

        @Override
        protected void onFailureDispatch(int code, Object data) {
            result.fail(String.valueOf(code), String.valueOf(data));
        }

        @Override
        protected void onAuthResult(boolean success) {
            // A refused login ends the operation with 999101; an accepted one resends the last
            // request.
            if (!success) {
                result.fail("999101", "CANCEL_LOGIN");
            } else if (resend != null) {
                resend.run();
            }
        }
    }

    /**
     * Delivers progress and the single outcome of one operation on the main thread.
     */
    final class Result {
        /**
         * round counts answers that carried commands; done guards the single outcome.
         */
        private final CardOperationListener listener;
        CardOperationCallback progress;
        InitScriptReq req;
        int round;
        private boolean done;

        Result(CardOperationListener listener) {
            this.listener = listener;
        }

        void progress(final int percent, final String step) {
            // Progress is dropped when no callback was given or after release. The outcome is
            // still delivered.
            if (progress == null || released) {
                return;
            }
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    progress.onProgress(percent, step);
                }
            });
        }

        /**
         * succeed and fail share the lock and the done flag, so only the first of them posts an
         * outcome, even when they are called from different threads.
         */
        synchronized void succeed() {
            if (done) {
                return;
            }
            done = true;
            // A success reports the first request's order number, which is null for operations
            // started without one.
            final String orderNo = req.getOrderNo();
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSuccess(orderNo);
                    }
                }
            });
        }

        synchronized void fail(final String code, final String msg) {
            if (done) {
                return;
            }
            done = true;
            LogUtil.w(TAG, "failed " + code + ", " + msg);
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailed(code, msg);
                    }
                }
            });
        }
    }

    /**
     * Progress of an operation (percent, step); implement any one member.
     */
    public interface CardOperationCallback {
        /**
         * Each default forwards to the next one, so an implementation can override whichever of
         * the four suits it and still get every progress call. Overriding none makes them no-ops.
         */
        default void onProgress(int progress, String step) {
            onProgressChanged(progress, step);
        }

        default void onProgressChanged(int progress, String step) {
            onProgressUpdate(progress, step);
        }

        default void onProgressUpdate(int progress, String step) {
            onOperationProgress(progress, step);
        }

        default void onOperationProgress(int progress, String step) {
        }
    }

    /**
     * Outcome of an operation: the order number, or the failure's code and message.
     */
    public interface CardOperationListener {
        default void onSuccess(String result) {
        }

        /**
         * onFailed forwards to onFailure and then to onError, so any one of the three may be
         * overridden. onSuccess has no such chain.
         */
        default void onFailed(String code, String msg) {
            onFailure(code, msg);
        }

        default void onFailure(String code, String msg) {
            onError(code, msg);
        }

        default void onError(String code, String msg) {
        }
    }

    public interface OperatorCallback {
        void onSuccess(String result);

        void onFailed(String code, String msg);

        void onAuthResult(boolean success);
    }

    public interface OperatorListener {
        void onSuccess(String result);

        void onFailure(String code, String msg);

        void onStatusChanged(boolean statusChanged);

        void onCancel();
    }

    /**
     * An operation of a card: its app code, operation name ("issuecard", "topup", "shiftin"...),
     * order and the type of the move.
     */
    public static class OperateRequest {
        public String cplc;
        public String orderNo;
        public String operateName;
        public String appCode;
        public String extra1;
        public String extra2;
        public String cardNo;
        public Integer type;
        public String activeCardNo;
    }

    /**
     * An operation on an installed card (such as "deleteapp"), with the balance read from it.
     */
    public static class OperateParams {
        public String cardNo;
        public String cardType;
        public String operation;
        public String extra;
        public String cplc;
        public Integer resultCode;
    }

    /**
     * A queued operation: the card's app code (name), command type, token (cardInfo) and status.
     */
    public static class OperationInfo {
        public String name;
        public String cardNo;
        public String commandType;
        public String info;
        public Integer status;
        public String cardInfo;
        public String extra;
    }
}
