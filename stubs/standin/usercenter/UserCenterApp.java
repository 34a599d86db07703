// Stand-in for the account app (the user center) that the account sign-in SDK signs in through. It
// keeps the one signed-in account of the device, signed in at the account server stand-in (AccountApi);
// a test signs a user in or out here, as the user would in the account app, and the SDK's pending
// requests get the answer.
package standin.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.nearme.aidl.UserEntity;

import standin.backend.AccountApi;

public final class UserCenterApp {
    public static final int RESULT_SUCCESS = 30001001;
    public static final int RESULT_CANCEL = 30001004;
    public static final String ACTION_LOGOUT = "com.heytap.usercenter.account_logout";
    private static final String PREFS = "standin_usercenter";

    private UserCenterApp() {
    }

    /** The user signs in to the account app, which signs in at the account server; pending requests are answered. */
    public static void signIn(Context context, String userName) {
        String[] session = AccountApi.accountAppSignIn(userName);
        prefs(context).edit().putString("userName", userName).putString("token", session[0])
                .putString("ssoid", session[1]).apply();
        AccountAgent.sendSingleReqMessage(new UserEntity(RESULT_SUCCESS, "success", userName, session[0]));
    }

    /** The account signs out; the account app tells every app by broadcast. */
    public static void signOut(Context context) {
        prefs(context).edit().clear().apply();
        context.sendBroadcast(new Intent(ACTION_LOGOUT));
    }

    /** A fresh token for the signed-in account, or null when none is signed in. */
    public static UserEntity renewToken(Context context) {
        if (account(context) == null) {
            return null;
        }
        prefs(context).edit().putString("token", AccountApi.accountAppSignIn(account(context).getUsername())[0]).apply();
        return account(context);
    }

    /** The signed-in account, or null. */
    public static UserEntity account(Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("token", null);
        if (token == null) {
            return null;
        }
        return new UserEntity(RESULT_SUCCESS, "success", prefs.getString("userName", ""), token);
    }

    public static String ssoid(Context context) {
        return prefs(context).getString("ssoid", "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
