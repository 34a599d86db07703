/*
 * Reports success to the callback held by the StartActivityTask that posted it, through
 * RouterUtils.notifySuccess.
 */
package com.nearme.instant.router.util;

final class SuccessTask implements Runnable {

    private StartActivityTask task;

    SuccessTask(StartActivityTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        RouterUtils.notifySuccess(task.callback);
    }
}
