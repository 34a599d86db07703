/*
 * Runs a card script that a server drives in rounds, using an NFC tag connection. startInitScript
 * connects the tag and then sends a first request through InitScriptListener. Each server reply
 * carries a next step, a session and a batch of card commands. The commands are sent to the card
 * through tagAccessor, and their results go back in a follow-up request that FollowScriptListener
 * repeats until the reply's next step is "EOF". Both listeners share the outer tagAccessor and
 * callback, and each run ends in exactly one of onComplete, onFailure or onRetry, unless the
 * callback is null.
 */
package com.nearme.wallet.tagcard.bus;

import android.nfc.TagLostException;
import android.text.TextUtils;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.domain.common.CommandObject;
import com.nearme.nfc.domain.common.CommandResultsVO;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.nfc.domain.transit.req.EntityInitRequestReqVo;
import com.nearme.nfc.domain.transit.req.EntityRequestScriptReqVo;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.tagcard.net.FirstScriptRequest;
import com.nearme.wallet.tagcard.net.FollowScriptRequest;
import com.nearme.wallet.tagcard.reader.IsoDepTech;
import com.nearme.wallet.utils.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one tag connection and one result callback for one scripted session; every network
 * response handler below reaches back into these two fields through CardScriptExecutor.this.
 */
public final class CardScriptExecutor {
    /**
     * Receives the outcome of a run; every call site checks it for null first, so a null callback
     * silently drops the outcome.
     */
    ScriptCallback callback;
    /**
     * Connected in startInitScript, used to run command batches, and given to close() on each
     * failure and finish path.
     */
    IsoDepTech tagAccessor;

    /**
     * Outcome hooks fired by the listeners below; none of them returns data, so the caller learns
     * only which path ended the run.
     */
    public interface ScriptCallback {
        /**
         * Called when a server reply's next step equals exactly "EOF", after the tag close has
         * been scheduled.
         */
        void onComplete();

        /**
         * errorCode is null for authentication failures and empty server replies; for transport
         * and server errors it is the backCode as a decimal string, e.g. 500 becomes "500".
         */
        void onFailure(String errorCode, String errorMsg);

        /**
         * Called when the tag is not connected after a connect attempt, or when a TagLostException
         * interrupts a command batch, so the caller can ask for the card again.
         */
        void onRetry();
    }

    /**
     * Builds the event name by appending subModule to a fixed prefix, so logScript("302", "x")
     * logs event "Wallet_001003 012 302"; the first round logs under "301" and later rounds mostly
     * under "302".
     */
    protected static void logScript(String subModule, String msg) {
        BusLogger.logEvent("Wallet_001003 012 " + subModule, msg);
    }

    /**
     * Keeps both references as given; neither is checked here, and later code tolerates a null
     * callback and, on connect and close, a null tagAccessor.
     */
    public CardScriptExecutor(IsoDepTech tagAccessor, ScriptCallback callback) {
        this.tagAccessor = tagAccessor;
        this.callback = callback;
    }

