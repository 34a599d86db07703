/*
 * Unlocks a security domain of the secure element in rounds scripted by the server. execute
 * reports onStart and sends the first request with the CPLC and unlockData. Each server answer
 * reaches ScriptListener.onSuccess, which either ends the flow or sends the answer's APDUs through
 * ApduManager. It then posts their responses back with the same step and session, and the next
 * answer returns to the same listener.
 */
package com.nearme.wallet.nfc.unlock;

import android.content.Context;
import android.text.TextUtils;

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

import java.util.List;

/**
 * Unlocks a locked security domain of the secure element as the server scripts it: unlockData
 * names the domain, each answer carries APDUs, whose responses go back until the step "EOF".
 */
public class AidUnlockExecutor {

    private final Context context;
    private final String cplc;
    /**
     * Read once, when execute sends the first request, so it must be set before execute to take
     * part in that run.
     */
    public String unlockData;

    public AidUnlockExecutor(Context context, String cplc) {
        this.context = context;
        this.cplc = cplc;
    }

    public void execute(final UnlockCallback callback) {
        callback.onStart();
        // Only the first round goes through UnlockFirstSender; later rounds are sent from follow
        // with this same listener.
        UnlockFirstSender.sendUnlockFirst(cplc, new ScriptListener(callback), unlockData);
    }

    final class ScriptListener extends AuthTransactionListener<CommandRspVO> {
        private final UnlockCallback callback;

        ScriptListener(UnlockCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onSuccess(int code, CommandRspVO rsp) {
            if (rsp == null) {
                callback.onFailure("-1", "empty script");
            } else if ("EOF".equals(rsp.getNextStep()) || rsp.getCommands() == null || rsp.getCommands().isEmpty()) {
                callback.onSuccess(rsp.getNextStep());
            } else {
                transmit(rsp);
            }
        }

        private void transmit(final CommandRspVO rsp) {
            // Asynchronous: the APDU outcome arrives later in one of these two callbacks, and only
            // onSuccess continues the exchange.
            ApduManager.getInstance().submitContent(CommandConverter.toContent(rsp.getCommands()), new ApduCallback<TaskResult>() {
                @Override
                public void onSuccess(TaskResult result) {
                    follow(rsp, result.getContent());
                }

                @Override
                public void onError(Object error) {
                    callback.onFailure("9007", String.valueOf(error));
                }
            });
        }

        private void follow(CommandRspVO rsp, Content content) {
            List<CommandObject> results = CommandConverter.toResults(content);
            UnlockSdRequestReq req = new UnlockSdRequestReq();
            req.setCplc(cplc);
            // Echoes the step and session of the answer being replied to, so the server can match
            // the results to its script.
            req.setCurrentStep(rsp.getNextStep());
            req.setSession(rsp.getSession());
            req.setCommandResults(new CommandResultsVO(content.getSucceed(), results));
            // Passing this listener makes the server's next answer re-enter onSuccess, which
            // repeats the loop until a round ends it.
            ReqUnlockFollowRequest request = new ReqUnlockFollowRequest(req, this);
            RequestDispatcher.getInstance(context);
            RequestDispatcher.execute(new AuthResponseTransaction(request), this);
        }

        @Override
        protected void onFailure(int code, String msg) {
            callback.onFailure(String.valueOf(code), msg);
        }

        @Override
        protected void onFailureUI(boolean success, int statusCode, Object rawData, String info) {
            // onNetworkError receives the inverse of success, and onFailure follows with info, or
            // with the raw data as text when info is empty.
            callback.onNetworkError(!success);
            callback.onFailure(String.valueOf(statusCode), TextUtils.isEmpty(info) ? String.valueOf(rawData) : info);
        }

        @Override
        protected void onFailureDispatch(int code, Object result) {
        }

        @Override
        protected void onAuthResult(boolean success) {
            // A successful login needs no action here; only a declined login stops the flow.
            if (!success) {
                callback.onFailure("999101", "CANCEL_LOGIN");
            }
        }
    }

    public interface UnlockCallback {
        void onStart();

        void onSuccess(String result);

        void onFailure(String resultCode, String resultMsg);

        void onNetworkError(boolean isNetworkError);
    }
}
