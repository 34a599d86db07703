package com.nearme.scheduler;

/**
 * A task handed to a scheduler; cancelling it stops it if it has not started.
 */
public interface ScheduledTask {

    void cancel();
}
