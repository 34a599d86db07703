package com.nearme.scheduler;

/**
 * The "scheduler" service component: the main-thread and the background schedulers.
 */
public interface SchedulerService {

    Scheduler getMainScheduler();

    Scheduler getBackgroundScheduler();
}
