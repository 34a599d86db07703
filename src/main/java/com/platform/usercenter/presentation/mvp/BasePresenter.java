package com.platform.usercenter.presentation.mvp;

/**
 * BasePresenter 负责 Controller 层上逻辑
 */

public interface BasePresenter {
    /**
     * Lifecycle hooks the view layer calls to pass on its own resume, pause and destroy.
     */
    void resume();
    void pause();
    void destroy();
}
