package com.nearme.nfc.apdu.job;

import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.oma.SecureElement;
import com.nearme.nfc.setting.CommandFactory;

import java.util.Map;

/**
 * Reads the card the secure element has activated for contactless use: the first applet the
 * registry lists as activated. The result is its AID, or "" when none is.
 */
public class GetDefaultAidJob extends ApduJob<String> {

    @Override
    public void execute(SecureElement secureElement) {
        executeJob(secureElement);
    }

    public void executeJob(SecureElement secureElement) {
        TaskResult result = executeContent(secureElement, CommandFactory.getQueryContent(), false);
        if (result.getResultCode() != 9000) {
            handleResult(result.getResultMsg());
            return;
        }
        for (Map.Entry<String, Boolean> entry : CommandFactory.parseCardStates(result).entrySet()) {
            if (entry.getValue()) {
                deliverResult(entry.getKey());
                return;
            }
        }
        deliverResult("");
    }

    protected final void deliverResult(String aid) {
        notifySuccess(aid);
    }
}
