package com.nearme.eid.mvp;

/**
 * Operations of an eID QR session, handed to callers by EidOperateService.startSession and used by
 * the QR screen: fetch and refresh the code, the refresh timer and the screen brightness.
 */
public interface EidCardOperations extends EidPresenter {

    void setAppId(String appId);

    void fetchQrCode();

    void startFetchTimer();

    void stopFetchTimer();

    void enableAutoFetch();

    void unregisterEventBus();

    void maximizeBrightness();

    void restoreBrightness();
}
