/*
 * Single start() entry point shared by the presenter interfaces here.
 */
package com.nearme.eid.mvp;

public interface EidPresenter {

    void start();
}
