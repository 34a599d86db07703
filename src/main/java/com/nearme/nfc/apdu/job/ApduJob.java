package com.nearme.nfc.apdu.job;

import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.oma.SecureElement;

/**
 * A job whose work answers the engine's call in onResponse (or an override of execute), posting a
 * result or an error.
 */
public abstract class ApduJob<T> extends BaseApduJob<T> {

    public ApduJob() {
        super();
    }

    public ApduJob(Priority priority) {
        super(priority);
    }

    @Override
    public void execute(SecureElement secureElement) {
        onResponse(secureElement);
    }

    protected void onResponse(SecureElement secureElement) {
    }

    protected final void postResult(T result) {
        notifySuccess(result);
    }

    protected final void postError(Object error) {
        handleResult(error);
    }

    protected final TaskResult transmit(SecureElement se, Content content, boolean force) {
        return executeContent(se, content, force);
    }
}
