/*
 * Process-wide singleton in front of two sources. Every mode, boot-guide, entry-origin, result,
 * login-record, region and one-key-register call delegates straight to the local
 * AccountDataSource. Account presence, token and account entity come from the DataSource instead.
 * It keeps no state beyond those two references, so each result is whatever the sources return at
 * call time.
 */
package com.platform.usercenter.account.data.repository;

import com.platform.usercenter.account.domain.repository.AccountDataSource;
import com.platform.usercenter.domain.repository.DataSource;
import com.platform.usercenter.support.db.model.DBAccountEntity;

public class AccountRepository implements AccountDataSource {

    /**
     * Set by the first getInstance call and never cleared in this class, so the first pair of
     * sources passed in is kept for the process lifetime.
     */
    private static AccountRepository INSTANCE = null;

    /**
     * Serves all flag, region and one-key-register methods, and none of the account reads.
     */
    private final AccountDataSource mLocalDataSource;
    /**
     * Serves only checkHasAccount, getToken and getAccountEntity.
     */
    private final DataSource mDataRepository;

    // Prevent direct instantiation.
    private AccountRepository(AccountDataSource localDataSource,DataSource accountRepository) {
        // No null check is made, so a null source given to the first getInstance call makes every
        // method delegating to it throw NullPointerException.
        mLocalDataSource = localDataSource;
        mDataRepository = accountRepository;
    }

    public static AccountRepository getInstance(AccountDataSource AccountDataSource,
                                                DataSource accountRepository) {
        // Double-checked creation under the class lock. Once an instance exists, later calls
        // return it and ignore their arguments, even when different sources are passed.
        if (INSTANCE == null) {
            synchronized (AccountRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AccountRepository(AccountDataSource,accountRepository);
                }
            }
        }
        return INSTANCE;
    }


    @Override
    public void setSimpleMode(boolean simpleMode) {
        mLocalDataSource.setSimpleMode(simpleMode);
    }

    @Override
    public boolean isSimpleMode() {
        return mLocalDataSource.isSimpleMode();
    }

    @Override
    public void setBootGuideNextAction(String nextAction) {
        mLocalDataSource.setBootGuideNextAction(nextAction);
    }

    @Override
    public String getBootGuideNextAction() {
        return mLocalDataSource.getBootGuideNextAction();
    }

    @Override
    public void setFromBootGuide(boolean fromBootGuide) {
        mLocalDataSource.setFromBootGuide(fromBootGuide);
    }

    @Override
    public boolean isFromBootGuide() {
        return mLocalDataSource.isFromBootGuide();
    }

    @Override
    public void setFromOutApp(boolean isFromOutApp) {
        mLocalDataSource.setFromOutApp(isFromOutApp);
    }

    @Override
    public boolean isFromOutApp() {
        return mLocalDataSource.isFromOutApp();
    }

    @Override
    public void setFromVip(boolean fromVip) {
        mLocalDataSource.setFromVip(fromVip);
    }

    @Override
    public boolean isFromVip() {
        return mLocalDataSource.isFromVip();
    }

    @Override
    public void setFromSDK(boolean isFromSDK) {
        mLocalDataSource.setFromSDK(isFromSDK);
    }

    @Override
    public boolean isFromSDK() {
        return mLocalDataSource.isFromSDK();
    }

    @Override
    public boolean isNeedForResult() {
        return mLocalDataSource.isNeedForResult();
    }

    @Override
    public void setNeedForResult(boolean isNeedForResult) {
        mLocalDataSource.setNeedForResult(isNeedForResult);
    }

    @Override
    public boolean isNeedToShowLoginRecord() {
        return mLocalDataSource.isNeedToShowLoginRecord();
    }

    @Override
    public void setNeedToShowLoginRecord(boolean isNeedToShowLoginRecord) {
        mLocalDataSource.setNeedToShowLoginRecord(isNeedToShowLoginRecord);
    }

    @Override
    public String getCurRegion() {
        return mLocalDataSource.getCurRegion();
    }

    @Override
    public boolean isWesternEurope() {
        return mLocalDataSource.isWesternEurope();
    }

    @Override
    public boolean isOneKeyRegister() {
        return mLocalDataSource.isOneKeyRegister();
    }

    @Override
    public void setOneKeyRegister(boolean oneKeyRegister) {
        mLocalDataSource.setOneKeyRegister(oneKeyRegister);
    }

    @Override
    public boolean checkHasAccount() {
        return mDataRepository.checkHasAccount();
    }

    @Override
    public String getToken() {
        return mDataRepository.getToken();
    }

    @Override
    public DBAccountEntity getAccountEntity() {
        return mDataRepository.getAccountEntity();
    }
}
