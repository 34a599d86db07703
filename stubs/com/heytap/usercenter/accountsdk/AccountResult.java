// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): the signed-in account's
// state as the SDK reports it (resultCode 30001001 when signed in).
package com.heytap.usercenter.accountsdk;

public class AccountResult {
    public int resultCode;
    public String resultMsg;
    public String accountName;
    public String oldUserName;
    public boolean needBind;
    public boolean nameModified;

    public void setNeedBind(boolean needBind) {
        this.needBind = needBind;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setOldUserName(String oldUserName) {
        this.oldUserName = oldUserName;
    }

    public void setNameModified(boolean nameModified) {
        this.nameModified = nameModified;
    }
}
