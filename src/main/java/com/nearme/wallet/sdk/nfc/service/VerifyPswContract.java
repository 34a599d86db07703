/*
 * A VerifyTask sends the contract's CPLC in a first request, and one ScriptListener then takes
 * every server answer: it runs the answer's commands through ApduManager and sends their results
 * back with the answer's session and step, looping until an answer ends the script. Any network,
 * login or APDU failure ends it through postError. release() cancels the held task and clears
 * KefuHelper.active.
 */
package com.nearme.wallet.sdk.nfc.service;

import android.content.Context;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.apdu.ApduCallback;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.nfc.apdu.job.ApduJob;
import com.nearme.eid.core.CommandConverter;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.domain.common.CommandObject;
import com.nearme.nfc.domain.common.CommandResultsVO;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.nfc.domain.transit.req.FormatSeInitReq;
import com.nearme.nfc.oma.SecureElement;
import com.nearme.wallet.bus.net.FormatSeFirstScriptRequest;
import com.nearme.wallet.bus.net.FormatSeFollowScriptRequest;
import com.nearme.wallet.nfc.utils.KefuHelper;

import java.util.List;

/**
 * The step of a secure-element format that deletes the transit, door and eID cards, as the server
 * scripts it: the format's first script, then each answer's APDUs and their responses, until the
 * step "EOF". The outcome goes to the result callback on the main thread.
 */
final class VerifyPswContract {

    static final String TAG = "VerifyPswContract";

    private final Context context;
    private final String cplc;
    /**
     * Package-private so OpenSeServiceCallback can report through it.
     */
    ResultCallback resultCallback;
    private Object progressListener;
    VerifyTask currentTask;

    VerifyPswContract(Context context, String cplc) {
        this.context = context;
        this.cplc = cplc;
    }

    Context getContext() {
        return context;
    }

    void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    void setProgressListener(Object progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Cancelling only sets a flag, so a request already in flight still answers; that answer then
     * posts "cancelled" as an error instead of running more commands.
     */
    void release() {
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
        }
        // Cleared even when no task is held.
        KefuHelper.active = false;
    }

    interface ResultCallback {
        void onError(String errorCode, String errorMessage);

        void onCancel();

        void onStateChanged(boolean busy);

        void onSuccess(String oldPsw);

        /**
         * Implementers need only onError; OpenSeServiceCallback calls this with a null code.
         */
        default void onFailed(String errorCode, String errorMessage) {
            onError(errorCode, errorMessage);
        }
    }

    /**
     * Runs the format script; its result is the last step ("EOF").
     */
    final class VerifyTask extends ApduJob<String> {
        /**
         * volatile because release() writes it on the caller's thread while the listener reads it
         * in network callbacks.
         */
        private volatile boolean cancelled;
        /** Held here while the script runs: the network keeps its listeners weakly. */
        private final ScriptListener listener = new ScriptListener();

        /**
         * The argument is not kept; the task uses the outer class's context and cplc.
         */
        VerifyTask(Context context) {
        }

        void cancel() {
            cancelled = true;
        }

        @Override
        public void execute(SecureElement secureElement) {
            LogUtil.w(TAG, "format script start");
            FormatSeInitReq req = new FormatSeInitReq(null);
            req.setCplc(cplc);
            FormatSeFirstScriptRequest request = new FormatSeFirstScriptRequest(req);
            RequestDispatcher.getInstance(context);
            // After this, the script advances only through ScriptListener callbacks.
            RequestDispatcher.execute(new AuthResponseTransaction(request), listener);
        }

        final class ScriptListener extends AuthTransactionListener<CommandRspVO> {
            @Override
            protected void onSuccess(int code, CommandRspVO rsp) {
                // Logs "null" for an empty answer.
                LogUtil.w(TAG, "format step answered: " + (rsp == null ? null : rsp.getNextStep()));
                // Checked only when the server answers; commands already submitted still run.
                if (cancelled) {
                    postError("cancelled");
                } else if (rsp == null || "EOF".equals(rsp.getNextStep()) || rsp.getCommands() == null
                        || rsp.getCommands().isEmpty()) {
                    // A null answer, step "EOF" or an answer without commands ends with success;
                    // for example, step "S2" with an empty command list posts "S2", and a null
                    // answer posts null.
                    postResult(rsp == null ? null : rsp.getNextStep());
                } else {
                    transmit(rsp);
                }
            }

            private void transmit(final CommandRspVO rsp) {
                // The answer's commands go to the secure element as one content.
                ApduManager.getInstance().submitContent(CommandConverter.toContent(rsp.getCommands()), new ApduCallback<TaskResult>() {
                    @Override
                    public void onSuccess(TaskResult result) {
                        List<CommandObject> results = CommandConverter.toResults(result.getContent());
                        // The session and step come from the answer whose commands just ran, so
                        // each follow request continues that answer's script.
                        FormatSeFollowScriptRequest follow = new FormatSeFollowScriptRequest(rsp.getSession(),
                                rsp.getNextStep(), cplc, new CommandResultsVO(result.getContent().getSucceed(), results));
                        // Passing the same listener makes the next answer re-enter onSuccess,
                        // which forms the loop.
                        RequestDispatcher.execute(new AuthResponseTransaction(follow), ScriptListener.this);
                    }

                    @Override
                    public void onError(Object error) {
                        // An APDU failure ends the format without telling the server.
                        postError(error);
                    }
                });
            }

            /**
             * Each failure becomes "code:text"; for example, code 500 with "timeout" posts
             * "500:timeout".
             */
            @Override
            protected void onFailure(int code, String msg) {
                postError(code + ":" + msg);
            }

            @Override
            protected void onFailureUI(boolean success, int statusCode, Object rawData, String info) {
                postError(statusCode + ":" + info);
            }

            @Override
            protected void onFailureDispatch(int code, Object result) {
                // the server refused a step (its answer's code and message)
                postError(code + ":" + result);
            }

            @Override
            protected void onAuthResult(boolean success) {
                // A successful login posts nothing here.
                if (!success) {
                    postError("CANCEL_LOGIN");
                }
            }
        }
    }

    /**
     * Hands the format's outcome to the result callback.
     */
    final class MultiCardOperateCallBack extends MainThreadCallback<String> {
        /**
         * With no callback set, the result is dropped.
         */
        @Override
        protected void handleResult(String result) {
            if (resultCallback != null) {
                resultCallback.onSuccess(result);
            }
        }

        @Override
        protected void handleError(Object error) {
            if (resultCallback != null) {
                // Every error gets code "10099"; a null error gives the message "null".
                resultCallback.onError("10099", String.valueOf(error));
            }
        }
    }
}