    /**
     * Entry point of a run: the tag is connected through ThreadUtils.postToBackground, and only
     * after that succeeds is the first server request started through ThreadUtils.runOnMain.
     */
    public final void startInitScript(final EntityInitRequestReqVo vo) {
        // Built up front but run only if the connection check below passes; each run creates a
        // fresh InitScriptListener for vo.
        final Runnable runnable = new Runnable() {
            public final void run() {
                new InitScriptListener(vo).sendFirstRequest();
            }
        };
        ThreadUtils.postToBackground(new Runnable() {
            public final void run() {
                // Connects only when not already connected; TagLostException and IOException are
                // printed and swallowed, so the isConnected() check that follows alone decides
                // between starting the script and asking for a retry.
                if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                    try {
                        CardScriptExecutor.this.tagAccessor.connect();
                    } catch (TagLostException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (CardScriptExecutor.this.tagAccessor != null && CardScriptExecutor.this.tagAccessor.isConnected()) {
                    if (runnable != null) {
                        ThreadUtils.runOnMain(runnable);
                    }
                } else {
                    // A null tagAccessor or a failed connect ends here: the caller gets onRetry,
                    // not onFailure, and no request is sent.
                    ThreadUtils.runOnMain(new Runnable() {
                        public final void run() {
                            if (CardScriptExecutor.this.callback != null) {
                                CardScriptExecutor.this.callback.onRetry();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Handles the reply to the first request and turns the first command batch into a
     * FollowScriptListener; it is used for exactly one round.
     */
    final class InitScriptListener extends AuthTransactionListener {
        /**
         * Supplies the aid, card number and order number that are copied into the follow request
         * after the first batch.
         */
        EntityInitRequestReqVo requestVo;

        public InitScriptListener(EntityInitRequestReqVo requestVo) {
            this.requestVo = requestVo;
        }

        /**
         * Registers this listener both as the request callback and as the transaction listener, so
         * success, failure and authentication events for this round all arrive here. It is also
         * called again from onAuthResult after a successful authentication.
         */
        public final void sendFirstRequest() {
            FirstScriptRequest request = new FirstScriptRequest(this.requestVo);
            request.setCallback(this);
            // The returned instance is not kept; execute is then called statically on
            // RequestDispatcher.
            RequestDispatcher.getInstance(BaseApplication.mContext);
            RequestDispatcher.execute(new AuthResponseTransaction(request), this);
        }

        @Override
        public final void onAuthFinished() {
            // Only logs; the decision about the request waits for onAuthResult.
            CardScriptExecutor.logScript("301", "doInAuthOperating");
        }

        @Override
        public final void onAuthResult(boolean success) {
            CardScriptExecutor.logScript("301", "onAuthResult,result=" + success);
            // After authentication succeeds, the same first request is sent again. On failure,
            // the tag is closed and the callback is told of the failure.
            if (success) {
                sendFirstRequest();
                return;
            }
            // Closing is scheduled through ThreadUtils.postToBackground, and the callback below
            // fires without waiting for it. The guard closes only when isConnected() reports
            // false, so a still-connected tag is left as it is; close errors are logged and
            // swallowed. The same block appears on every ending path below.
            ThreadUtils.postToBackground(new Runnable() {
                public final void run() {
                    if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                        try {
                            CardScriptExecutor.this.tagAccessor.close();
                        } catch (Exception e) {
                            CardScriptExecutor.logScript("301", "close tg exception");
                            e.printStackTrace();
                        }
                    }
                }
            });
            if (CardScriptExecutor.this.callback != null) {
                // A null code with a fixed message tells the caller that authentication, not the
                // server, stopped the run.
                CardScriptExecutor.this.callback.onFailure(null, "auth fail");
            }
        }

        @Override
        public final void onSuccess(int tag, Object data) {
            // The transaction must deliver a CommandRspVO here; any other type would throw
            // ClassCastException before a branch is chosen.
            CommandRspVO commandRspVO = (CommandRspVO) data;
            // Three outcomes by next step: null reply or empty step fails, "EOF" completes,
            // anything else means run commands. For example, a step of "" fails, "EOF" completes,
            // and "2" goes to the command branch.
            if (commandRspVO == null || TextUtils.isEmpty(commandRspVO.getNextStep())) {
                CardScriptExecutor.logScript("301", "onSuccess,data is null");
                ThreadUtils.postToBackground(new Runnable() {
                    public final void run() {
                        if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                            try {
                                CardScriptExecutor.this.tagAccessor.close();
                            } catch (Exception e) {
                                CardScriptExecutor.logScript("301", "close tg exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
                if (CardScriptExecutor.this.callback != null) {
                    CardScriptExecutor.this.callback.onFailure(null, "获取指令信息失败");
                }
            } else if (commandRspVO.getNextStep().equals("EOF")) {
                CardScriptExecutor.logScript("301", "->InitScriptListener onSuccess,executer command success");
                ThreadUtils.postToBackground(new Runnable() {
                    public final void run() {
                        if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                            try {
                                CardScriptExecutor.this.tagAccessor.close();
                            } catch (Exception e) {
                                CardScriptExecutor.logScript("301", "close tg exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
                if (CardScriptExecutor.this.callback != null) {
                    CardScriptExecutor.this.callback.onComplete();
                }
            } else {
                // Each server CommandObject is copied into a card Command with its command text,
                // index and checker; the result is left unset for the card exchange to fill.
                Content content = new Content();
                if (commandRspVO != null) {
                    List<CommandObject> commands = commandRspVO.getCommands();
                    // A null or empty command list leaves content without commands, so the isEmpty
                    // check below sends such a reply to the failure branch.
                    if (commands != null && !commands.isEmpty()) {
                        ArrayList<Command> commandList = new ArrayList<>();
                        for (CommandObject commandObject : commands) {
                            Command command = new Command();
                            command.setCommand(commandObject.getCommand());
                            command.setIndex(commandObject.getIndex());
                            command.setChecker(commandObject.getChecker());
                            commandList.add(command);
                        }
                        content.setCommands(commandList);
                    }
                }
                CardScriptExecutor.logScript("301", "[__command__]--->" + content.toString());
                // An empty batch in the first round is reported to the callback as a failure.
                if (!content.isEmpty()) {
                    // Copied into final locals so the runnable can use them after onSuccess
                    // returns; the step the server names as next is reported back as the current
                    // step.
                    final String nextStep = commandRspVO.getNextStep();
                    final String session = commandRspVO.getSession();
                    final Content commandContent = content;
                    // Run the commands on the card, then send their results to the server
                    ThreadUtils.execute(new Runnable() {
                        public final void run() {
                            try {
                                // The timeout is configured before every batch, so each exchange
                                // runs with the tag's configured timeout rather than whatever was
                                // set before.
                                CardScriptExecutor.this.tagAccessor.configureTimeout();
                                // Sends the whole batch to the card in one call; the returned
                                // TaskResult carries a Content whose commands hold the card's
                                // answers.
                                TaskResult taskResult = CardScriptExecutor.this.tagAccessor.transceiveCommands(commandContent);
                                BusLogger.logEvent("Wallet_001003 012 ", "[__result__]--->" + taskResult.toString());
                                Content content = taskResult.getContent();
                                // Stays null if the card returned no content, and the follow
                                // request is then sent without results rather than being
                                // abandoned.
                                CommandResultsVO commandResultsVO = null;
                                if (content != null) {
                                    commandResultsVO = new CommandResultsVO();
                                    commandResultsVO.setSucceed(content.getSucceed());
                                    List<CommandObject> results = new ArrayList<>();
                                    for (Command command : content.getCommands()) {
                                        CommandObject commandObject = new CommandObject();
                                        // The index is written back in its String.valueOf form,
                                        // and command, checker and result are copied as they are,
                                        // so the server can match each answer to the command it
                                        // sent.
                                        commandObject.setIndex(String.valueOf(command.getIndex()));
                                        commandObject.setChecker(command.getChecker());
                                        commandObject.setCommand(command.getCommand());
                                        commandObject.setResult(command.getResult());
                                        LogUtil.d("buildCommandResultForNewReq add CommandObject = " + commandObject);
                                        results.add(commandObject);
                                    }
                                    commandResultsVO.setResults(results);
                                }
                                // Aid, card number and order number come from the first request;
                                // currentStep and session come from this reply. So a reply with
                                // step "2" and session "s" leads to a follow request with
                                // currentStep "2" and session "s".
                                EntityRequestScriptReqVo entityRequestScriptReqVo = new EntityRequestScriptReqVo();
                                entityRequestScriptReqVo.setAid(InitScriptListener.this.requestVo.getAid());
                                entityRequestScriptReqVo.setCardNo(InitScriptListener.this.requestVo.getCardNo());
                                entityRequestScriptReqVo.setOrderNo(InitScriptListener.this.requestVo.getOrderNo());
                                entityRequestScriptReqVo.setCurrentStep(nextStep);
                                entityRequestScriptReqVo.setSession(session);
                                entityRequestScriptReqVo.setCommandResultsVO(commandResultsVO);
                                // From here on a new FollowScriptListener owns the run; this
                                // listener gets no further events for it.
                                new FollowScriptListener(entityRequestScriptReqVo).sendFollowRequest();
                            } catch (TagLostException e) {
                                ThreadUtils.runOnMain(new Runnable() {
                                    public final void run() {
                                        ThreadUtils.postToBackground(new Runnable() {
                                            public final void run() {
                                                if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                                                    try {
                                                        CardScriptExecutor.this.tagAccessor.close();
                                                    } catch (Exception e) {
                                                        CardScriptExecutor.logScript("301", "close tg exception");
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                                        if (CardScriptExecutor.this.callback != null) {
                                            CardScriptExecutor.this.callback.onRetry();
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Reached when the reply has a normal step but no commands; in this first
                    // round that ends the run with a failure.
                    ThreadUtils.postToBackground(new Runnable() {
                        public final void run() {
                            if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                                try {
                                    CardScriptExecutor.this.tagAccessor.close();
                                } catch (Exception e) {
                                    CardScriptExecutor.logScript("301", "close tg exception");
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    if (CardScriptExecutor.this.callback != null) {
                        CardScriptExecutor.this.callback.onFailure(null, "获取指令信息失败");
                    }
                }
            }
        }

        /**
         * The close is scheduled first. With innerError set, the message reported is msg;
         * otherwise it is String.valueOf(data), so a null data becomes the text "null".
         */
        @Override
        public final void onFailureUI(boolean innerError, int backCode, Object data, String msg) {
            ThreadUtils.postToBackground(new Runnable() {
                public final void run() {
                    if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                        try {
                            CardScriptExecutor.this.tagAccessor.close();
                        } catch (Exception e) {
                            CardScriptExecutor.logScript("301", "close tg exception");
                            e.printStackTrace();
                        }
                    }
                }
            });
            if (innerError) {
                CardScriptExecutor.logScript("301", "onInnerError,code=" + backCode + ",msg=" + msg);
                if (CardScriptExecutor.this.callback != null) {
                    CardScriptExecutor.this.callback.onFailure(String.valueOf(backCode), msg);
                    return;
                }
                // Returns whether or not a callback exists, so the non-inner branch below never
                // runs for an inner error.
                return;
            }
            // The log label says msg, but the value printed is data, which matches what is sent to
            // the callback.
            CardScriptExecutor.logScript("301", "onInnerError,code=" + backCode + ",msg=" + data);
            if (CardScriptExecutor.this.callback != null) {
                CardScriptExecutor.this.callback.onFailure(String.valueOf(backCode), String.valueOf(data));
            }
        }

        /**
         * Reports backCode and the text form of data; serialNumber and netCode are logged nowhere
         * and are not passed on.
         */
        @Override
        public final void dispatchFailure(int serialNumber, int netCode, int backCode, Object data) {
            CardScriptExecutor.logScript("301", "onTransactionFailedUI,code=" + backCode + ",msg=" + data);
            ThreadUtils.postToBackground(new Runnable() {
                public final void run() {
                    if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                        try {
                            CardScriptExecutor.this.tagAccessor.close();
                        } catch (Exception e) {
                            CardScriptExecutor.logScript("301", "close tg exception");
                            e.printStackTrace();
                        }
                    }
                }
            });
            if (CardScriptExecutor.this.callback != null) {
                CardScriptExecutor.this.callback.onFailure(String.valueOf(backCode), String.valueOf(data));
            }
        }

        /**
         * Same ending as dispatchFailure: the close is scheduled, then onFailure receives the
         * backCode and the text of data.
         */
        @Override
        public final void onFailureDispatch(int backCode, Object data) {
            CardScriptExecutor.logScript("301", "onFail,code=" + backCode + ",msg=" + data);
            ThreadUtils.postToBackground(new Runnable() {
                public final void run() {
                    if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                        try {
                            CardScriptExecutor.this.tagAccessor.close();
                        } catch (Exception e) {
                            CardScriptExecutor.logScript("301", "close tg exception");
                            e.printStackTrace();
                        }
                    }
                }
            });
            if (CardScriptExecutor.this.callback != null) {
                CardScriptExecutor.this.callback.onFailure(String.valueOf(backCode), String.valueOf(data));
            }
        }

        /**
         * Network errors pass msg through String.valueOf, so a null msg reaches the caller as
         * "null".
         */
        @Override
        public final void onFailure(int backCode, String msg) {
            CardScriptExecutor.logScript("301", "onNetError,code=" + backCode + ",msg=" + msg);
            ThreadUtils.postToBackground(new Runnable() {
                public final void run() {
                    if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                        try {
                            CardScriptExecutor.this.tagAccessor.close();
                        } catch (Exception e) {
                            CardScriptExecutor.logScript("301", "close tg exception");
                            e.printStackTrace();
                        }
                    }
                }
            });
            if (CardScriptExecutor.this.callback != null) {
                CardScriptExecutor.this.callback.onFailure(String.valueOf(backCode), String.valueOf(msg));
            }
        }
    }

    /**
     * Drives every round after the first; one instance loops, resending its own request after each
     * command batch or pause, until a reply ends the run.
     */
    final class FollowScriptListener extends AuthTransactionListener {
        /**
         * Mutated in place each round: currentStep, session and results are replaced, while aid,
         * card number and order number stay as set from the first round.
         */
        EntityRequestScriptReqVo requestVo;

        public FollowScriptListener(EntityRequestScriptReqVo requestVo) {
            this.requestVo = requestVo;
        }

        /**
         * Called after the listener is created, after a successful authentication, after each
         * command batch, and after the pause for an empty batch; each call starts a new
         * transaction with this same listener.
         */
        public final void sendFollowRequest() {
            FollowScriptRequest request = new FollowScriptRequest(this.requestVo);
            request.setCallback(this);
            RequestDispatcher.getInstance(BaseApplication.mContext);
            RequestDispatcher.execute(new AuthResponseTransaction(request), this);
        }

        @Override
        public final void onAuthFinished() {
            CardScriptExecutor.logScript("302", "doInAuthOperating");
        }

        @Override
        public final void onAuthResult(boolean success) {
            // Mirrors the first round: a successful authentication resends the same follow
            // request, and a failure closes the tag and reports "auth fail" with a null code.
            CardScriptExecutor.logScript("302", "onAuthResult,result=" + success);
            if (success) {
                sendFollowRequest();
            } else {
                ThreadUtils.postToBackground(new Runnable() {
                    public final void run() {
                        if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                            try {
                                CardScriptExecutor.this.tagAccessor.close();
                            } catch (Exception e) {
                                CardScriptExecutor.logScript("301", "close tg exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
                if (CardScriptExecutor.this.callback != null) {
                    CardScriptExecutor.this.callback.onFailure(null, "auth fail");
                }
            }
        }

        @Override
        public final void onSuccess(int tag, Object data) {
            // Same three-way choice on next step as the first round, but with "302" log labels and
            // its own failure text.
            CommandRspVO commandRspVO = (CommandRspVO) data;
            if (commandRspVO == null || TextUtils.isEmpty(commandRspVO.getNextStep())) {
                CardScriptExecutor.logScript("302", "onSuccess,data is null");
                ThreadUtils.postToBackground(new Runnable() {
                    public final void run() {
                        if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                            try {
                                CardScriptExecutor.this.tagAccessor.close();
                            } catch (Exception e) {
                                CardScriptExecutor.logScript("301", "close tg exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
                if (CardScriptExecutor.this.callback != null) {
                    // Differs from the first round's message, so a caller can tell a follow-round
                    // empty reply apart from a first-round one.
                    CardScriptExecutor.this.callback.onFailure(null, "get commands fail null");
                }
            } else if (commandRspVO.getNextStep().equals("EOF")) {
                CardScriptExecutor.logScript("302", "->FollowScriptListener onSuccess,executer command success");
                ThreadUtils.postToBackground(new Runnable() {
                    public final void run() {
                        if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                            try {
                                CardScriptExecutor.this.tagAccessor.close();
                            } catch (Exception e) {
                                CardScriptExecutor.logScript("301", "close tg exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
                if (CardScriptExecutor.this.callback != null) {
                    CardScriptExecutor.this.callback.onComplete();
                }
            } else {
                // Same CommandObject to Command copy as the first round; only command text, index
                // and checker are carried over.
                Content content = new Content();
                if (commandRspVO != null) {
                    List<CommandObject> commands = commandRspVO.getCommands();
                    if (commands != null && !commands.isEmpty()) {
                        ArrayList<Command> commandList = new ArrayList<>();
                        for (CommandObject commandObject : commands) {
                            Command command = new Command();
                            command.setCommand(commandObject.getCommand());
                            command.setIndex(commandObject.getIndex());
                            command.setChecker(commandObject.getChecker());
                            commandList.add(command);
                        }
                        content.setCommands(commandList);
                    }
                }
                CardScriptExecutor.logScript("302", "[__command__]--->" + content.toString());
                // Unlike the first round, an empty batch here does not fail; it leads to the pause
                // and resend below.
                if (!content.isEmpty()) {
                    final String nextStep = commandRspVO.getNextStep();
                    final String session = commandRspVO.getSession();
                    final Content commandContent = content;
                    // Run the commands on the card, then send their results with the same request
                    ThreadUtils.execute(new Runnable() {
                        public final void run() {
                            try {
                                // Same card exchange as the first round: timeout setup, then one
                                // transceive for the whole batch.
                                CardScriptExecutor.this.tagAccessor.configureTimeout();
                                TaskResult taskResult = CardScriptExecutor.this.tagAccessor.transceiveCommands(commandContent);
                                BusLogger.logEvent("Wallet_001003 012 ", "[__result__]--->" + taskResult.toString());
                                Content content = taskResult.getContent();
                                CommandResultsVO commandResultsVO = null;
                                if (content != null) {
                                    commandResultsVO = new CommandResultsVO();
                                    commandResultsVO.setSucceed(content.getSucceed());
                                    List<CommandObject> results = new ArrayList<>();
                                    for (Command command : content.getCommands()) {
                                        CommandObject commandObject = new CommandObject();
                                        commandObject.setIndex(String.valueOf(command.getIndex()));
                                        commandObject.setChecker(command.getChecker());
                                        commandObject.setCommand(command.getCommand());
                                        commandObject.setResult(command.getResult());
                                        LogUtil.d("buildCommandResultForNewReq add CommandObject = " + commandObject);
                                        results.add(commandObject);
                                    }
                                    commandResultsVO.setResults(results);
                                }
                                // Reuses this listener's request object instead of building a new
                                // one, so the next round's request keeps the aid, card number and
                                // order number and carries only fresh step, session and results.
                                FollowScriptListener.this.requestVo.setCurrentStep(nextStep);
                                FollowScriptListener.this.requestVo.setSession(session);
                                FollowScriptListener.this.requestVo.setCommandResultsVO(commandResultsVO);
                                // Loops back through the same listener; the run continues until a
                                // reply gives "EOF", an empty step, or an error.
                                FollowScriptListener.this.sendFollowRequest();
                            } catch (TagLostException e) {
                                // A lost tag ends the loop the same way as in the first round: the
                                // close is scheduled and onRetry is reported.
                                ThreadUtils.runOnMain(new Runnable() {
                                    public final void run() {
                                        ThreadUtils.postToBackground(new Runnable() {
                                            public final void run() {
                                                if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                                                    try {
                                                        CardScriptExecutor.this.tagAccessor.close();
                                                    } catch (Exception e) {
                                                        CardScriptExecutor.logScript("301", "close tg exception");
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                                        if (CardScriptExecutor.this.callback != null) {
                                            CardScriptExecutor.this.callback.onRetry();
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // No commands yet: ask the server again after a pause
                    ThreadUtils.postToBackground(new Runnable() {
                        public final void run() {
                            try {
                                // Blocks the thread running this runnable for 5000 ms, i.e. 5
                                // seconds. An interruption is only printed, and the request is
                                // still sent. There is no count on these pauses, so the loop
                                // repeats for as long as replies keep a normal step and no
                                // commands.
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            FollowScriptListener.this.sendFollowRequest();
                        }
                    });
                }
            }
        }

        /**
         * In contrast to the first round, an inner error reports the fixed text "inner exception"
         * instead of msg; backCode is still passed as a decimal string.
         */
        @Override
        public final void onFailureUI(boolean innerError, int backCode, Object data, String msg) {
            ThreadUtils.postToBackground(new Runnable() {
                public final void run() {
                    if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                        try {
                            CardScriptExecutor.this.tagAccessor.close();
                        } catch (Exception e) {
                            CardScriptExecutor.logScript("301", "close tg exception");
                            e.printStackTrace();
                        }
                    }
                }
            });
            if (innerError) {
                CardScriptExecutor.logScript("302", "onInnerError,code=" + backCode + ",msg=" + msg);
                if (CardScriptExecutor.this.callback != null) {
                    CardScriptExecutor.this.callback.onFailure(String.valueOf(backCode), "inner exception");
                    return;
                }
                return;
            }
            // Logs through BusLogger directly, producing the same event name as logScript("302",
            // ...) would.
            BusLogger.logEvent("Wallet_001003 012 302", "onInnerError,code=" + backCode + ",msg=" + data);
            if (CardScriptExecutor.this.callback != null) {
                CardScriptExecutor.this.callback.onFailure(String.valueOf(backCode), String.valueOf(data));
            }
        }

        /**
         * Reports backCode and the text of data after scheduling the close; serialNumber and
         * netCode are not used.
         */
        @Override
        public final void dispatchFailure(int serialNumber, int netCode, int backCode, Object data) {
            CardScriptExecutor.logScript("302", "onTransactionFailedUI,code=" + backCode + ",msg=" + data);
            ThreadUtils.postToBackground(new Runnable() {
                public final void run() {
                    if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                        try {
                            CardScriptExecutor.this.tagAccessor.close();
                        } catch (Exception e) {
                            CardScriptExecutor.logScript("301", "close tg exception");
                            e.printStackTrace();
                        }
                    }
                }
            });
            if (CardScriptExecutor.this.callback != null) {
                CardScriptExecutor.this.callback.onFailure(String.valueOf(backCode), String.valueOf(data));
            }
        }

        /**
         * Same ending as dispatchFailure: the close is scheduled, then onFailure receives the
         * backCode and String.valueOf(data).
         */
        @Override
        public final void onFailureDispatch(int backCode, Object data) {
            CardScriptExecutor.logScript("302", "onFail,code=" + backCode + ",msg=" + data);
            ThreadUtils.postToBackground(new Runnable() {
                public final void run() {
                    if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                        try {
                            CardScriptExecutor.this.tagAccessor.close();
                        } catch (Exception e) {
                            CardScriptExecutor.logScript("301", "close tg exception");
                            e.printStackTrace();
                        }
                    }
                }
            });
            if (CardScriptExecutor.this.callback != null) {
                CardScriptExecutor.this.callback.onFailure(String.valueOf(backCode), String.valueOf(data));
            }
        }

        /**
         * Network errors end the loop; a null msg reaches the caller as the text "null".
         */
        @Override
        public final void onFailure(int backCode, String msg) {
            CardScriptExecutor.logScript("302", "onNetError,code=" + backCode + ",msg=" + msg);
            ThreadUtils.postToBackground(new Runnable() {
                public final void run() {
                    if (CardScriptExecutor.this.tagAccessor != null && !CardScriptExecutor.this.tagAccessor.isConnected()) {
                        try {
                            CardScriptExecutor.this.tagAccessor.close();
                        } catch (Exception e) {
                            CardScriptExecutor.logScript("301", "close tg exception");
                            e.printStackTrace();
                        }
                    }
                }
            });
            if (CardScriptExecutor.this.callback != null) {
                CardScriptExecutor.this.callback.onFailure(String.valueOf(backCode), String.valueOf(msg));
            }
        }
    }
}
