package com.platform.usercenter.ultro;

import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.support.AppInfo;

/**
 * What the usercenter knows about the app it runs in, and the state of the current sign-in flow
 * (simple mode, the action the boot guide goes on to).
 */
public class PublicContext {
    /** The package the usercenter runs in. */
    public static final String USERCENTRT_PKG_NAGE = BaseApp.mContext != null ? BaseApp.mContext.getPackageName() : "";

    /** The app info the usercenter requests go out with when no caller gave its own. */
    public static final AppInfo USER_CENTER_APPINFO = new AppInfo("", "", USERCENTRT_PKG_NAGE, 0);

    private static volatile boolean sSimpleMode;
    private static volatile String sBootGuideNextAction;

    private PublicContext() {
    }

    public static boolean isSimpleMode() {
        return sSimpleMode;
    }

    public static void setSimpleMode(boolean simpleMode) {
        sSimpleMode = simpleMode;
    }

    public static String getBootGuideNextAction() {
        return sBootGuideNextAction;
    }

    public static void setBootGuideNextAction(String nextAction) {
        sBootGuideNextAction = nextAction;
    }
}
