/*
 * Process-wide singleton holding two independent registration flags. The setters only store the
 * value and nothing here resets them, so a flag set in one flow stays set until a caller changes
 * it.
 */
package com.platform.usercenter.account.data.cache;

public class RegisterOperateManager {
    private static final RegisterOperateManager INSTANCE = new RegisterOperateManager();

    /**
     * 已有账号后，是否返回数据
     */
    private boolean isNeedForResult;
    /**
     * 手机勾选隐私条款是否显示登录记录
     */
    private boolean isNeedShowLoginRecord;

    public static RegisterOperateManager getInstance() {
        return INSTANCE;
    }

    public boolean isNeedForResult() {
        return isNeedForResult;
    }

    public void setNeedForResult(boolean needForResult) {
        isNeedForResult = needForResult;
    }

    public boolean isNeedShowLoginRecord() {
        return isNeedShowLoginRecord;
    }

    public void setNeedShowLoginRecord(boolean isNeedShowLoginRecord) {
        this.isNeedShowLoginRecord = isNeedShowLoginRecord;
    }
}
