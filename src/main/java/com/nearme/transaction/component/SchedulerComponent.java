/*
 * Exposes the scheduler service under the name "scheduler" and passes both scheduler lookups to
 * the shared provider from TransactionManager.getProvider; init and release do nothing. Through
 * that provider, the main scheduler comes from DefaultSchedulers.get() and the background one is a
 * BasicScheduler, each created on first request.
 */
package com.nearme.transaction.component;

import android.content.Context;

import com.nearme.ServiceComponent;
import com.nearme.scheduler.Scheduler;
import com.nearme.scheduler.SchedulerService;
import com.nearme.transaction.TransactionManager;

public final class SchedulerComponent implements ServiceComponent,SchedulerService{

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
        return "scheduler";
    }

    @Override
    public Scheduler getMainScheduler() {
        return TransactionManager.getProvider().getMainScheduler();
    }

    @Override
    public Scheduler getBackgroundScheduler() {
        return TransactionManager.getProvider().getBackgroundScheduler();
    }
}
