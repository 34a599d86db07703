// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): the signed-in account as
// the SDK keeps it.
package com.heytap.usercenter.accountsdk.model;

public class AccountEntity {
    public String accountName;
    public String authToken;
    public String ssoid;
}
