// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): base of the app's receiver
// for the account app's login, logout and rename broadcasts.
package com.heytap.usercenter.accountsdk.utils.app;

import android.content.BroadcastReceiver;

public abstract class UserCenterOperateReceiver extends BroadcastReceiver {
}
