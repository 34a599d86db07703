package com.platform.usercenter.support.webview;

/**
 * A fragment that handles the back key itself (e.g. going back in its web page history).
 */
public interface IFragmentBackHandler {
    /** @return true when the fragment used the back press, false to let the activity handle it */
    boolean onBackPressed();
}
