/*
 * Exposes transaction dispatch under the name "transaction". It passes each transaction and
 * scheduler to the shared TransactionManager's submit and discards the returned serial id; init
 * and release do nothing.
 */
package com.nearme.transaction.component;

import android.content.Context;

import com.nearme.ServiceComponent;
import com.nearme.scheduler.Scheduler;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.Dispatcher;
import com.nearme.transaction.TransactionManager;

public final class TransactionComponent implements ServiceComponent, Dispatcher{

    @Override
    public void init(Context context) {
        // Nothing to do.
    }

    @Override
    public void release() {
        // Nothing to do.
    }

    @Override
    public String getName2() {
        return "transaction";
    }

    @Override
    public void dispatch(BaseTransaction transaction,  Scheduler schedulerType) {
        TransactionManager.getInstance().submit(transaction, schedulerType);
    }
}
