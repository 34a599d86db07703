package com.platform.usercenter.account.domain.repository;

import com.platform.usercenter.domain.repository.DataSource;

/**
 * The state of the current sign-in flow (where it came from, what it is for, what comes next)
 * beside the signed-in account.
 */
public interface AccountDataSource extends DataSource {
    boolean isFromBootGuide();

    void setFromBootGuide(boolean fromBootGuide);

    boolean isFromOutApp();

    void setFromOutApp(boolean isFromOutApp);

    boolean isFromSDK();

    void setFromSDK(boolean isFromSDK);

    boolean isFromVip();

    void setFromVip(boolean fromVip);

    boolean isNeedForResult();

    void setNeedForResult(boolean isNeedForResult);

    boolean isNeedToShowLoginRecord();

    void setNeedToShowLoginRecord(boolean isNeedToShowLoginRecord);

    boolean isOneKeyRegister();

    void setOneKeyRegister(boolean oneKeyRegister);

    boolean isSimpleMode();

    void setSimpleMode(boolean simpleMode);

    String getBootGuideNextAction();

    void setBootGuideNextAction(String nextAction);

    String getCurRegion();

    boolean isWesternEurope();
}
