package com.nearme.eid.mvp;

/**
 * Contract for screens that can show a busy state; finish2 binds the views once the presenter
 * starts.
 */
public interface LoadingView {

    void showLoading();

    void hideLoading();

    void finish2();
}
