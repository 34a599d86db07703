/*
 * Lazily creates and caches two schedulers: getMainScheduler returns DefaultSchedulers.get(), kept
 * in the backgroundScheduler field, and getBackgroundScheduler returns a BasicScheduler, kept in
 * the mainScheduler field.
 */
package com.nearme.transaction;

import com.nearme.scheduler.Scheduler;
import com.nearme.scheduler.impl.BasicScheduler;
import com.nearme.scheduler.impl.DefaultSchedulers;

public final class SchedulerProviderImpl implements SchedulerProvider {
    private Scheduler mainScheduler;
    private Scheduler backgroundScheduler;
    /**
     * Since the class is final, only code in this package can construct it;
     * TransactionManager.getProvider does so.
     */
    protected SchedulerProviderImpl() {

    }

    @Override
    public Scheduler getMainScheduler() {
        if (backgroundScheduler == null) {
        	backgroundScheduler = DefaultSchedulers.get();
        }
        return backgroundScheduler;
    }

    @Override
    public Scheduler getBackgroundScheduler() {
        if (mainScheduler == null) {
        	mainScheduler = new BasicScheduler();
        }
        return mainScheduler;
    }

}
