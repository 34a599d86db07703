/*
 * Stand-in for the Tencent Soter wrapper SDK: only the members the app uses. Keeps the running
 * authentication so that it can be stopped.
 */
package com.tencent.soter.wrapper.wrap_task;

import com.tencent.soter.wrapper.wrap_biometric.SoterBiometricCanceller;

public class SoterTaskManager {
    private static final SoterTaskManager INSTANCE = new SoterTaskManager();
    private SoterBiometricCanceller running;

    public static SoterTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setRunningCanceller(SoterBiometricCanceller canceller) {
        running = canceller;
    }

    /** Stops the running authentication, if any. */
    public synchronized void cancelAllTask() {
        if (running != null) {
            running.asyncCancelBiometricAuthentication();
            running = null;
        }
    }
}
