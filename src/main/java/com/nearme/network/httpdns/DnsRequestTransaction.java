/*
 * Base for transactions that answer from a secondary NetworkEngine supplied by the subclass.
 * getDefaultCache runs the stored request through that engine and reports the outcome through the
 * transaction's success or failure notice.
 */
package com.nearme.network.httpdns;

import com.nearme.network.NetworkEngine;
import com.nearme.network.internal.BaseRequest;
import com.nearme.transaction.BaseTransaction;

@SuppressWarnings("WeakerAccess")
public abstract class DnsRequestTransaction<T> extends BaseTransaction<T> {

    protected BaseRequest request;

    public DnsRequestTransaction(BaseTransaction.Priority priority) {
        super(0, priority);
    }

    @Override
    public T getDefaultCache() {

        T result = null;
        // A null request skips the engine and goes straight to the failure notice. Any throwable
        // from the engine is printed and also ends as a failure with a null return.
        if (request != null) {
            try {
                result = (T) getSecondaryCache().execute(request);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (result != null) {
            notifySuccess(result, 1);
        } else {
            notifyFailed(0, null);
        }

        return result;
    }

    public abstract NetworkEngine getSecondaryCache();
}
