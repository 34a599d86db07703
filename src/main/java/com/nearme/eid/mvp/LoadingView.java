package com.nearme.eid.mvp;

/**
 * Contract for screens that can show a busy state and close themselves.
 */
public interface LoadingView {

    void showLoading();

    void hideLoading();

    void finish2();
}
