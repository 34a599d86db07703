package com.platform.usercenter.support.ui;

/**
 * A screen told about the request it started: started, ended, failed.
 */
public interface IMVPCallback {
    void startRequest(boolean keydownCancel, int uiModule);

    void endRequest();

    void requestFail(int code, String msg);
}
