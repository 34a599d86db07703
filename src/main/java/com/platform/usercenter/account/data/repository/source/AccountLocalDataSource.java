/*
 * Serves account-flow flags and settings from in-process holders through one eagerly created
 * singleton that keeps no state of its own. Each setter calls the same holder as its matching
 * getter. The simple-mode and boot-guide next-action values go through PublicContext static
 * methods. The login-source flags (boot guide, outside app, VIP, SDK, one-key register) go through
 * the LoginSourceManager instance, and the for-result and login-record flags go through the
 * RegisterOperateManager instance. Region and the Western Europe check are read-only and come from
 * SDKAccountConfig and RegisterConfigurationsProtocol.
 */
package com.platform.usercenter.account.data.repository.source;

import com.platform.usercenter.account.data.cache.LoginSourceManager;
import com.platform.usercenter.account.data.cache.RegisterOperateManager;
import com.platform.usercenter.account.domain.repository.AccountDataSource;
import com.platform.usercenter.data.net.RegisterConfigurationsProtocol;
import com.platform.usercenter.data.repository.SDKAccountConfig;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.ultro.PublicContext;

public class AccountLocalDataSource implements AccountDataSource {

    /**
     * Built during class initialization, so getInstance never returns null and needs no locking,
     * and every caller shares this one object.
     */
    private static final AccountLocalDataSource INSTANCE = new AccountLocalDataSource();
    /**
     * Returns the single instance of this class.
     *
     * @return the {@link AccountLocalDataSource} instance
     */
    public static AccountLocalDataSource getInstance() {
        return INSTANCE;
    }

    /**
     * Private so that INSTANCE stays the only object; callers go through getInstance.
     */
    private AccountLocalDataSource() {

    }



    @Override
    public void setSimpleMode(boolean simpleMode) {
        PublicContext.setSimpleMode(simpleMode);
    }

    @Override
    public boolean isSimpleMode() {
        return PublicContext.isSimpleMode();
    }

    @Override
    public void setBootGuideNextAction(String nextAction) {
        PublicContext.setBootGuideNextAction(nextAction);
    }

    @Override
    public String getBootGuideNextAction() {
        return PublicContext.getBootGuideNextAction();
    }

    @Override
    public void setFromBootGuide(boolean fromBootGuide) {
        LoginSourceManager.getInstance().setFromBootGuide(fromBootGuide);
    }

    @Override
    public boolean isFromBootGuide() {
        return LoginSourceManager.getInstance().isFromBootGuide();
    }

    @Override
    public void setFromOutApp(boolean fromOutApp) {
        LoginSourceManager.getInstance().setFromOutApp(fromOutApp);
    }

    @Override
    public boolean isFromOutApp() {
        return LoginSourceManager.getInstance().isFromOutApp();
    }

    @Override
    public void setFromVip(boolean formVip) {
        LoginSourceManager.getInstance().setFromVip(formVip);
    }

    @Override
    public boolean isFromVip() {
        return LoginSourceManager.getInstance().isFromVip();
    }

    @Override
    public void setFromSDK(boolean fromSdk) {
        LoginSourceManager.getInstance().setFromSDK(fromSdk);
    }

    @Override
    public boolean isFromSDK() {
        return LoginSourceManager.getInstance().isFromSDK();
    }

    @Override
    public boolean isNeedForResult() {
        return RegisterOperateManager.getInstance().isNeedForResult();
    }

    @Override
    public void setNeedForResult(boolean isNeedForResult) {
        RegisterOperateManager.getInstance().setNeedForResult(isNeedForResult);
    }

    @Override
    public boolean isNeedToShowLoginRecord() {
        // Reads the manager's isNeedShowLoginRecord, the same manager property that the setter
        // below writes through setNeedShowLoginRecord.
        return RegisterOperateManager.getInstance().isNeedShowLoginRecord();
    }

    @Override
    public void setNeedToShowLoginRecord(boolean needShowLoginRecord) {
        RegisterOperateManager.getInstance().setNeedShowLoginRecord(needShowLoginRecord);
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public String getCurRegion() {
        // The region is the country value from SDKAccountConfig, read on each call rather than
        // cached here.
        return SDKAccountConfig.getCountry();
    }

    @Override
    public boolean isWesternEurope() {
        return RegisterConfigurationsProtocol.checkIsWesternEurope();
    }

    @Override
    public boolean isOneKeyRegister() {
        // One-key register is kept with the other login-source flags in LoginSourceManager, not in
        // RegisterOperateManager.
        return LoginSourceManager.getInstance().isFromOneKeyRegister();
    }

    @Override
    public void setOneKeyRegister(boolean isOneKeyRegister) {
        LoginSourceManager.getInstance().setFromOneKeyRegister(isOneKeyRegister);
    }

    @Override public boolean checkHasAccount() {
        return false;
    }

    @Override public DBAccountEntity getAccountEntity() {
        return null;
    }
}
