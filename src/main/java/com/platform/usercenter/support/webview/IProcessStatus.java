package com.platform.usercenter.support.webview;

/**
 * A screen that shows a waiting dialog while it works.
 */
public interface IProcessStatus {
    void showLoadingDialog(boolean cancelable, int titleId);

    void hideLoadingDialog();

    /** A request failed with the given status (e.g. no network, not signed in); shows why. */
    default void clientFailStatus(int status) {
    }
}
