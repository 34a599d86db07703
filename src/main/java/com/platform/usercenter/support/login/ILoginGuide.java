package com.platform.usercenter.support.login;

import android.app.Activity;

import com.nearme.aidl.UserEntity;

/**
 * Chooses the page a finished sign-in goes on to.
 */
public interface ILoginGuide {
    enum GUIDE_WAY {
        VIP,
        SETTINGS
    }

    void chooseNextPage(Activity context, UserEntity data, GUIDE_WAY guideWay);
}
