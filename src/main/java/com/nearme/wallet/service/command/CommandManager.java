/*
 * The caller fills apdus, transactionId and listener before a CommandTask runs. The task wraps the
 * APDUs, in list order, into one content, transmits it, and reports success or failure both to the
 * listener and as the job's result.
 */
package com.nearme.wallet.service.command;

import com.nearme.nfc.apdu.job.ApduJob;
import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.oma.SecureElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A car-key script to run on the secure element: its APDUs (hex) and the transaction it belongs to.
 * The running task reports the transaction id when every APDU answered 9000, else an error.
 */
public class CommandManager {
    public final List<String> apdus = new ArrayList<>();
    public String transactionId;
    public CommandListener listener;
    public CommandTask task;

    public interface CommandListener {
        void onResult(String type, String value);

        void onError(String type, String errorMsg);
    }

    public class CommandTask extends ApduJob<String> {
        private volatile boolean cancelled;

        /**
         * The flag is read only after transmit returns, so a cancelled task still sends its
         * commands but reports nothing.
         */
        public static void cancel(CommandTask task) {
            task.cancelled = true;
        }

        @Override
        public void execute(SecureElement se) {
            Content content = new Content();
            for (String apdu : apdus) {
                content.putCommand(new Command(apdu));
            }
            TaskResult result = transmit(se, content, true);
            if (cancelled) {
                return;
            }
            // A null result counts as failure; the listener hears first, with type "transactionID"
            // or error type "10504".
            if (result != null && result.getResultCode() == 9000) {
                if (listener != null) {
                    listener.onResult("transactionID", transactionId);
                }
                postResult(transactionId);
            } else {
                if (listener != null) {
                    listener.onError("10504", "execute command error");
                }
                postError("execute command error");
            }
        }
    }
}
