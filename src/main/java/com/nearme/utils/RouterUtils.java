package com.nearme.utils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.router.LogInOperateService;
import com.nearme.router.LogOutOperateService;

public final class RouterUtils {

    public static void logOut(){
        com.alibaba.android.arouter.b.a_2.a();
        LogOutOperateService logOutOperateService = (LogOutOperateService) com.alibaba.android.arouter.b.a_2.a("/bank/snd").navigation();
        if (null != logOutOperateService){
            logOutOperateService.clearLocalData();
            logOutOperateService.logout();
            logOutOperateService.onLogoutComplete();
        } else {
            LogUtil.w("RouterUtils", "null == logOutOperateService");
        }
    }

    //公交解除绑卡
    public static void disableNfcCard(){
        com.alibaba.android.arouter.b.a_2.a();
        LogOutOperateService nfcCardService = (LogOutOperateService) com.alibaba.android.arouter.b.a_2.a("/bank/snd").navigation();
        if (null != nfcCardService){
            nfcCardService.isLoggedIn();
        } else {
            LogUtil.w("RouterUtils", "null == nfcCardService");
        }

    }

    public static void logIn(){
        com.alibaba.android.arouter.b.a_2.a();
        LogInOperateService logInOperateService = (LogInOperateService) com.alibaba.android.arouter.b.a_2.a("/bank/login").navigation();
        if (null != logInOperateService){
            logInOperateService.startLogin();
            logInOperateService.finishLogin();
        } else {
            LogUtil.w("RouterUtils", "null == logInOperateService");
        }
    }
}
