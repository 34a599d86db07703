/*
 * Reaches account services through ARouter by route path and calls them, logging a warning instead
 * when a route yields no service. logOut and disableNfcCard both use the "/bank/snd" route, and
 * logIn uses "/bank/login".
 */
package com.nearme.utils;

import com.alibaba.android.arouter.launcher.ARouter;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.router.LogInOperateService;
import com.nearme.router.LogOutOperateService;

public final class RouterUtils {

    public static void logOut(){
        ARouter.getInstance();
        // The null check below handles navigation() yielding no service; a registered object of
        // another type would throw ClassCastException on this cast.
        LogOutOperateService logOutOperateService = (LogOutOperateService) ARouter.getInstance().build("/bank/snd").navigation();
        if (null != logOutOperateService){
            // Local data is cleared first, then logout runs, then onLogoutComplete is called.
            logOutOperateService.clearLocalData();
            logOutOperateService.logout();
            logOutOperateService.onLogoutComplete();
        } else {
            LogUtil.w("RouterUtils", "null == logOutOperateService");
        }
    }

    //公交解除绑卡
    public static void disableNfcCard(){
        ARouter.getInstance();
        LogOutOperateService nfcCardService = (LogOutOperateService) ARouter.getInstance().build("/bank/snd").navigation();
        if (null != nfcCardService){
            nfcCardService.isLoggedIn();
        } else {
            LogUtil.w("RouterUtils", "null == nfcCardService");
        }

    }

    public static void logIn(){
        ARouter.getInstance();
        LogInOperateService logInOperateService = (LogInOperateService) ARouter.getInstance().build("/bank/login").navigation();
        if (null != logInOperateService){
            logInOperateService.startLogin();
            logInOperateService.finishLogin();
        } else {
            LogUtil.w("RouterUtils", "null == logInOperateService");
        }
    }
}
