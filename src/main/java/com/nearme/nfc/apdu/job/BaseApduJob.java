package com.nearme.nfc.apdu.job;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.apdu.ApduCallback;
import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.oma.ApduChannel;
import com.nearme.nfc.oma.SecureElement;
import com.nearme.wallet.utils.WalletStringUtils;

import java.util.regex.Pattern;

/**
 * A unit of work the APDU engine runs on its own thread with the secure element connected. The
 * outcome goes to the callback set at submission.
 */
public abstract class BaseApduJob<T> implements SessionCallback<T> {

    /**
     * Order of the engine queue: a higher priority is taken first.
     */
    public enum Priority {
        LOW, NORMAL, HIGH, CRITICAL
    }

    private final Priority priority;
    protected ApduCallback<T> callback;

    public BaseApduJob() {
        this(Priority.NORMAL);
    }

    public BaseApduJob(Priority priority) {
        this.priority = priority == null ? Priority.NORMAL : priority;
    }

    public final void setCallback(ApduCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Negative when this job is to run before the other one.
     */
    public final int comparePriority(BaseApduJob other) {
        return other.priority.ordinal() - priority.ordinal();
    }

    /**
     * Entry point of the engine; by default hands over to onExecute.
     */
    @Override
    public void execute(SecureElement secureElement) {
        onExecute(secureElement);
    }

    protected void onExecute(SecureElement secureElement) {
    }

    /**
     * Reports the job's result.
     */
    protected final void notifySuccess(T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * Reports a failure: a message or an exception.
     */
    public final void handleResult(Object error) {
        LogUtil.w("BaseApduJob", "job failed: " + error);
        if (callback != null) {
            callback.onError(error);
        }
    }

    /**
     * Delivers a result computed on the secure element as this job's result.
     */
    @SuppressWarnings("unchecked")
    protected final void executeCommand(TaskResult result) {
        notifySuccess((T) result);
    }

    protected TaskResult executeContent(SecureElement se, Content content, boolean force) {
        return execute(se, content, force);
    }

    /**
     * Sends the commands in order on a basic channel: a SELECT by AID opens (or reuses) the channel
     * of that AID, any other command goes on the channel in use. Stops at the first response that
     * fails its check (its regex, or the 9000 status word when there is none). 9000 when all passed,
     * 9007 otherwise; the content's succeed flag matches. force asks for the card switch when a
     * session is opened.
     */
    public TaskResult execute(SecureElement se, Content content, boolean force) {
        TaskResult taskResult = new TaskResult();
        taskResult.setContent(content);
        if (se == null || content == null || !content.isValid()) {
            taskResult.setResultCode(9007);
            taskResult.setResultMsg("invalid content");
            return taskResult;
        }
        boolean success = true;
        String failedMsg = "failed";
        try {
            ApduChannel channel = null;
            for (Command command : content.getCommands()) {
                String apdu = command.getCommand();
                String aid = selectedAid(apdu);
                if (aid != null) {
                    channel = se.openBasicChannelSwitched(aid, force);
                } else if (channel == null) {
                    channel = se.getAnyBasicChannel();
                }
                if (channel == null) {
                    success = false;
                    failedMsg = "no channel open for " + apdu;
                    break;
                }
                String result = WalletStringUtils.bytesToHexUpper(
                        channel.transmit(WalletStringUtils.hexStringToBytes(apdu)));
                command.setResult(result);
                if (TextUtils.isEmpty(result)) {
                    success = false;
                    failedMsg = "empty response of " + apdu;
                    break;
                }
                String checker = command.getChecker();
                success = TextUtils.isEmpty(checker) ? result.endsWith("9000") : Pattern.matches(checker, result);
                if (!success) {
                    failedMsg = "response " + result + " of " + apdu + " failed its check";
                    break;
                }
            }
        } catch (Exception e) {
            success = false;
            failedMsg = String.valueOf(e.getMessage());
        }
        taskResult.setResultCode(success ? 9000 : 9007);
        taskResult.setResultMsg(success ? "success" : failedMsg);
        content.setSucceed(success);
        return taskResult;
    }

    /**
     * The AID of a SELECT by name (00A40400, Lc, AID), or null for any other command.
     */
    static String selectedAid(String apdu) {
        if (apdu == null || apdu.length() < 12 || !apdu.toUpperCase().startsWith("00A40400")) {
            return null;
        }
        int length = Integer.parseInt(apdu.substring(8, 10), 16) * 2;
        if (length == 0 || apdu.length() < 10 + length) {
            return null;
        }
        return apdu.substring(10, 10 + length).toUpperCase();
    }
}
