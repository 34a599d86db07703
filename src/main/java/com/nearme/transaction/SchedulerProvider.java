/*
 * Supplies the main and background schedulers that transactions run on.
 */
package com.nearme.transaction;

import com.nearme.scheduler.Scheduler;

public interface SchedulerProvider{

    Scheduler getMainScheduler();
    
    Scheduler getBackgroundScheduler();

}
