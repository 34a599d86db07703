package com.nearme.scheduler;

/**
 * Runs tasks on some thread(s). A worker schedules tasks and, once unsubscribed, cancels those
 * it has not started.
 */
public abstract class Scheduler {

    public abstract Worker createWorker();

    public abstract static class Worker {

        public abstract ScheduledTask schedule(Runnable task);

        public abstract boolean isUnsubscribed();

        public abstract void unsubscribe();
    }
}
