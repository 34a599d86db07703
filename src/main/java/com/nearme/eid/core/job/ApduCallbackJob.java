/*
 * APDU job that closes every channel on the secure element and then, if a callback was given,
 * calls its onComplete.
 */
package com.nearme.eid.core.job;

import com.nearme.nfc.apdu.job.BaseApduJob;
import com.nearme.nfc.oma.SecureElement;

public final class ApduCallbackJob extends BaseApduJob<String> {
    /**
     * May be null, in which case execute only closes channels.
     */
    private JobCallback callback;

    public ApduCallbackJob(JobCallback jobCallback) {
        this.callback = jobCallback;
    }

    @Override
    public final void execute(SecureElement secureElement) {
        secureElement.closeAllChannels();
        JobCallback jobCallback = this.callback;
        if (jobCallback != null) {
            jobCallback.onComplete();
        }
    }

    public interface JobCallback<T> {
        void onComplete();
    }
}
