/*
 * Runs a server-scripted secure-element operation as a loop: initScript fetches the first command
 * batch, transmit sends it through ApduManager, and its results return via requestScript, whose
 * answer re-enters scriptListener. The loop ends when a response carries no commands (success with
 * the session), when it is null, or when either the transaction or the APDU step fails. Each of
 * these ends removes the request from RUNNING before calling back. start must be called with a
 * non-null callback before anything is reported.
 */
package com.nearme.eid.core;

import com.nearme.eid.core.job.EidRequestServiceImpl;
import com.nearme.eid.domain.req.InitScriptReqVO;
import com.nearme.eid.domain.req.RequestScriptReqVO;
import com.nearme.eid.domain.rsp.CommandResultsVO;
import com.nearme.eid.domain.rsp.CommandRspVO;
import com.nearme.nfc.apdu.ApduCallback;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.domain.common.CommandObject;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One scripted eID operation on the secure element (operate type 1 installs the eID applet, 2
 * deletes it): the server hands out APDU commands round by round, each round's responses go
 * back, until a round has no commands.
 */
public final class EidStepRequest {

    public interface Callback {
        void onSuccess(String result);

        void onError(String errorCode, String errorMessage);
    }

    public interface ProgressListener {
        void onProgress(float progress, String commandType);
    }

    private final String cplc;
    private final int operateType;
    private Callback callback;
    private ProgressListener progressListener;
    /**
     * Counts command rounds for the progress estimate; it is never reset, so a second start would
     * continue from the old count.
     */
    private int round = 0;

    /** The transactions hold their listeners weakly: a running request stays reachable here until it ends. */
    private static final Set<EidStepRequest> RUNNING = Collections.newSetFromMap(new ConcurrentHashMap<EidStepRequest, Boolean>());

    public EidStepRequest(String cplc, int operateType) {
        this.cplc = cplc;
        this.operateType = operateType;
    }

    public void start(Callback callback, ProgressListener progressListener) {
        // The callbacks are stored and the request pinned in RUNNING before the first request goes
        // out, so an immediate answer finds them.
        this.callback = callback;
        this.progressListener = progressListener;
        RUNNING.add(this);
        EidRequestServiceImpl.initScript(new InitScriptReqVO(cplc, operateType), scriptListener);
    }

    private void progress(float progress) {
        if (progressListener != null) {
            progressListener.onProgress(progress, String.valueOf(operateType));
        }
    }

    private final UiTransactionListener<CommandRspVO> scriptListener = new UiTransactionListener<CommandRspVO>() {
        @Override
        public void onTransactionSuccessUI(int requestCode, int serialId, Object from, CommandRspVO rsp) {
            if (rsp == null) {
                RUNNING.remove(EidStepRequest.this);
                callback.onError("-1", "empty script");
            } else if (rsp.getCommands() == null || rsp.getCommands().isEmpty()) {
                RUNNING.remove(EidStepRequest.this);
                progress(100);
                callback.onSuccess(rsp.getSession());
            } else {
                // Post-increment makes round 0 report 20, then 35, 50, 65 and 80, and from round 5
                // on the cap of 95; 100 is left for the empty final round.
                progress(Math.min(95, round++ * 15 + 20));
                transmit(rsp);
            }
        }

        @Override
        public void onTransactionFailedUI(int requestCode, int serialId, Object code, Object msg) {
            RUNNING.remove(EidStepRequest.this);
            // A null message stays null instead of becoming "null"; the code is always turned into
            // a string, "null" included.
            callback.onError(String.valueOf(code), msg == null ? null : String.valueOf(msg));
        }
    };

    private void transmit(final CommandRspVO rsp) {
        ApduManager.getInstance().submitContent(CommandConverter.toContent(rsp), new ApduCallback<TaskResult>() {
            @Override
            public void onSuccess(TaskResult taskResult) {
                Content content = taskResult == null ? null : taskResult.getContent();
                // With no content or no commands the server still gets an empty result list, and
                // no content counts as failed.
                List<CommandObject> results = content != null && content.getCommands() != null
                        ? CommandConverter.toResults(content) : new ArrayList<CommandObject>();
                Boolean succeed = content == null ? Boolean.FALSE : content.getSucceed();
                // The next request carries the step and session from the response that produced
                // these commands, chaining one round to the next.
                EidRequestServiceImpl.requestScript(new RequestScriptReqVO(cplc, rsp.getNextStep(), rsp.getSession(),
                        new CommandResultsVO(succeed, results), operateType), scriptListener);
            }

            @Override
            public void onError(final Object error) {
                // The APDU failure is moved onto the main thread via ThreadUtils.runOnMain before
                // RUNNING and the callback are touched.
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        RUNNING.remove(EidStepRequest.this);
                        callback.onError("-1", String.valueOf(error));
                    }
                });
            }
        });
    }
}
